/*
 * Shows the tests of the test configuration selected for the submission part on top, in a
 * four-column table whose Id and Result cells are colored by outcome. postConstruct first runs
 * initApp, which shares a ValidatorMap through the validator perspective context and hooks the
 * shell's first activation to schedule the startup command, then builds the table. Workbench
 * events then track the part on top, its runner from that map and each part's chosen configuration
 * in selectionMap. Every handler ends in updateTable, which sets both the viewer input and the
 * list returned by getTests.
 */
package eu.britevex.esub.validator.gui.parts;

import eu.britevex.esub.validator.gui.ColorStyles;
import eu.britevex.esub.validator.gui.CommandIdentifiers;
import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.menu.StartupHandler;
import eu.britevex.esub.validator.gui.util.FontHelper;
import eu.britevex.esub.validator.gui.util.ValidationRunner;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.gui.util.proxy.ProxyHelper;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTest;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The list of tests available for the currently active submission is presented in this part. Each test has an id and a
 * name as well as a result which is shown in the results column if this test was already executed.
 *
 */
public class TestsPart
{

    private static final Logger log = LogManager.getLogger(TestsPart.class);

    @Inject
    private MApplication app;

    @Inject
    private EModelService modelService;

    @Inject
    private EPartService partService;

    @Inject
    private ECommandService commandService;

    @Inject
    private EHandlerService handlerService;

    @Inject
    private UISynchronize sync;

    /**
     * Set on the first shell activation so the startup job is scheduled only once per part
     * instance; later activations only recheck proxy settings.
     */
    private boolean checkedStartup = false;

    private TableViewer tableViewer;

    private ValidatorMap valmap;

    /**
     * Runner of the part on top, looked up in valmap when a part is brought to top; it supplies
     * the configuration to redisplay when results change.
     */
    private ValidationRunner currentValRunner;

    /**
     * Id of the submission part on top; it is the key into both valmap and selectionMap, and stays
     * null until the first SUBMISSION_PART_BROUGHT_TO_TOP event.
     */
    private String activePartID;

    /**
     * Per part id, the test configuration last selected, or null for none, so bringing a part back
     * to top restores its table.
     */
    private Map<String, ValidatorTestConfigSetItem> selectionMap = new HashMap<>();

    /**
     * Always the same list object last given to the viewer as input, or a fresh empty list when
     * the table is empty.
     */
    private List<ValidatorTest> testsList = new ArrayList<>();


    /**
     * Create the part
     * @param parent the widget parent
     */
    @Inject
    public TestsPart(Composite parent) { }

    /**
     * Create contents.
     * 
     * @param parent the widget parent
     */
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        // Runs before the table is built so valmap exists in the perspective context; the event
        // handlers below read valmap and fail if it was never set.
        initApp(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // TableColumnLayout sizes the columns from the pixel and weight data given per column, and
        // it needs a parent holding only the table, hence this extra composite.
        TableColumnLayout layout = new TableColumnLayout();
        composite.setLayout(layout);
        {
            tableViewer = new TableViewer(composite,
                    SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.RESIZE);
            tableViewer.getTable().setHeaderVisible(true);
            tableViewer.getTable().setLinesVisible(true);
            // ArrayContentProvider turns the List given to setInput into rows, and a null input
            // yields no rows, which updateTable relies on to empty the table.
            tableViewer.setContentProvider(new ArrayContentProvider());
            {
                TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
                viewerColumn.getColumn().setText("Id");
                // The Id column is fixed at 85 px and Result at 70 px; Name and Description share
                // the remaining width in a 20:40 ratio, so Description gets two thirds.
                layout.setColumnData(viewerColumn.getColumn(), new ColumnPixelData(85));
                viewerColumn.getColumn().setResizable(false);
                viewerColumn.setLabelProvider(new ColumnLabelProvider()
                {
                    @Override
                    public Font getFont(Object test)
                    {
                        return FontHelper.getBold();
                    }

                    @Override
                    public String getText(Object test)
                    {
                        ValidatorTest t = (ValidatorTest) test;
                        return t.getId();
                    }

                    @Override
                    public Color getForeground(Object test)
                    {
                        // Uses the same color as the Result column, so the Id alone shows the
                        // outcome; a null color for an unfinished test keeps the default
                        // foreground.
                        return getTestResultAsColor((ValidatorTest) test);
                    }
                });
            }
            {
                TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
                viewerColumn.getColumn().setText("Name");
                layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20));
                viewerColumn.setLabelProvider(new ColumnLabelProvider()
                {
                    @Override
                    public String getText(Object test)
                    {
                        ValidatorTest t = (ValidatorTest) test;
                        return t.getName();
                    }
                });
            }
            {
                TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
                viewerColumn.getColumn().setText("Description");
                layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(40));
                viewerColumn.setLabelProvider(new ColumnLabelProvider()
                {
                    @Override
                    public String getText(Object test)
                    {
                        ValidatorTest t = (ValidatorTest) test;
                        return t.getDescription();
                    }
                });
            }
            {
                TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
                viewerColumn.getColumn().setText("Result");
                layout.setColumnData(viewerColumn.getColumn(), new ColumnPixelData(70));
                viewerColumn.getColumn().setResizable(false);
                viewerColumn.setLabelProvider(new ColumnLabelProvider()
                {
                    @Override
                    public Font getFont(Object test)
                    {
                        return FontHelper.getBold();
                    }

                    @Override
                    public String getText(Object test)
                    {
                        // Stays blank until the test is done.
                        return getTestResultAsText((ValidatorTest) test);
                    }

                    @Override
                    public Color getForeground(Object test)
                    {
                        return getTestResultAsColor((ValidatorTest) test);
                    }
                });
            }
        }
    }

    private void initApp(Composite parent)
    {
        log.info("*** Initialize Application ***");

        // Finds the perspective by id in the application model; the cast assumes the element with
        // that id is an MPerspective.
        MPerspective valPerspective = (MPerspective) modelService.find(GUIIdentifiers.ValidatorPerspectiveID.toString(),
                app);

        // initialize Validator part map as persistent state of perspective 
        this.valmap = new ValidatorMap();
        // Placing the map in the perspective context lets other parts in that perspective get this
        // same instance by injection.
        valPerspective.getContext().set(ValidatorMap.class, valmap);

        // run the startup command once, when the shell is activated for the first time
        parent.getShell().addShellListener(new ShellAdapter()
        {
            @Override
            public void shellActivated(ShellEvent e)
            {
                // Proxy settings are checked on every activation, before the once-only guard
                // below.
                ProxyHelper.validateSettingsState();

                if (checkedStartup)
                    return;
                checkedStartup = true;

                // The job runs off the UI thread: it creates the startup command and activates a
                // StartupHandler for it, then posts execution to the UI thread with asyncExec. If
                // canExecute is false nothing runs, and since checkedStartup is already true the
                // startup is not attempted again.
                Job job = Job.create("InstallTest Configs", (monitor) -> {
                    ParameterizedCommand cmd = commandService.createCommand(CommandIdentifiers.Startup.toString(), null);
                    handlerService.activateHandler(CommandIdentifiers.Startup.toString(), new StartupHandler());
                    if (handlerService.canExecute(cmd))
                    {
                        sync.asyncExec(() -> handlerService.executeHandler(cmd));
                    }
                });
                job.schedule();
            }
        });

    }

    /**
     * Listen to part result changed events and refresh table if necessary.
     * 
     * @param partID
     */
    @Inject
    @Optional
    public void changedResultEventHandler(@UIEventTopic("SUBMISSION_PART_RESULT_CHANGED") String partID)
    {
        log.debug("Received SUBMISSION_PART_RESULT_CHANGED event from part {}", partID); 
        // Result changes for parts other than the one on top are ignored.
        if (partID.equals(activePartID))
        {
            MPartStack partStack = (MPartStack) modelService
                    .find(GUIIdentifiers.SubmissionsPartStackID.toString(), app);
            // Refreshes only if the part is a child of the submissions part stack. The
            // configuration is reread from the runner by its test config id; a missing id gives
            // null and so an empty table.
            if (partStack.getChildren().stream().anyMatch(se -> se.getElementId().equals(partID)))
            {
                // the event occurred in one of the parts in this part stack
                updateTable(currentValRunner.getValidator().getAvailableTestConfigurations()
                        .get(currentValRunner.getTestConfigId()));
            }
        }

    }

    /**
     * Refresh table if last closed part event occurred
     * 
     * @param partID
     */
    @Inject
    @Optional
    public void lastSubClosedEventHandler(@UIEventTopic("LAST_SUBMISSION_PART_CLOSED") String partID)
    {
        log.debug("Received LAST_SUBMISSION_PART_CLOSED event from part {}", partID);
        // Only the table is emptied; selectionMap keeps its entries.
        updateTable(null);
    }
    
    /**
     * Update Table for the selected test config and EV runner
     * 
     * @param testconf
     */
    @Inject
    @Optional
    public void selectTestConfigEventHandler(@UIEventTopic("TEST_CONFIG_SELECTED") Object testconf)
    {
        // check whether test config applies to current submission
        if(testconf != null && valmap.get(activePartID).getValidator().getApplicableTestConfigurations().contains(((ValidatorTestConfigSetItem)testconf).getId()))
        {
            // Reached only when the payload is non-null and its id is among the configurations
            // applicable to the validator of the part on top.
            ValidatorTestConfigSetItem tc = (ValidatorTestConfigSetItem) testconf;
            log.debug("Received TEST CONFIG SELECTED EVENT for TC {}", tc.getId()); 
            selectionMap.put(activePartID, tc);
            updateTable(tc); 
        }
        else
        {
            // A null payload or a non-applicable configuration clears this part's stored
            // selection, so bringing the part back later also shows an empty table.
            selectionMap.put(activePartID, null);
            updateTable(null);
        }
    }
    
    /**
     * Update Table according to active part
     * 
     * @param partID
     */
    @Inject
    @Optional
    public void selectPartEventHandler(@UIEventTopic("SUBMISSION_PART_BROUGHT_TO_TOP") String partID)
    {
        log.debug("Received SUBMISSION_PART_BROUGHT_TO_TOP event for part {}", partID); 
        // activePartID is set first because both lookups below use it; a part with no stored
        // selection gets null and an empty table.
        activePartID = partID;
        currentValRunner = valmap.get(activePartID);
        updateTable(selectionMap.get(activePartID));
    }

    /**
     * Reset validation results in the table.
     * 
     * @param testConf
     */
    @Inject
    @Optional
    public void resetValidationEventHandler(@UIEventTopic("SUBMISSION_PART_RESET_VALIDATION") ValidatorTestConfigSetItem testConf)
    {
        // The configuration carried by the event replaces the stored selection and is redisplayed;
        // each Result cell then depends on whether that test reports done.
        selectionMap.put(activePartID, testConf);
        updateTable(testConf);
    }

    /**
     * Set selected test config into the table viewer.
     * 
     * @param tc
     */
    private void updateTable(ValidatorTestConfigSetItem tc)
    {
        // A null configuration empties the table.
        if (tc == null)
        {
            // set empty table
            tableViewer.setInput(null);
            // Assigns a new list instead of clearing the old one, because testsList may be the
            // previous configuration's own test list.
            testsList = new ArrayList<>();
        }
        else
        {
            // The viewer and testsList get the same list from the inner test config, so getTests
            // returns the very objects shown in the table.
            tableViewer.setInput(tc.getInnerTestConfig().getTestList());
            testsList = tc.getInnerTestConfig().getTestList();
        }
    }

    /**
     * Return the current list of tests.
     * 
     * @return list of tests
     */
    public List<ValidatorTest> getTests()
    {
        // Returns the live list, not a copy, so any change by a caller also changes what the table
        // holds.
        return testsList;
    }

    /**
     * Helper method for returning the validation result as text.
     * 
     * @param test
     * @return the result text, or an empty string if the test is not done
     */
    private String getTestResultAsText(ValidatorTest test)
    {
        if (test.isDone())
        {
            return test.getResult().value();
        }
        return ("");
    }

    /**
     * Helper method for returning the text color depending on validation result.
     * 
     * @param test
     * @return the color, or null if the test is not done
     */
    private Color getTestResultAsColor(ValidatorTest test)
    {
        if (test.isDone())
        {
            // PASSED maps to SUCCESS and SKIPPED to WARNING; every other result falls to DANGER.
            switch (test.getResult())
            {
                case PASSED:
                    return ColorStyles.SUCCESS;
                case SKIPPED:
                    return ColorStyles.WARNING;
                default:
                    return ColorStyles.DANGER;
            }
        }
        // Null lets the viewer use its default foreground for tests not yet done.
        return null;
    }
}
