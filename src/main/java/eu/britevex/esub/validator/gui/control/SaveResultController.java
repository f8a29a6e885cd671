/*
 * Asks the user for a target file and writes a validation result there, either as plain XML or in
 * another output format generated from the XML result. A wait cursor covers the save, failures
 * appear in error dialogs, and a success dialog offers to open the saved file in the desktop's
 * default application.
 */
package eu.britevex.esub.validator.gui.control;

import eu.britevex.esub.validator.gui.util.CursorHelper;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.result.ValidationResultOutputFormat;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SaveResultController {

	private static final Logger log = LogManager.getLogger(SaveResultController.class);

	public static void saveResult(Composite parent, ValidationResult result) {
		saveResult(parent, result, null);
	}

	public static void saveResult(Composite parent, ValidationResult result, ValidationResultOutputFormat outputFormat) {
		// A null format means XML; otherwise the extension is the format's name in lower case, so
		// a format printing as TXT with prefix R gives the filter *.txt and the default name
		// R.txt.
		String fileExt = outputFormat == null ? "xml" : outputFormat.toString().toLowerCase();
		String fileFormat = outputFormat == null ? "XML" : outputFormat.toString();
		Path savePath = showDialog(parent, new String[] { "*." + fileExt }, "Select name for " + fileFormat + " result file: ", result.getFilePrefix() + "." + fileExt);
		// A null path means the dialog was cancelled, and nothing is written.
		if (savePath != null) {
			try {
				CursorHelper.setWait();
				if (outputFormat == null) {
					result.saveToFile(savePath);
				} else {
					Path xmlResultPath = null;
					try {
						// The conversion reads the XML result in the result files folder; if that
						// file already exists it is reused, otherwise it is written first.
						xmlResultPath = result.getResultFilesPath().resolve(result.getFilePrefix() + ".xml");
						if (!Files.exists(xmlResultPath)) {
							result.saveToFile(xmlResultPath);
						}
					} catch (Exception ex) {
						DialogHelper.showError(parent, "Could not save XML result as basis for " + outputFormat.toString() + " generation.", ex);
						// Returning here still runs the outer finally block, so the cursor is
						// restored.
						return;
					}
					result.saveToFileWithFormat(xmlResultPath, savePath, outputFormat);
				}
				successMessage(parent, savePath);
			} catch (Exception ex) {
				DialogHelper.showError(parent, "Could not save validation result to file <" + savePath + ">", ex);
			} finally {
				CursorHelper.setNormal();
			}
		}
	}

	private static Path showDialog(Composite parent, String[] extensions, String title, String defaultFileName) {
		log.debug("Showing save to file dialog");

		Shell shell = parent.getShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(extensions);
		// Makes the dialog ask for confirmation before it replaces an existing file.
		dialog.setOverwrite(true);
		dialog.setText(title);
		dialog.setFileName(defaultFileName);
		String res = dialog.open();
		return res != null ? Paths.get(res) : null;
	}

	private static void openPath(Composite parent, Path path) {
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException ioe) {
			DialogHelper.showError(parent, "Could not open file <" + path + ">", ioe);
		}
	}

	private static void successMessage(Composite parent, Path outputPath) {
		MessageDialog dialog = new MessageDialog(parent.getShell(),
				"Successfully saved result file",
				null,
				"The validation result was successfully saved to " + outputPath + ".",
				MessageDialog.INFORMATION,
				new String[] { "Open", "Close" }, 0);
		int result = dialog.open();
		// Index 0 is the Open button; any other return value leaves the file unopened.
		if (result == 0) {
			openPath(parent, outputPath);
		}
	}
}
