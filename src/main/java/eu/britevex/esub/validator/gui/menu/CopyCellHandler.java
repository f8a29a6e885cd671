package eu.britevex.esub.validator.gui.menu;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Handler that reads currently selected cell from the preferences and
 * transfers it to the system clipboard.
 */
public class CopyCellHandler {

    @Execute
    public void execute() {
        Clipboard cb = new Clipboard(Display.getDefault());
        // Copies the "selectedCell" preference as text; if it is unset, an empty string is copied.
        cb.setContents(new Object[] {Platform.getPreferencesService().getRootNode().get("selectedCell", "")},
                new Transfer[] {TextTransfer.getInstance()});
        // The Clipboard holds native resources, so it is disposed after each copy.
        cb.dispose();
    }
}
