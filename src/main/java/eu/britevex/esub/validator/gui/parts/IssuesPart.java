/*
 * Shows, in a six-column table, the validation issues of whichever submission editor is currently
 * on top. Event handlers and the focus hook set activePartID and currentValRunner, then call
 * updateTable, which rebuilds issuesList from the runner's result in the order of the tests in its
 * configured test set and hands that list to the viewer. Ctrl+C copies the selected issue as text.
 * A right click on a cell stores that cell's text in the preferences root node and registers the
 * context menu. The one issuesList instance is cleared and refilled rather than replaced, so
 * getIssues always returns the list the table currently shows.
 */
package eu.britevex.esub.validator.gui.parts;

import eu.britevex.esub.validator.api.ValidationIssue;
import eu.britevex.esub.validator.gui.ColorStyles;
import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.util.FontHelper;
import eu.britevex.esub.validator.gui.util.ValidationRunner;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.result.ValidationResult;
import eu.britevex.esub.validator.xml.result.SeverityType;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTest;
import eu.britevex.esub.validator.xml.testconfigset.ValidatorTestConfigSetItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Part that displays the issues of a very particular submission in case the
 * submission has been already validated; the part listens for events regarding
 * the validation of submission parts and displays the
 * corresponding information. 
 */

public class IssuesPart {
	
	/**
	 * Injected fields such as menuService are not yet set when this runs, so all widget setup
	 * waits for postConstruct.
	 */
	@Inject
	public IssuesPart() {}
	
	private static final Logger log = LogManager.getLogger(IssuesPart.class);
	
	private TableViewer tableViewer;
	private ValidationRunner currentValRunner;
	/**
	 * Element id of the submission part whose issues are displayed; compared with event payloads
	 * so only results of that part trigger a refresh.
	 */
	private String activePartID;
	/**
	 * Shared with the viewer as its input and with callers of getIssues; updateTable empties and
	 * refills it in place.
	 */
	private List<ValidationIssue> issuesList = new ArrayList<>();
	
	@Inject
	private MApplication app;
	@Inject
	private EModelService modelService;
	@Inject
	private EMenuService menuService;


	/**
	 * Column widths come from the TableColumnLayout: the first three columns have fixed pixel
	 * widths and cannot be resized, while the last three split the remaining width by weight.
	 */
	@PostConstruct
	public void postConstruct( Composite parent) {
		Composite composite = new Composite( parent, SWT.NONE);
		composite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true));
		
		final TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout( layout);
		
		// The style has no SWT.MULTI, so at most one row can be selected, which the copy handler
		// relies on by reading only the first element.
		tableViewer = new TableViewer( composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.RESIZE);
		tableViewer.getTable().setHeaderVisible( true);
		tableViewer.getTable().setLinesVisible( true);
		// ArrayContentProvider turns the issues list into one row per element; updateTable passes
		// null to show no rows.
		tableViewer.setContentProvider( new ArrayContentProvider());
		
		
		tableViewer.getTable().addKeyListener( new KeyListener() {

			@Override
			public void keyReleased( KeyEvent e) {
			}

			@Override
			public void keyPressed( KeyEvent e) {
				// Only Ctrl together with the lowercase key code 'c' copies; other combinations
				// fall through with no effect.
				if( (e.stateMask & SWT.CONTROL) == SWT.CONTROL) {
					if( e.keyCode == 'c') {
						IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
						if( sel.getFirstElement() == null)
							return;
						ValidationIssue valIss = (ValidationIssue) sel.getFirstElement();
						// A clipboard is created for each copy and disposed right after setting
						// its contents, so no clipboard handle outlives the key press.
						Clipboard cb = new Clipboard( Display.getDefault());
						// The copied text is whatever ValidationIssue.toString produces, not the
						// visible column values.
						Object[] data = new Object[] { valIss.toString() };
						Transfer[] target = new Transfer[] { TextTransfer.getInstance() };
						cb.setContents( data, target);
						cb.dispose();
					}
				}
			}
		});
		
		//for context menu
		menuService.registerContextMenu( tableViewer.getControl(), GUIIdentifiers.PopupMenuId.toString());
		tableViewer.getTable().addMouseListener( new MouseListener() {

			@Override
			public void mouseUp( MouseEvent e) {
			}

			@Override
			public void mouseDown( MouseEvent e) {
				// SWT numbers mouse buttons from 1, so 3 is the right button.
				if( e.button == 3) {	//MouseButton.RIGHT
					openPopupMenu( e);
				}
			}

			@Override
			public void mouseDoubleClick( MouseEvent e) {
			}
		});
		
		/* Columns */
		
		TableViewerColumn column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Severity");
		layout.setColumnData( column.getColumn(), new ColumnPixelData( 70));
		column.getColumn().setResizable( false);
		column.setLabelProvider( new ColumnLabelProvider() {
			
			@Override
			public Font getFont(Object test) {
				return FontHelper.getBold();
			}
			
			@Override
			public String getText( Object entry) {
				return ( (ValidationIssue)entry).getSeverity().toString();
			}
			
			@Override
			public Color getForeground(Object element) {
				// Severity text is bold and coloured by getForegroundColor, so the colour follows
				// the same severity shown in the cell.
				return getForegroundColor( ( (ValidationIssue) element));
			}
		});
		
		column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Test Id");
		layout.setColumnData( column.getColumn(), new ColumnPixelData( 85));
		column.getColumn().setResizable( false);
		column.setLabelProvider( new ColumnLabelProvider() {
			@Override
			public String getText( Object entry) {
				return ( (ValidationIssue) entry).getTestId();
			}
		});
		
		column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Category");
		layout.setColumnData( column.getColumn(), new ColumnPixelData( 150));
		column.getColumn().setResizable( false);
		column.setLabelProvider( new ColumnLabelProvider() {
			
			@Override
			public Font getFont(Object test) {
				return FontHelper.getBold();
			}
			
			@Override
			public String getText( Object entry) {
				return ((ValidationIssue) entry).getCategory();
			}
		});
		
		column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Message");
		// The fixed columns take 70 + 85 + 150 = 305 pixels; with a 1105-pixel table the remaining
		// 800 split by weights 40/25/15 give Message 400, Recovery hint 250 and Location 150.
		layout.setColumnData( column.getColumn(), new ColumnWeightData( 40));
		column.setLabelProvider( new ColumnLabelProvider() {
			@Override
			public String getText( Object entry) {
				return ( (ValidationIssue) entry).getMessage();
			}
		});

		column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Recovery hint");
		layout.setColumnData( column.getColumn(), new ColumnWeightData( 25));
		column.setLabelProvider( new ColumnLabelProvider() {
			@Override
			public String getText( Object entry) {
				return ( (ValidationIssue) entry).getDiagnostics();
			}
		});
		
		column = new TableViewerColumn( tableViewer, SWT.NONE);
		column.getColumn().setText( "Location");
		layout.setColumnData( column.getColumn(), new ColumnWeightData( 15));
		column.setLabelProvider( new ColumnLabelProvider() {
			@Override
			public String getText(Object entry) {
				return ( (ValidationIssue) entry).getLocation();
			}
		});		
	}
	
	
	/* INJECTED EVENTS */
	@Inject @Optional
	public void changedResultEventHandler( @UIEventTopic( "SUBMISSION_PART_RESULT_CHANGED") String partID) {
		log.debug( "Received SUBMISSION_PART_RESULT_CHANGED EVENT from part {}", partID);
		// Refreshes only for the part being displayed, and only if a child of the submissions part
		// stack still has that element id.
		if( partID.equals( activePartID)) {	//Result changed on the opened editor
			//We first check if the emitted part is still contained in the PartStack
			MPartStack partStack = (MPartStack) modelService.find( GUIIdentifiers.SubmissionsPartStackID.toString(), app);
			if( partStack.getChildren().stream().anyMatch( se -> se.getElementId().equals( partID))) {	
				updateTable();
			}				
		}
	}
	
	@Inject @Optional
	public void selectPartEventHandler( @UIEventTopic( "SUBMISSION_PART_BROUGHT_TO_TOP") String partID, ValidatorMap valmap) {
		// The ValidatorMap comes from the context; if it has no runner for this id,
		// currentValRunner becomes null and updateTable empties the table.
		log.debug( "Received SUBMISSION_PART_BROUGHT_TO_TOP event for part {}", partID);
		activePartID = partID;
		currentValRunner = valmap.get( activePartID);
		updateTable();
	}

	@Inject @Optional
	public void resetValidationEventHandler( @UIEventTopic( "SUBMISSION_PART_RESET_VALIDATION") ValidatorTestConfigSetItem testConfig) {
		// The payload is not used; the table is simply rebuilt from the current runner's result.
		updateTable();
	}
	
	@Inject @Optional
	public void lastSubClosedEventHandler( @UIEventTopic( "LAST_SUBMISSION_PART_CLOSED") String partID) {
		log.debug( "Received LAST_SUBMISSION_PART_CLOSED event from part {}", partID);
		// Dropping the runner makes updateTable clear the table; activePartID keeps its old value.
		currentValRunner = null;
		updateTable();
	}
	
	@Focus
	public void onFocus( ValidatorMap valmap, EModelService modelService, MApplication app) {
		MPartStack partStack = (MPartStack) modelService.find( GUIIdentifiers.SubmissionsPartStackID.toString(), app);
		if( partStack != null && partStack.getSelectedElement() != null) {
			activePartID = partStack.getSelectedElement().getElementId();
			currentValRunner = valmap.get( activePartID);
			updateTable();
		} else
			return;
	}
	
	private void updateTable() {
		// The table is emptied in two cases: there is no runner or test set id, or the runner has
		// no result yet.
		if( currentValRunner == null || currentValRunner.getTestConfigId() == null) {
			tableViewer.setInput( null);
			issuesList.clear();
			return;
		}
			
		ValidationResult currentResult = currentValRunner.getResult();
		if( currentResult == null) {
			tableViewer.setInput( null);
			issuesList.clear();
			return;
		}
		
		// Issues are grouped by test in the order of the test set's list; for tests [A, B, C] with
		// issues for C and A, rows show A's issues followed by C's. Issues whose test id is not in
		// the list are never shown.
		issuesList.clear();
		String testSetName = currentValRunner.getTestConfigId();
		ValidatorTestConfigSetItem testConfigSet = currentValRunner.getValidator().getAvailableTestConfigurations().get( testSetName);
		//TODO: May throw null pointer if user decides to delete the selected custom test set 
		List<ValidatorTest> testList = testConfigSet.getInnerTestConfig().getTestList();
		//We put tests with occurred issues in the result always in the same layoutOrder (order in which the test appear in the assigned custom test set
		for( ValidatorTest t : testList) {
			if( !currentResult.getOccurredIssues().containsKey( t.getId()))
				continue;
			issuesList.addAll( currentResult.getOccurredIssues().get( t.getId()));
		}
		
		// setInput is called with the same list object again, so the viewer always ends up showing
		// the rebuilt content.
		tableViewer.setInput( issuesList);
	}
	
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Returns the live list, not a copy, so its content changes whenever updateTable runs.
	 */
	public List<ValidationIssue> getIssues() {
		return issuesList;
	}
	
	private void openPopupMenu( MouseEvent event) {
		// getCell returns null when the click is not on a cell, for example below the last row,
		// and then nothing is stored or registered.
		if( tableViewer.getCell( new Point( event.x, event.y)) == null)
			return;
		
		// The clicked cell's text is stored under the key "selectedCell" in the preferences root
		// node, where other code can read it.
		Platform.getPreferencesService().getRootNode().put( "selectedCell", tableViewer.getCell( new Point( event.x, event.y)).getText());
		menuService.registerContextMenu( tableViewer.getControl(), GUIIdentifiers.PopupMenuId.toString());	
	}
	
	private Color getForegroundColor( ValidationIssue issue) {
		// INFO maps to PRIMARY and WARNING to WARNING; any other severity, null included because
		// equals(null) is false, maps to DANGER.
		if( SeverityType.INFO.equals( issue.getSeverity()))
			return ColorStyles.PRIMARY;
		if( SeverityType.WARNING.equals( issue.getSeverity()))
			return ColorStyles.WARNING;
		return ColorStyles.DANGER;
	}
}
