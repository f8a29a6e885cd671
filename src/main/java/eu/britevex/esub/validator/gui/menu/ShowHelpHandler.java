/*
 * Opens the help address stored in the HELP_URL setting through URLHelper, using the injected
 * composite as the parent, and logs the attempt at debug level.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.util.ConfigHandler;
import eu.britevex.esub.validator.gui.util.URLHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Composite;

/**
 * A handler to open the help URL in a default browser.
 */
public class ShowHelpHandler {
    private static final Logger log = LogManager.getLogger(ShowHelpHandler.class);

	@Execute
	public void showHelp(Composite parent) {
		log.debug("Opening help url");
		// The setting is read on every invocation, so a changed help address takes effect the next
		// time the command runs.
		URLHelper.open(parent, ConfigHandler.getSetting(SettingsIdentifiers.HELP_URL));
	}
}
