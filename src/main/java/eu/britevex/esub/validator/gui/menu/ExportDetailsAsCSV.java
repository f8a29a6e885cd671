/*
 * Writes the contents of whichever results tab is selected, tests or issues, to a
 * semicolon-separated CSV file the user picks. Control runs from export, which checks the selected
 * part id, to exportTests or exportIssues, then the save dialog, then writeTests or writeIssues,
 * and finally a success dialog that can open the file. Each file starts with a "sep=;" hint line,
 * then an unquoted header row, then one row per item with every cell quoted. The command is
 * enabled only while the ValidatorMap in the validator perspective's context reports no running
 * validation.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.parts.IssuesPart;
import eu.britevex.esub.validator.gui.parts.TestsPart;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTest;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Export test or issue details as CSV.
 */
public class ExportDetailsAsCSV {
    private static final Logger log = LogManager.getLogger(ExportDetailsAsCSV.class);
    /**
     * Data cells are all quoted by cell(), so a semicolon inside a value does not split the
     * column.
     */
    private static final String CSV_DELIMITER = ";";

    @Execute
    public void executeCSVExport(Composite parent, EModelService modelService, MWindow window, MApplication app,
            EPartService partService) {
        export(parent, modelService, app, partService);
    }

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        // The ValidatorMap is read from the validator perspective's context, not the window's, so
        // the check applies to every validator in that perspective.
        ValidatorMap valmap = ((MPerspective) modelService
                .find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app)).getContext()
                        .get(ValidatorMap.class);
        return !valmap.isAnyRunning();
    }

    private static void export(Composite parent, EModelService modelService, MApplication app,
            EPartService partService) {
        log.debug("Starting export as CSV");

        // Get active part id
        String activePartId = ((MPartStack) modelService
                .find(GUIIdentifiers.TestResultsPartStackID.toString(), app)).getSelectedElement()
                        .getElementId();

        // Only the tests and issues parts are exported; any other selected tab makes the command
        // do nothing. The constant is on the left, so a null element id simply matches neither
        // branch.
        if (GUIIdentifiers.TestsPartID.toString().equals(activePartId)) {
            exportTests(parent, partService.findPart(activePartId));
        } else if (GUIIdentifiers.IssuesPartID.toString().equals(activePartId)) {
            exportIssues(parent, partService.findPart(activePartId));
        }
    }

    private static FileDialog saveDialog(Composite parent) {
        Shell shell = parent.getShell();
        // With setOverwrite(true), the dialog asks for confirmation before replacing an existing
        // file. The "*.csv" filter only narrows the listing, and the returned path is used exactly
        // as entered.
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        dialog.setFilterExtensions(new String[] {"*.csv"});
        dialog.setOverwrite(true);
        dialog.setText("Choose the csv file to save");
        return dialog;
    }

    /**
     * @return the value as a CSV cell: in double quotes, its own double quotes doubled
     */
    private static String cell(Object value) {
        // For example, He said "hi" becomes "He said ""hi""", and a null value becomes the four
        // letters null in quotes through String.valueOf.
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }

    /**
     * Header labels and row cells are written in the same order, so adding a column means changing
     * both. The writer is closed here and again by the caller's try-with-resources, which has no
     * further effect on a closed BufferedWriter.
     */
    private static void writeIssues(BufferedWriter writer, IssuesPart issuesPart) throws IOException {
        // The "sep=;" first line tells spreadsheet programs which delimiter to use when opening
        // the file.
        writer.append("sep=" + CSV_DELIMITER);
        writer.newLine();
        writer.append("Severity");
        writer.append(CSV_DELIMITER);
        writer.append("Test Id");
        writer.append(CSV_DELIMITER);
        writer.append("Category");
        writer.append(CSV_DELIMITER);
        writer.append("Message");
        writer.append(CSV_DELIMITER);
        writer.append("Recovery hint");
        writer.append(CSV_DELIMITER);
        writer.append("Location");
        writer.newLine();
        for (ValidationIssue iss : issuesPart.getIssues()) {
            writer.append(cell(iss.getSeverity()));
            writer.append(CSV_DELIMITER);
            writer.append(cell(iss.getTestId()));
            writer.append(CSV_DELIMITER);
            writer.append(cell(iss.getCategory()));
            writer.append(CSV_DELIMITER);
            writer.append(cell(iss.getMessage()));
            writer.append(CSV_DELIMITER);
            // Missing diagnostics give an empty cell instead of the text null that cell() would
            // otherwise write.
            writer.append(cell(iss.getDiagnostics() != null ? iss.getDiagnostics() : ""));
            writer.append(CSV_DELIMITER);
            writer.append(cell(iss.getLocation()));
            writer.newLine();
        }
        writer.flush();
        writer.close();
    }

    private static void writeTests(BufferedWriter writer, TestsPart testsPart) throws IOException {
        writer.append("sep=" + CSV_DELIMITER);
        writer.newLine();
        writer.append("Id");
        writer.append(CSV_DELIMITER);
        writer.append("Name");
        writer.append(CSV_DELIMITER);
        writer.append("Description");
        writer.append(CSV_DELIMITER);
        writer.append("Result");
        writer.newLine();
        for (ValidatorTest test : testsPart.getTests()) {
            writer.append(cell(test.getId()));
            writer.append(CSV_DELIMITER);
            writer.append(cell(test.getName()));
            writer.append(CSV_DELIMITER);
            writer.append(cell(test.getDescription()));
            writer.append(CSV_DELIMITER);
            // A test without a result gets an empty cell. Otherwise the cell holds the result's
            // value() string.
            writer.append(cell(test.getResult() != null ? test.getResult().value() : ""));
            writer.newLine();
        }
        writer.flush();
        writer.close();
    }

    private static void exportIssues(Composite parent, MPart mPart) {
        log.debug("Export IssuesPart");
        FileDialog dialog = saveDialog(parent);
        String path = dialog.open();

        // if answer equals null user pressed cancel and dismissed file dialog
        if (path == null) {
            return;
        }


        // OutputStreamWriter is built without a charset, so text is encoded in the platform
        // default encoding. The success dialog is shown only if writing finished without an
        // IOException.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)))) {
            // The cast is valid because export only chose this branch when the selected part id
            // was the issues part's id.
            writeIssues(writer, (IssuesPart) mPart.getObject());
            successMessage(parent, path);
        } catch (IOException ioe) {
            DialogHelper.showError(parent, "Could not write to CSV", ioe);
        }
    }

    private static void exportTests(Composite parent, MPart mPart) {
        log.debug("Export TestsPart");
        FileDialog dialog = saveDialog(parent);
        String path = dialog.open();

        // if answer equals null user pressed cancel and dismissed file dialog
        if (path == null) {
            return;
        }


        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)))) {
            writeTests(writer, (TestsPart) mPart.getObject());
            successMessage(parent, path);
        } catch (IOException ioe) {
            DialogHelper.showError(parent, "Could not write to CSV", ioe);
        }
    }

    private static void successMessage(Composite parent, String path) {
        MessageDialog msg = new MessageDialog(parent.getShell(), "Success", null,
                "The result was successfully saved to " + path + ".", MessageDialog.INFORMATION,
                new String[] {"Open", "Close"}, 0);
        // Button index 0 is "Open", which is also the default button. Any other return value, such
        // as from "Close" or dismissing the dialog, leaves the file unopened.
        int result = msg.open();
        if (result == 0) { // Open
            try {
                // Opens the file in the system's default program for CSV. Any failure, such as no
                // desktop support or no associated program, is caught broadly and reported.
                Desktop.getDesktop().open(new File(path));
            } catch (Exception ex) {
                DialogHelper.showError(parent, "Could not open result file: " + path, ex);
            }
        }
    }
}
