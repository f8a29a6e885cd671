/*
 * Builds and opens the About dialog when the menu command runs. An anonymous TitleAreaDialog
 * subclass fills its content area in createDialogArea, which runs inside create(). The content is
 * a single-column grid of link and label rows, with taller rows used as spacing between blocks.
 * After create(), the handler sets the title, an information message with the full version, and
 * the logo image, then opens the dialog.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.URLHelper;
import eu.britevex.esub.validator.gui.util.VersionHelper;

import java.io.IOException;
import java.net.URL;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ShowAboutHandler {
	@Execute
	public void showAbout(Composite parent) throws IOException {
		
		// The content is built in the overridden createDialogArea, so it only exists once create()
		// has run.
		TitleAreaDialog tad = new TitleAreaDialog(parent.getShell()) {
			
			@Override
			protected Control createDialogArea(Composite parent) {
				// The superclass returns a composite that already carries a layout; it is replaced
				// with a one-column GridLayout with 20-pixel side margins.
				Composite area = (Composite) super.createDialogArea(parent);
				
				GridLayout areaGD = new GridLayout();
				areaGD.marginRight = 20;
				areaGD.marginLeft = 20;
				area.setLayout(areaGD);
				
				// layout data adding vertical space after a block of entries
				GridData doubleHeightGD = new GridData(SWT.FILL, SWT.CENTER, false, false);
				// Rows given these heights leave extra space: 30 pixels after an ordinary block
				// and 60 pixels after the final entry.
				doubleHeightGD.heightHint = 30;
				GridData quadHeightGD = new GridData(SWT.FILL, SWT.CENTER, false, false);
				quadHeightGD.heightHint = 60;
				
				// link to project website
				Link infoLink = new Link(area, SWT.NONE);
				infoLink.setText("For further information see: <a>esubmission.example/esub-validator</a>");
				infoLink.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						URLHelper.open(parent, "https://esubmission.example/esub-validator/");
					}
				});
				// A GridLayout needs a separate GridData object for each control, so each use gets
				// its own copy of the shared template.
				infoLink.setLayoutData(GridDataFactory.copyData(doubleHeightGD));

				// link to version info url (if it can be built)
				URL versionURL;
				// The version link is created inside the try block. If building the URL throws,
				// the exception is swallowed and the whole row is left out, while the dialog still
				// opens.
				try {
					versionURL = VersionHelper.getVersionInfoUrl(false);
				
				Link versionLink = new Link(area, SWT.NONE);
				// The visible text shows the configured VERSION_INFO_URL setting, while a click
				// opens the URL returned by VersionHelper.
				versionLink.setText("To check for a version update see: <a>" + 
						SettingsIdentifiers.VERSION_INFO_URL.getValue() + "</a>");
				versionLink.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						URLHelper.open(parent, versionURL.toString());
					}
				});
				versionLink.setLayoutData(GridDataFactory.copyData(doubleHeightGD));
				
				} catch (Exception ex) {/* ignore */}
				
				// link to developers
				Label devLink = new Label(area, SWT.NONE);
				devLink.setText("eSubmission Validator has been developed with the help of:");
				DialogHelper.addLink(parent, area, "Brightfield Software", "http://brightfield.example");
				// addLink returns the created control, so only the last link of the block gets the
				// taller layout data that adds space before the next block.
				DialogHelper.addLink(parent, area, "Lakeside Advisory", "http://lakeside.example").setLayoutData(GridDataFactory.copyData(doubleHeightGD));

				// list used libraries
				Label libsLabel = new Label(area, SWT.NONE);
				libsLabel.setText("eSubmission Validator includes software developed by: ");
				DialogHelper.addLink(parent, area, "Eclipse Foundation", "http://www.eclipse.org");
				DialogHelper.addLink(parent, area, "Apache Software Foundation Foundation", "http://apache.org");
				DialogHelper.addLink(parent, area, "Jonas Merten (ph-schematron)", "http://phax.github.io/ph-schematron");
				DialogHelper.addLink(parent, area, "veraPDF consortium", "http://verapdf.org");
				DialogHelper.addLink(parent, area, "Mozilla (rhino)", "https://www.mozilla.org/rhino").setLayoutData(GridDataFactory.copyData(doubleHeightGD));
				
				// picture sources
				Link faLink = new Link(area, SWT.NONE);
				faLink.setText("Icons taken from <a>Font Awesome</a>");
				faLink.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						URLHelper.open(parent, "https://fontawesome.com");
					}
				});
				// This template is used only for this control, so it is set directly without a
				// copy.
				faLink.setLayoutData(quadHeightGD);
				
				return area;
			}
		};
		// The title-area widgets only exist after create(), so the title, message and image
		// setters must follow it.
		tad.create();
    	tad.setTitle("About eSubmission Validator");
    	// INFORMATION makes the message area show the information icon next to the version text.
    	tad.setMessage("eSubmission Validator " + VersionHelper.getFull() + " \u00a9 2023 Agrisub Alliance", IMessageProvider.INFORMATION);
    	tad.setTitleImage(BundleIdentifier.getIconImage("logo/logo-48.gif"));
    	tad.open();
	}
}
