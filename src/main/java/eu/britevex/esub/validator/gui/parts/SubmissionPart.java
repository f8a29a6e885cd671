/*
 * An Eclipse e4 part that shows one submission's details, lists its test configurations and runs a
 * validation on the selected one, reflecting progress as it arrives. postConstruct builds the
 * widgets and fetches this part's ValidationRunner from ValidatorMap by thisPartID. The Validate
 * button leads to startValidation, which locks the UI, sizes the progress bar, starts an
 * elapsed-time job and calls valRunner.validate. Broker events carrying a part ID then drive the
 * status label and progress bars. FINISH or ERROR unlock the UI and turn the button into
 * "Revalidate". The static counters are shared by all instances: uniqueCount makes part IDs
 * distinct, and activeCount tells preDestroy when the last part closes.
 */
package eu.britevex.esub.validator.gui.parts;

import eu.britevex.esub.validator.Validator;
import eu.britevex.esub.validator.ValidatorSettings;
import eu.britevex.esub.validator.gui.BundleIdentifier;
import eu.britevex.esub.validator.gui.ColorStyles;
import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.control.SaveResultController;
import eu.britevex.esub.validator.gui.util.ConfigHandler;
import eu.britevex.esub.validator.gui.util.CursorHelper;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.FontHelper;
import eu.britevex.esub.validator.gui.util.GuiHelper;
import eu.britevex.esub.validator.gui.util.LifeCycleManager;
import eu.britevex.esub.validator.gui.util.ValidationRunner;
import eu.britevex.esub.validator.gui.util.ValidationStatusListener;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.result.ValidationResultOutputFormat;
import eu.britevex.esub.validator.xml.preprocess.PreprocessResult;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTestConfig;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SubmissionPart {
	
	/**
	 * Parts currently open, shared by all instances: incremented in the constructor and
	 * decremented in preDestroy; at zero or below, preDestroy resets the window title and cursor.
	 */
	private static int activeCount = 0;
	/**
	 * Only ever increases, so each part gets a distinct ID suffix; e.g. the third part created
	 * gets the suffix 3 even if the first two were already closed.
	 */
	private static int uniqueCount = 0;
	/**
	 * Key for this part's runner in ValidatorMap and the value every event handler compares with
	 * the event's part ID, so events meant for other submission parts are ignored.
	 */
	private String thisPartID;

	@Inject
	private IEventBroker broker;

	@Inject
	private UISynchronize sync;
	
	/**
	 * Holds the selected test configuration ID and version, the running flag read by the cursor
	 * and timer logic, and the result used by the save and folder buttons.
	 */
	private ValidationRunner valRunner;
	private Validator val;
	
	private static final Logger log = LogManager.getLogger("GUI");

	private TableViewer tableViewer;
	private Text testConfigDescription;
	private Label lblStatus;
	private Label lblElapsedTime;

	private ProgressBar mainProgress;
	private GridData mainProgressGD;
	private ProgressBar preProgress;
	private GridData preProgressGD;

	private Composite btnGroup;
	private Button btnOpenSubViewer;
	private Button btnStartValidation;
	private Button btnSaveXml;
	private Button btnSaveHtml;
	private Button btnSavePdf;
	private Button btnOpenResultsDir;

	/**
	 * Number of tests in the chosen configuration, set in startValidation and used both for the
	 * progress maximum and for the "Test n of m" text.
	 */
	private int testCount = 0;

	private Instant startTime;
	private Instant endTime;

	/**
	 * Created anew on each start; it loops while valRunner reports running, and FINISH and ERROR
	 * cancel it.
	 */
	private Job elapsedTimeJob;

	/**
	 * Once true, the Validate button sends a reset event instead of adding another
	 * ValidationStatusListener, so the validator gets that observer only once per part.
	 */
	private boolean validationHasFinishedOnce = false;

	private static final String CHECK_ICON = "menu/check-icon.png";
	private static final String REPEAT_ICON = "menu/repeat-icon.png";
	private static final String VIEW_ICON = "menu/view-icon.png";
	private static final String XML_ICON = "menu/xml-icon.png";
	private static final String HTML_ICON = "menu/html-icon.png";
	private static final String PDF_ICON = "menu/pdf-icon.png";
	private static final String FOLDER_ICON = "menu/folder-icon.png";
	private static final String TIME_FORMAT = "%02d:%02d:%02d";
	
	/**
	 * Counts the new part and builds its ID here, so the ID is ready before postConstruct looks up
	 * the runner and before any event handler compares part IDs.
	 */
	@Inject
	public SubmissionPart() {
		activeCount++;
		uniqueCount++;
		this.thisPartID = GUIIdentifiers.SubmissionPartID.toString() + uniqueCount;
		log.debug("Created new submission part {}", thisPartID);
	}

	/**
	 * Total parts created so far, which is also the numeric suffix of the newest part's ID.
	 */
	public static int getUniqueCount() {
		return uniqueCount;
	}	
	
	/**
	 * Parts created and not yet destroyed.
	 */
	public static int getActiveCount() {
		return activeCount;
	}
	
	/**
	 * Builds the controls of the submission part and registers their listeners
	 * 
	 * @param modelService
	 * @param app - the application's metamodel
	 * @param parent
	 * @param valmap - the current mapping between the (unique) submission part and the corresponding validator
	 * @throws IOException 
	 */
	@PostConstruct
	public void postConstruct(final EModelService modelService, MApplication app, final Composite parent, ValidatorMap valmap) throws IOException {
		
		// restore the cursor state when the shell gets activated
		parent.getShell().addShellListener(new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent e) {
				// The stack is looked up on every activation; without it the cursor is left
				// unchanged.
				MPartStack partStack = (MPartStack) modelService.find(GUIIdentifiers.SubmissionsPartStackID.toString(), app);
				if(partStack == null) {
					return;
				}
				MStackElement activePart = partStack.getSelectedElement();			
				// Every part registers on the same shell, so only the part selected in the stack
				// sets the cursor, and the other parts' state cannot overwrite it.
				if((activePart != null) && thisPartID.equals(activePart.getElementId())) {
					setCursorState();
				}
			}
		});
		
		parent.setLayout(new GridLayout(1, true));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		
		// buttons
		btnGroup = GuiHelper.initButtonComposite(parent, 12);

		// Only the viewer button starts enabled; Validate waits for an applicable selection and
		// the result buttons wait for a finished run.
		btnOpenSubViewer = GuiHelper.initButton(btnGroup, "View submission", BundleIdentifier.getIconImage(VIEW_ICON));
		btnOpenSubViewer.setEnabled(true);
		
		// Empty CLabels with a left margin act as horizontal gaps between the button groups.
		CLabel spacer = new CLabel(btnGroup, SWT.CENTER);
		spacer.setMargins(20, 0, 0, 0);
		
		btnStartValidation = GuiHelper.initButton(btnGroup, "Validate", BundleIdentifier.getIconImage(CHECK_ICON));
		btnStartValidation.setEnabled(false);

		spacer = new CLabel(btnGroup, SWT.CENTER);
		spacer.setMargins(20, 0, 0, 0);

		Label lblSaveAs = new Label(btnGroup, SWT.NONE);
		lblSaveAs.setText("Save result as:");
		
		CLabel spacer2 = new CLabel(btnGroup, SWT.CENTER);
		spacer2.setMargins(5, 0, 0, 0);

		
		btnSavePdf = GuiHelper.initButton(btnGroup, "PDF", BundleIdentifier.getIconImage(PDF_ICON));
		btnSavePdf.setEnabled(false);

		btnSaveHtml = GuiHelper.initButton(btnGroup, "HTML", BundleIdentifier.getIconImage(HTML_ICON));
		btnSaveHtml.setEnabled(false);

		btnSaveXml = GuiHelper.initButton(btnGroup, "XML", BundleIdentifier.getIconImage(XML_ICON));
		btnSaveXml.setEnabled(false);

		CLabel spacer3 = new CLabel(btnGroup, SWT.CENTER);
		spacer3.setMargins(20, 0, 0, 0);

		
		btnOpenResultsDir = GuiHelper.initButton(btnGroup, "Open working directory", BundleIdentifier.getIconImage(FOLDER_ICON));
		btnOpenResultsDir.setEnabled(false);

		
		
		// body of submission component
		Composite subBody = GuiHelper.initComposite(parent, 2, true);

		Composite subBodyVal = GuiHelper.initComposite(subBody);

		
		// submission info table
    	Group groupSubmissionInfo = GuiHelper.initGroup(subBodyVal, "Submission Info");

    	Composite subInfoHeader = GuiHelper.initComposite(groupSubmissionInfo, 2);
        
        GuiHelper.label("Technical Name:", subInfoHeader);
        // Value labels start empty and are filled by setSubInfoLabel once the validator is known.
        Label submissionTechName = GuiHelper.valueLabel(subInfoHeader);

        GuiHelper.label("Standard name / version:", subInfoHeader);
        Label standardNameVersion = GuiHelper.valueLabel(subInfoHeader);
        
        GuiHelper.label("Dossier title:", subInfoHeader);
        Label dossierTitle = GuiHelper.valueLabel(subInfoHeader);

        GuiHelper.label("Submission title:", subInfoHeader);
        Label submissionTitle = GuiHelper.valueLabel(subInfoHeader);

        GuiHelper.label("Submission version / date:", subInfoHeader);
        Label submissionVersionDate = GuiHelper.valueLabel(subInfoHeader);

        GuiHelper.label("Location:", subInfoHeader);
        Label submissionLocation = GuiHelper.valueLabel(subInfoHeader);
        
        // validation progress
        Group groupValidation = GuiHelper.initGroup(subBodyVal, "Validation progress", 1, true);

        // label status, progress bar, elapsed time label
        lblStatus = new Label(groupValidation, SWT.WRAP);

        // The fixed height keeps room for the wrapped multi-line summary written on FINISH, so the
        // layout does not jump when the text grows.
        GridData lblStatusGD = new GridData(SWT.FILL, SWT.CENTER, false, false);
        lblStatusGD.heightHint = 45;
        lblStatus.setLayoutData(lblStatusGD);
        lblStatus.setFont(FontHelper.getItalic());
        lblStatus.setText("Please select a test configuration and start the validation.");
        
        // This label grabs the extra vertical space, pushing the elapsed time and progress bars
        // toward the bottom of the group.
        Label spacer4 = new Label(groupValidation, SWT.NONE);
        spacer4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));

        lblElapsedTime = new Label(groupValidation, SWT.NONE);
        lblElapsedTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        lblElapsedTime.setText("");
        
		// Both bars occupy the same slot; showPreProgress makes exactly one of them visible and
		// part of the layout.
		preProgressGD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Indeterminate, because during preprocessing no step count is known.
		preProgress = new ProgressBar(groupValidation, SWT.INDETERMINATE);
		preProgress.setLayoutData(preProgressGD);
		
		mainProgressGD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mainProgress = new ProgressBar(groupValidation, SWT.NONE);
		mainProgress.setLayoutData(mainProgressGD);
		// Starts with the main bar shown and the preprocessing bar hidden.
		showPreProgress(false);

        
        // test configurations
		Composite compositeTestConfig = initCompositeTestConfig(subBody);
		Group groupAvailableTestConfig = initAvailableTestConfigGroup(compositeTestConfig);

        Composite composite = new Composite(groupAvailableTestConfig, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout(layout);

		tableViewer = initTableViewer(composite);


		TableViewerColumn column;

		column = new TableViewerColumn(tableViewer, SWT.NONE);
		column.getColumn().setText("Scope");
		// The weights 18, 69 and 13 add up to 100, so each acts as a percentage of the table
		// width.
		layout.setColumnData(column.getColumn(), new ColumnWeightData(18));
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object tc) {
				// The cast relies on the table holding only ValidatorTestConfigSetItem entries,
				// which is all fillTableWithTestConfigurations adds.
				return ((ValidatorTestConfigSetItem)tc).getScope();
			}
			@Override
			public Color getForeground(Object entry) {
				// Configurations that are not applicable show in gray in every column.
				return getForegroundColor(entry);
			}
		});

		column = new TableViewerColumn(tableViewer, SWT.NONE);
		column.getColumn().setText("Name");
		layout.setColumnData(column.getColumn(), new ColumnWeightData(69));
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object tc) {
				return ((ValidatorTestConfigSetItem)tc).getName();
			}
			@Override
			public Color getForeground(Object entry) {
				return getForegroundColor(entry);
			}
		});

		column = new TableViewerColumn(tableViewer, SWT.NONE);
		column.getColumn().setText("Version");
		layout.setColumnData(column.getColumn(), new ColumnWeightData(13));
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object tc) {
				return ((ValidatorTestConfigSetItem)tc).getVersion().toString();
			}
			@Override
			public Color getForeground(Object entry) {
				return getForegroundColor(entry);
			}
		});
		
		testConfigDescription = new Text(groupAvailableTestConfig, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		GridData testConfigDescriptionGD = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		// Reserves three text lines for the description.
		testConfigDescriptionGD.heightHint = (3 * testConfigDescription.getLineHeight());
		testConfigDescription.setLayoutData(testConfigDescriptionGD);

		
		// The map must already hold a runner under thisPartID, because the next line dereferences
		// it.
		this.valRunner   = valmap.get(thisPartID);
		// A new part starts as not running, so setCursorState shows the normal cursor.
		valRunner.setRunning(false);
		this.val         = valRunner.getValidator();
		
		
		// fill the submission info fields
		if(val != null) {
			// The two-value overload joins with " / ", e.g. a standard and a version become "X /
			// 1.2".
			setSubInfoLabel(standardNameVersion, val.getSubmissionInfo().getStandard().value(), val.getSubmissionInfo().getSpecVersion());
			setSubInfoLabel(dossierTitle, val.getSubmissionInfo().getDossierTitle());
			setSubInfoLabel(submissionTitle, val.getSubmissionInfo().getTitle());
			setSubInfoLabel(submissionVersionDate, val.getSubmissionInfo().getNumber(), val.getSubmissionInfo().getVersionDate());
			setSubInfoLabel(submissionLocation, val.getSubmissionInfo().getPath());
			setSubInfoLabel(submissionTechName, val.getSubmissionInfo().getTechName());
			
			// load the available test configurations
			fillTableWithTestConfigurations(parent);			
		}
		
		
		// listeners
		btnOpenSubViewer.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				log.debug("Opening viewer file");
				
				try {
					// A setting still at its default value counts as unset; this and a missing
					// file both raise IOException, which ends in the same error dialog.
					if(SettingsIdentifiers.ESUB_VIEWER_EXE.getDefaultValue().equals(SettingsIdentifiers.ESUB_VIEWER_EXE.getValue())) {
						throw new IOException("Please specify the path to the eSubmissionViewer inside the settings.");
					}
					
    				Path eSubViewerPath = Paths.get(SettingsIdentifiers.ESUB_VIEWER_EXE.getValue());
    				
    				if(!Files.exists(eSubViewerPath)) {
    					throw new IOException("eSubmissionViewer executable <" + SettingsIdentifiers.ESUB_VIEWER_EXE.getValue() + "> does not exist");
    				}
    				
    				ProcessBuilder builder = new ProcessBuilder();
    				// The viewer gets the submission path as its only argument; the process is
    				// started and not waited for.
    				builder.command(eSubViewerPath.toString(), val.getSubmissionInfo().getPath().toString());
    				log.debug(builder.command());
    				builder.start();
    			} catch (IOException ioe) {
    				DialogHelper.showError(parent, "Could not open viewer", ioe);
    			}
			}
			
		});
		
		btnStartValidation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// On a rerun, a reset event carries the configuration stored in the runner. On the
				// first run, a listener is added that forwards the validator's status to the
				// broker under this part's ID.
				if(validationHasFinishedOnce) {
					log.debug("Restart validation button clicked");
					// reset the panels
					broker.send("SUBMISSION_PART_RESET_VALIDATION",
						val.getAvailableTestConfigurations().get(valRunner.getTestConfigId()));
				} else {
					val.addObserver(new ValidationStatusListener(thisPartID, broker));
				}

				startValidation(parent);	
			}
			
		});
		
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Without SWT.MULTI the first element is the whole selection; it is null when the
				// selection is cleared, for example by setInput(null).
				IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

				ValidatorTestConfigSetItem tc = (ValidatorTestConfigSetItem) selection
						.getFirstElement();

				if(tc == null) {
					return;
				}
				log.debug("Selected Element: {}", tc);
				// Only an applicable choice is stored in the runner and enables Validate. A
				// non-applicable choice disables the button but leaves the runner's previous ID
				// and version in place.
				if (val.getApplicableTestConfigurations()
						.contains(tc.getId())) {
					valRunner.setTestConfigId(tc.getId());
					valRunner.setTestConfigVersion(tc.getVersion());
					log.debug("Selected applicable: {}", tc.getId());
					btnStartValidation.setEnabled(true);
					
					testConfigDescription.setText(tc.getDescription());
					testConfigDescription.setFont(FontHelper.getNormal());
					
					// Relayout because the description text has changed length.
					compositeTestConfig.layout();
				} else {
					btnStartValidation.setEnabled(false);
					testConfigDescription.setText("This TestConfiguration is not applicable for the chosen Dossier.\nCheck all versions and expiration dates.");
					testConfigDescription.setFont(FontHelper.getItalic());
				}

				// Sent for applicable and non-applicable selections alike.
				broker.send("TEST_CONFIG_SELECTED", tc);
			}
		});

		btnSaveXml.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// XML uses the saveResult overload without a format argument, while HTML and PDF
				// pass their format.
				SaveResultController.saveResult(parent, valRunner.getResult());
			}		
		});
		
		btnSaveHtml.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				SaveResultController.saveResult(parent, valRunner.getResult(), ValidationResultOutputFormat.HTML);
			}		
		});
		
		btnSavePdf.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				SaveResultController.saveResult(parent, valRunner.getResult(), ValidationResultOutputFormat.PDF);
			}		
		});
		
		btnOpenResultsDir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Opens the result directory in the platform's file manager; any exception,
					// including a desktop that is not supported, ends in an error dialog.
					Desktop.getDesktop().open(valRunner.getResult().getResultFilesPath().toFile());	
				} catch (Exception ex) {
					DialogHelper.showError(parent, "Could not open validation results directory <" + valRunner.getResult().getResultFilesPath() + ">", ex);
				}
			}
		});
	}

	/**
	 * Setting exclude removes the hidden bar from GridLayout so the visible one takes its slot;
	 * layout(false) repositions the bars without flushing cached sizes.
	 */
	private void showPreProgress(boolean showPre) {
		preProgress.setVisible(showPre);
		preProgressGD.exclude = !showPre;
		mainProgress.setVisible(!showPre);
		mainProgressGD.exclude = showPre;
		mainProgress.getParent().layout(false);
	}
	
	
	/**
	 * A missing value shows the placeholder text in the danger color.
	 */
	private void setSubInfoLabel(Label subInfoLabel, Object textObj) {
		if (isValueUnknown(textObj)) {
			subInfoLabel.setText("<not provided>");
			subInfoLabel.setForeground(ColorStyles.DANGER);
		} else {
			subInfoLabel.setText(textObj.toString());
		}
	}

	/**
	 * The danger color applies if either part is missing; e.g. ("1.0", null) shows "1.0 / <not
	 * provided>" in that color.
	 */
	private void setSubInfoLabel(Label subInfoLabel, Object textObj1, Object textObj2) {
		if (isValueUnknown(textObj1) || isValueUnknown(textObj2)) {
			subInfoLabel.setForeground(ColorStyles.DANGER);
		} 
		String textVal = (isValueUnknown(textObj1) ? "<not provided>" : textObj1.toString());
		textVal += " / ";
		textVal += (isValueUnknown(textObj2) ? "<not provided>" : textObj2.toString());
		subInfoLabel.setText(textVal);
	}

	/**
	 * A value whose text already equals the placeholder counts as missing too, so it gets the same
	 * danger color.
	 */
	private boolean isValueUnknown(Object textObj) {
		if (textObj == null || "<not provided>".equals(textObj.toString())) {
			return true;
		}
		return false;
	}

	@Inject
	@Optional
	public void validationStatusPreprocessor(@UIEventTopic("PREPROCESSOR_START") String partID) {
		if(partID.equals(thisPartID)) {
			lblStatus.setText("Preprocessor: adding submission files");
			// Switches the status area to the indeterminate preprocessing bar.
			preProgress.setSelection(preProgress.getMaximum());
			showPreProgress(true);
		}
	}
	
	@Inject
	@Optional
	public void validationStatusPreprocessorChecksum(@UIEventTopic("PREPROCESSOR_CHECKSUM") String partID) {
		if(partID.equals(thisPartID)) {
			lblStatus.setText("Preprocessor: calculating checksums");
		}
	}
	
	@Inject
	@Optional
	public void validationStatusPreprocessorPdf(@UIEventTopic("PREPROCESSOR_PDF") String partID) {
		if(partID.equals(thisPartID)) {
			String statusTxt = "Preprocessor: validating PDF ";
			// The validator's current status object names the PDF only when it is a Path;
			// otherwise only the prefix is shown.
			if(val.getCurrentStatusObject() != null && val.getCurrentStatusObject() instanceof Path) {
				statusTxt += ((Path)val.getCurrentStatusObject()).getFileName().toString();
			}
			lblStatus.setText(statusTxt);
		}
	}
	
	@Inject
	@Optional
	public void validationStatusPreprocessorDirFiles(@UIEventTopic("PREPROCESSOR_DIR_FILES") String partID) {
		if(partID.equals(thisPartID)) {
			lblStatus.setText("Preprocessor: listing directory files");
		}
	}
	
	@Inject
	@Optional
	public void validationStatusStart(@UIEventTopic("START") String partID) {
		if(partID.equals(thisPartID)) {
			showPreProgress(false);
			// The main bar runs from 0 to testCount + 1, and selection 1 here marks the first test
			// under way.
			mainProgress.setSelection(1);
			lblStatus.setText("Test 1 of " + testCount + " is done right now...");
		}
	}
	
	@Inject
	@Optional
	public void validationStatusFinish(@UIEventTopic("FINISH") String partID, Shell shell) {
		if(partID.equals(thisPartID)) {
			// unlockUI(false) enables the save buttons as well, since a result now exists.
			CursorHelper.setNormal();
			unlockUI(false);
			
			endTime = Instant.now();
			lblElapsedTime.setText("Total time: " + getElapsedTimeAsString(Duration.between(startTime, endTime)));
			// Clearing the running flag ends the timer loop, and with the overall total already
			// written the loop no longer changes the label.
			valRunner.setRunning(false);
			elapsedTimeJob.cancel();
			
			mainProgress.setSelection(mainProgress.getMaximum());
			
			boolean pdfAValFailed = false;
			PreprocessResult preprocRes = valRunner.getResult().getPreprocessResult();
			if(preprocRes != null && !preprocRes.getPdfValidationExceptions().isEmpty()) {
				pdfAValFailed = true;
			}
			
			ValidationResult result = valRunner.getResult();
			// Example: 10 performed tests with 7 passed and 2 skipped gives "Finished 12 tests: 7
			// passed, 3 failed, 2 skipped."
			String resText = "Finished " + (result.getPerformedTests().size() + result.getSkippedCount()) + " tests: "
					 + result.getPassedCount() + " passed, "
					 + (result.getPerformedTests().size() - result.getPassedCount()) + " failed, "
					 + result.getSkippedCount() + " skipped.\n"
					 + (result.getErrorCount() + result.getWarningCount() + result.getInfoCount()) + " issues occured: "
					 + result.getErrorCount() + " errors, " + result.getWarningCount() + " warnings, " + result.getInfoCount() + " infos.";
			if(pdfAValFailed) {
				resText += "\nThe PDF/A validation for at least one PDF file failed to execute during the preprocessor sequence.";
			}
			lblStatus.setText(resText);

			// Brings the window to the front so the user sees the finished run.
			shell.forceActive();
			
			// If the icon cannot be loaded, the button keeps its old image and text and the error
			// is only logged.
			try {
				btnStartValidation.setImage(BundleIdentifier.getIconImage(REPEAT_ICON));
				btnStartValidation.setText("Revalidate");

				btnGroup.layout();
				btnGroup.getParent().layout();
			} catch (IOException e) {
				log.error("An error occured: {}", e.getMessage());
				log.error(e);
			}
			
			// From now on the Validate button sends a reset event before starting again.
			validationHasFinishedOnce = true;
			
			if(pdfAValFailed) {
				// The warning dialog comes after the summary is shown and has no parent control.
				DialogHelper.showError(null, "The PDF/A validation for at least one PDF file failed to execute during the preprocessor sequence.\nAs the affected PDF files may be excluded by some tests, the overall test results may be incorrect.\nPlease see the preprocessor output in the result directory for more information.");
			}
		}
	}

	@Inject
	@Optional
	public void validationStatusError(@UIEventTopic("ERROR") String partID) {
		if(partID.equals(thisPartID)) {
			// unlockUI(true) keeps the save buttons disabled; the folder button depends only on
			// whether a result exists.
			unlockUI(true);
			CursorHelper.setNormal();
			
			endTime = Instant.now();
			valRunner.setRunning(false);
			elapsedTimeJob.cancel();
			
			lblStatus.setText("Could not perform tests due to an unexpected error.");
			lblStatus.setForeground(ColorStyles.DANGER);
			lblElapsedTime.setText("Total time: " + getElapsedTimeAsString(Duration.between(startTime, endTime)));
			
			showPreProgress(false);
			// A maximum of 1 with selection 1 shows a full bar in the error state; startValidation
			// sets the state back to normal on the next run.
			mainProgress.setMaximum(1);
			mainProgress.setSelection(mainProgress.getMaximum());
			mainProgress.setState(SWT.ERROR);
			
			// The dialog shows the execution error when the result has one, and otherwise points
			// the user to the log.
			if(valRunner.getResult() != null && valRunner.getResult().getExcutionError() != null) {
				DialogHelper.showError(null, "Could not perform tests due to an unexpected error.", valRunner.getResult().getExcutionError());
			} else {
				DialogHelper.showError(null, "Could not perform tests due to an unexpected error. Please see the log file for further information.");
			}
			
			try {
				btnStartValidation.setImage(BundleIdentifier.getIconImage(REPEAT_ICON));
				btnStartValidation.setText("Revalidate");
				
				btnGroup.layout();
				btnGroup.getParent().layout();	
			} catch (IOException e) {
				log.error("An error occured: {}", e.getMessage());
				log.error(e);
			}
			
			validationHasFinishedOnce = true;
		}
	}
	
	@Inject
	@Optional
	public void changedResultEventHandler(@UIEventTopic("PERFORMED_TEST") String partID) {
		if(partID.equals(thisPartID)) {
			showPreProgress(false);
			// Example with testCount 3: START sets 1 ("Test 1 of 3"), and three PERFORMED_TEST
			// events give 2, 3 and 4, shown as 2, 3 and 3 because the number is capped at
			// testCount.
			mainProgress.setSelection(mainProgress.getSelection() + 1);
			lblStatus.setText("Test " + (mainProgress.getSelection() <= testCount ? mainProgress.getSelection() : testCount) + " of " + testCount + " is done right now...");
		}	
	}
	
	@PreDestroy
	public void preDestroy(EModelService modelService, MApplication app, EPartService partService) throws IOException {
		// Stops the elapsed-time loop if a run is still going.
		valRunner.setRunning(false);
		
		activeCount--;
		
		MPartStack partStack = (MPartStack) modelService.find(GUIIdentifiers.SubmissionsPartStackID.toString(), app);
		// Removes from the submissions stack every child whose element ID equals the runner's ID.
		partStack.getChildren().removeIf(part -> part.getElementId().equals(valRunner.getId()));
		
		// re-set the overall application settings if this is the last component that was active
		if(activeCount <= 0) {
			// Tells other listeners that no submission part is left open.
			broker.send("LAST_SUBMISSION_PART_CLOSED", thisPartID);
			
			LifeCycleManager.resetWindowTitle();
			CursorHelper.setNormal();
		}
		
		// delete any files from the result saver after this part is closed
		if(valRunner.getResult() != null) {
			// deleteDirectory throws IOException if deletion fails, and that exception propagates
			// out of preDestroy; because this is the last step, the counter and the stack are
			// already updated.
			FileUtils.deleteDirectory(valRunner.getResult().getResultFilesPath().toFile());
		}
	}
	
	
	/**
	 * Sets the state (wait, normal) of the cursor and the window title
	 * when this part is brought to top
	 * 
	 * @param partID
	 * @param valmap - the current mapping between the (unique) submission part and the corresponding validator
	 */
	@Inject
	@Optional
	public void selectPartEventHandler(@UIEventTopic("SUBMISSION_PART_BROUGHT_TO_TOP") String partID, ValidatorMap valmap) {

		if(thisPartID.equals(partID)) {
			log.debug("Received SUBMISSION_PART_BROUGHT_TO_TOP in SubmissionPart event for part {}", partID);
			
			setCursorState();

			// The window title is the technical name and the submission number, separated by a
			// space.
			LifeCycleManager.setWindowTitle(val.getSubmissionInfo().getTechName() + " " + val.getSubmissionInfo().getNumber());
		}
	}
	
	/**
	 * Checks for null because the shell listener is added at the start of postConstruct, before
	 * valRunner is assigned.
	 */
	private void setCursorState() {
		if(valRunner != null && valRunner.isRunning()) {
			CursorHelper.setWait();
		} else {
			CursorHelper.setNormal();
		}
	}
	
	/**
	 * Clears the table and reloads it through refreshAvailableTestConfigurations; if that throws,
	 * an error dialog appears and the table stays empty.
	 */
	public void fillTableWithTestConfigurations(Composite parent) {
		// do nothing if there is no validator specified
		if(val == null) {
			return;
		}
		
		tableViewer.setInput(null);
		
		Map<String, ValidatorTestConfigSetItem> testConfigs = null;
		try {
			testConfigs = val.refreshAvailableTestConfigurations();
		} catch (Exception ex) {
			DialogHelper.showError(parent, "Could not read test configurations.", ex);
			return;
		}

		// With no configurations at all, the table is disabled and the method returns before the
		// re-enable below.
		if (testConfigs.values().size() == 0) {
			// handle empty list here
			tableViewer.getTable().setEnabled(false);
			testConfigDescription.setText("There are currently no test configurations available for the submission standard.");
			testConfigDescription.setForeground(ColorStyles.DANGER);
			testConfigDescription.setFont(FontHelper.getItalic());
			return;
		} else {
			// If configurations exist but none apply, they are still listed, all in gray, with a
			// warning in the description.
			if(val.getApplicableTestConfigurations().size() == 0) {
				testConfigDescription.setText("There are currently no test configurations applicable for the submission standard or version.");
				testConfigDescription.setForeground(ColorStyles.DANGER);
				testConfigDescription.setFont(FontHelper.getItalic());
			} else {
				testConfigDescription.setText("");
				testConfigDescription.setForeground(ColorStyles.DEFAULT);
				testConfigDescription.setFont(FontHelper.getNormal());
			}
		}
		// re-enable tableViewer
		tableViewer.getTable().setEnabled(true);

		for (ValidatorTestConfigSetItem tc : testConfigs.values()) {
			try {
				// A failed add stops the loop; entries added before it stay in the table.
				tableViewer.add(tc);
			} catch (Exception ex) {
				DialogHelper.showError(parent, "Could not add test configuration with id <" + tc.getId() + "> to table.", ex);
				return;
			}
		}
	}
	
	private Composite initCompositeTestConfig(Composite body) {
		Composite compositeTestConfig = new Composite(body, SWT.NONE);
		GridData gdCompositeTestConfig = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeTestConfig.setLayoutData(gdCompositeTestConfig);
		
		// Zero margins make the group align with the left column.
		GridLayout gdl = new GridLayout(1, false);
		gdl.marginHeight = 0;
		gdl.marginWidth = 0;
		compositeTestConfig.setLayout(gdl);
		return compositeTestConfig;
	}
	
	private Group initAvailableTestConfigGroup(Composite testConfig) {
        Group groupAvailableTestConfig = new Group(testConfig, SWT.NONE);
        groupAvailableTestConfig.setText("Available Test Configurations");
        groupAvailableTestConfig.setLayout(new GridLayout(1, false));
        groupAvailableTestConfig.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GuiHelper.setBoldFontStyle(groupAvailableTestConfig);
        
        return groupAvailableTestConfig;
	}

	/**
	 * FULL_SELECTION without SWT.MULTI gives a single-selection table whose rows highlight across
	 * all columns.
	 */
	private TableViewer initTableViewer(Composite composite) {
		TableViewer tblViewer = new TableViewer(composite, 
				SWT.FULL_SELECTION);
		tblViewer.getTable().setHeaderVisible(true);
		tblViewer.getTable().setLinesVisible(true);
		
		tblViewer.setContentProvider(new ArrayContentProvider());
		return tblViewer;
	}
	
	
	/**
	 * Called for every cell of all three columns: black when the configuration is applicable, gray
	 * otherwise.
	 */
	private Color getForegroundColor(Object entry) {
		ValidatorTestConfigSetItem tc = ((ValidatorTestConfigSetItem) entry);
		if (val.getApplicableTestConfigurations()
				.contains(tc.getId())) {
			return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
		}
		return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
	}
	
	private void startValidation(Composite parent) {
		log.debug("Start button clicked");
		
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

		// The button is enabled only after an applicable selection, which sets the runner's test
		// configuration ID; that ID is used below to find the test list.
		ValidatorTestConfigSetItem tc = (ValidatorTestConfigSetItem)selection.getFirstElement();
		// only start if the selected test configuration is applicable
		if (val.getApplicableTestConfigurations().contains(tc.getId())) {
			log.debug("Valid Test Configuration selected - Start");
			
			try {
				lblStatus.setFont(FontHelper.getNormal());
				lblStatus.setText("Starting validation...");
				lblStatus.setForeground(ColorStyles.DEFAULT);
				
				lockUI();

				ValidatorTestConfig ts = val.getAvailableTestConfigurations().get(valRunner.getTestConfigId()).getInnerTestConfig();
				// testCount is the number of tests in the chosen configuration.
				testCount = ts.getTestList().size(); 
				
				showPreProgress(true);
				// The extra step makes the bar full after the last PERFORMED_TEST, e.g. 3 tests
				// give a maximum of 4, reached at selection 4.
				mainProgress.setMaximum(testCount + 1);
				mainProgress.setSelection(0);
				mainProgress.setState(SWT.NORMAL);
				
				elapsedTimeJob = new Job("TimeElapsedJob") {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						return timeElapsedRun();
					}
				};

				// The start time and running flag are set before scheduling, so the job's loop
				// sees a running validation and a valid start time.
				startTime = Instant.now();
				valRunner.setRunning(true);
				elapsedTimeJob.schedule();

				// Settings are rebuilt from the current configuration on every run, so edited user
				// details apply to the next validation.
				ValidatorSettings valSettings = new ValidatorSettings();

				valSettings.getUserInfo().setName(ConfigHandler.getSetting(SettingsIdentifiers.USER_NAME));
				valSettings.getUserInfo().setOrganization(ConfigHandler.getSetting(SettingsIdentifiers.USER_ORG));
				valSettings.getUserInfo().setContact(ConfigHandler.getSetting(SettingsIdentifiers.USER_CONTACT));
				valSettings.setOutputSchematronSVRLResult(ConfigHandler.getSettingBool(SettingsIdentifiers.DEBUG_SVRL_OUTPUT));
				valSettings.setOutputSchematronXSLTResult(ConfigHandler.getSettingBool(SettingsIdentifiers.DEBUG_XSLT_OUTPUT));
				
				val.setSettings(valSettings);

				CursorHelper.setWait();
				// Progress and the outcome come back through the broker topics handled by the
				// methods above.
				valRunner.validate(broker);
			} catch (Exception e) {
				// Clearing the flag stops a timer loop that may already be scheduled; the UI is
				// unlocked with the save buttons still disabled.
				valRunner.setRunning(false);
				lblStatus.setText("Could not start validation: " + e.getMessage());
				lblStatus.setForeground(ColorStyles.DANGER);
				unlockUI(true);
				CursorHelper.setNormal();
				
				try {
					btnStartValidation.setImage(BundleIdentifier.getIconImage(REPEAT_ICON));
					btnStartValidation.setText("Revalidate");
					
					btnGroup.layout();
					btnGroup.getParent().layout();
				} catch (IOException ioe) {
					log.error("An error ocurred: {}", ioe.getMessage());
				}
				
				DialogHelper.showError(parent, "Could not start validation", e);
			}
		}
	}
	
	/**
	 * Runs on the job's worker thread, so each label update goes through syncExec on the UI
	 * thread. The flag is checked once per second, so the loop can run up to about a second after
	 * a run stops. An interrupt ends it with CANCEL_STATUS.
	 */
	private IStatus timeElapsedRun() {
		try {
			while(valRunner.isRunning()) {
				sync.syncExec(new Runnable() {
					@Override
					public void run() {
						lblElapsedTime.setText("Elapsed time: " + getElapsedTimeAsString(Duration.between(startTime, Instant.now())));
					}
				});
				
				Thread.sleep(1000);
			}
		} catch (InterruptedException ie) {
          return Status.CANCEL_STATUS;
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Hours are not wrapped; e.g. 3725 seconds gives 01:02:05, and 360000 seconds gives 100:00:00.
	 */
	private String getElapsedTimeAsString(Duration runTime) {
		return String.format(TIME_FORMAT,
				runTime.getSeconds() / 3600,
                (runTime.getSeconds() / 60) % 60,
                runTime.getSeconds() % 60);
	}
	
	/**
	 * With error set, the save buttons stay disabled; the folder button is enabled only when the
	 * runner holds a result.
	 */
	private void unlockUI(boolean error) {
		tableViewer.getTable().setEnabled(true);
		
		btnOpenSubViewer.setEnabled(true);
		btnStartValidation.setEnabled(true);
		btnSaveXml.setEnabled(!error);
		btnSaveHtml.setEnabled(!error);
		btnSavePdf.setEnabled(!error);
		btnOpenResultsDir.setEnabled(valRunner.getResult() != null);
	}
	
	/**
	 * During a run every control is disabled, so the selection and the chosen configuration cannot
	 * change until FINISH, ERROR or a start failure unlocks them.
	 */
	private void lockUI() {
		tableViewer.getTable().setEnabled(false);
		
		btnOpenSubViewer.setEnabled(false);
		btnStartValidation.setEnabled(false);
		btnSaveXml.setEnabled(false);
		btnSaveHtml.setEnabled(false);
		btnSavePdf.setEnabled(false);
		btnOpenResultsDir.setEnabled(false);
	}
}
