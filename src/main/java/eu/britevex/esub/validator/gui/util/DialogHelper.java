/*
 * Builds error and version-notice dialogs with SWT and JFace. showError logs the message, appends
 * details from an optional exception and shows the result in an error box; URLHelper calls it back
 * when a link cannot be opened. showVersionLink builds a title-area dialog that reports either an
 * outdated version or a failed update check. addLink creates clickable links that hand their URL
 * to URLHelper.
 */
package eu.britevex.esub.validator.gui.util;

import java.net.URL;

import javax.xml.bind.UnmarshalException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Some helper methods for dialogs.
 *
 */
public class DialogHelper {

    private final static Logger log = LogManager.getLogger("GUI");
    
    public static void showError(Composite parent, String message) {
        showError(parent, message, null);
    }

    /**
     * When an exception is given, it is logged separately, and its message, simple class name and
     * one level of cause are appended to the text; deeper causes are not followed. For example, an
     * exception whose cause is an UnmarshalException with a linked parser exception adds an "XML
     * format error" line with the linked message instead of a "Cause" line.
     */
    public static void showError(Composite parent, String message, Throwable ex) {
        log.error(message);
        if(ex != null) {
            log.error(ex);
            message += "\n\nError message: " + ex.getMessage();
            message += "\n\nError type: " + ex.getClass().getSimpleName();
            if(ex.getCause() != null) {
                if(ex.getCause() instanceof UnmarshalException) {
                    Throwable linkedEx = ((UnmarshalException)ex.getCause()).getLinkedException();
                    // An UnmarshalException without a linked exception adds no cause line at all.
                    if(linkedEx != null) {
                        message += "\n\nXML format error: " + linkedEx.getMessage();                        
                    }
                } else {
                    message += "\n\nCause: " + ex.getCause().getMessage();                    
                }
            }
        }
        // A null parent opens the box with no parent shell.
        MessageDialog.openError(parent != null ? parent.getShell() : null, "Error", message);
    }

    /**
     * This shows a dialog with a text that the version is outdated with a
     * link to the url where the new version can be downloaded from.
     *
     */
    public static void showVersionLink(Composite parent, URL manualInfoUrl, Exception ex) {

        // The anonymous dialog captures ex and manualInfoUrl, so its text and link target are
        // fixed when the dialog area is built.
        TitleAreaDialog tad = new TitleAreaDialog(parent.getShell()) {
            @Override
            public void create() {
                super.create();
                // the OK button is hidden and the cancel button serves as "OK"
                this.getButton(OK).setVisible(false);
                this.getButton(CANCEL).setText("OK");
            }

            @Override
            protected Control createDialogArea(Composite dialogParent) {
                Composite area = (Composite) super.createDialogArea(dialogParent);
                GridLayout areaGD = new GridLayout();
                area.setLayout(areaGD);

                String text = "Your application version is outdated.";
                // Any exception replaces the outdated-version text with the check failure and its
                // message.
                if(ex != null) {
                    text = "Could not check for updated version: " + ex.getMessage();
                }
                
                Label msg = new Label(area, SWT.NONE);
                msg.setText(text);

                Link infoLink = new Link(area, SWT.NULL);
                infoLink.setText("See: <a>esubmission.croplifeeurope.eu</a>");
                infoLink.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        //open link
                        URLHelper.open(dialogParent, manualInfoUrl.toString());
                    }
                });

                Label setting = new Label(area, SWT.NONE);
                setting.setText("If you do not wish to automatically check for an updated version "
                        + "during startup, you may disable the update check in the application settings.");

                return area;
            }
        };

        // create() must run before setMessage and setTitle, because the title area those calls
        // fill is only built while the dialog is created; the overridden create also hides the OK
        // button at this point.
        tad.create();
        if(ex == null) {
            tad.setMessage("You may download a newer version at the esubmission website",
                    IMessageProvider.INFORMATION);
            tad.setTitle("A newer version is available");
        } else {
            tad.setMessage("Please check the version at the esubmission website",
                    IMessageProvider.ERROR);
            tad.setTitle("Version update check failed");                    
        }
        tad.open();

    }

    /**
     * The link is placed in area, while parent only serves as the owner of the error dialog if
     * opening the URL fails.
     */
    public static Link addLink(Composite parent, Composite area, String text, String url) {
        Link link = new Link(area, SWT.NONE);
        link.setText("<a>" + text + "</a>");
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                URLHelper.open(parent, url);
            }
        });
        return link;
    }
}
