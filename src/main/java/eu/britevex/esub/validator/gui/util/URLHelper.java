/*
 * Opens a URL in the system browser through AWT Desktop and reports any failure, including a
 * malformed URL, in an error dialog.
 */
package eu.britevex.esub.validator.gui.util;

import java.awt.Desktop;
import java.net.URI;

import org.eclipse.swt.widgets.Composite;

/**
 * Helper functions to handle URLs from the GUI
 *
 */
public class URLHelper {

	public static void open(Composite parent, String url) {
        try {
            Desktop.getDesktop().browse(URI.create(url));
        } catch(Exception e) {
            DialogHelper.showError(parent, "Could not open url <" + url + ">", e);
        }
	}
}
