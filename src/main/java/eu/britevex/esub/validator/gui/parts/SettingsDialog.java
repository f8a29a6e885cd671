/*
 * A resizable settings dialog that fills its fields from the SettingsIdentifiers values while the
 * dialog area is built and writes them back only when OK is pressed. createDialogArea builds the
 * user and application groups itself, then calls createProxySettings and createDebug for the rest,
 * and it stores every editable control in a field so that saveSettings can read them later. The
 * proxy section runs ProxyHelper.validateSettingsState when it is built and again when auto-detect
 * is switched on, and shows any returned exception in a red label. Cancel writes nothing, because
 * only okPressed calls saveSettings and ConfigHandler.saveSettings.
 */
package eu.britevex.esub.validator.gui.parts;

import eu.britevex.esub.validator.gui.ColorStyles;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.util.ConfigHandler;
import eu.britevex.esub.validator.gui.util.GuiHelper;
import eu.britevex.esub.validator.gui.util.PasteModifyListener;
import eu.britevex.esub.validator.gui.util.proxy.ProxyHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SettingsDialog extends TitleAreaDialog {
	/**
	 * Shared by the instance code and by the static dialog helpers, which log each time a native
	 * chooser is opened.
	 */
	private static final Logger log = LogManager.getLogger("GUI");
	
    private Text userNameText;
    private Text userOrganizationText;
    private Text userContactInfoText;
    private Text prefDirectoryText;
    private Text proxyServerText;
    private Text proxyPortText;
    private Text customHelpURLText;
    private Text customVersionInfoText;
    private Text eSubViewerText;
    private Button btnChooseDirectory;
    private Button btnAutoDetectProxy;
    /**
     * Stays hidden unless evalProxySettingsResult receives a non-null exception. It must exist
     * before that method is first called.
     */
    private Label lblAutoDetectProxyErr;
    private Button btnProxyNeeded;
    private Button btnCheckVersionOnStart;
    private Button btnChooseViewerExe;
    private Button btnDebugSchXSLT, btnDebugSchSVRL;
    /**
     * An editable drop-down, so the user can type a log level that is not in the list.
     * saveSettings stores whatever text it holds.
     */
    private Combo comboDropDown;
    
    public SettingsDialog(Shell parentShell) {
		super(parentShell);
	}
    
    @Override
    public void create() {
        // JFace builds the title area inside super.create(), so setTitle and setMessage only work
        // after that call.
        super.create();
        setTitle("Settings");
        setMessage("Adjust the settings for validation processing, reporting and debugging here", IMessageProvider.INFORMATION);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
		GridLayout layout;
		// The area returned by super.createDialogArea is what this method returns; all groups are
		// placed in a one-column container inside it, so they stack vertically.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		layout = new GridLayout(1, false);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(layout);
        
        //Report Settings
        GridData dataFirstName;
        GridData dataUserOrganization;
        
        // Each group has three columns: a label, then an input that spans two columns or a field
        // plus a button in the last column.
        Group reportSettingsGroup = GuiHelper.initGroup(container, "User information in validation reports", 3, true);
        GuiHelper.label("User Name:", reportSettingsGroup);
        dataFirstName = new GridData();
        dataFirstName.grabExcessHorizontalSpace = true;
        dataFirstName.horizontalAlignment = GridData.FILL;
        dataFirstName.horizontalSpan = 2;
        userNameText = new Text(reportSettingsGroup, SWT.BORDER);
        userNameText.setLayoutData(dataFirstName);
        userNameText.setText(SettingsIdentifiers.USER_NAME.getValue());
        userNameText.addModifyListener(new PasteModifyListener(userNameText));
        
        GuiHelper.label("User Organization:", reportSettingsGroup);
        dataUserOrganization = new GridData();
        dataUserOrganization.grabExcessHorizontalSpace = true;
        dataUserOrganization.horizontalAlignment = GridData.FILL;
        dataUserOrganization.horizontalSpan = 2;
        userOrganizationText = new Text(reportSettingsGroup, SWT.BORDER);
        userOrganizationText.setLayoutData(dataUserOrganization);
        userOrganizationText.setText(SettingsIdentifiers.USER_ORG.getValue());
        userOrganizationText.addModifyListener(new PasteModifyListener(userOrganizationText));
        
        GuiHelper.label("Additional Contact Information:", reportSettingsGroup);
        GridData dataContactInfo = new GridData();
        dataContactInfo.grabExcessHorizontalSpace = true;
        dataContactInfo.horizontalAlignment = GridData.FILL;
        dataContactInfo.horizontalSpan = 2;
        dataContactInfo.heightHint = 50;
        // A multi-line field with wrapping and a vertical scroll bar; heightHint keeps it about 50
        // pixels tall instead of one line.
        userContactInfoText = new Text(reportSettingsGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL
				| SWT.WRAP);
        userContactInfoText.setLayoutData(dataContactInfo);
        userContactInfoText.setText(SettingsIdentifiers.USER_CONTACT.getValue());
        userContactInfoText.addModifyListener(new PasteModifyListener(userContactInfoText));
        
        //Application Settings
        Group applicationSettingsGroup = GuiHelper.initGroup(container, "Application Settings", 3, true);
        GuiHelper.label("Default submission directory:", applicationSettingsGroup);
        prefDirectoryText = new Text(applicationSettingsGroup, SWT.BORDER);
        prefDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        prefDirectoryText.setText(SettingsIdentifiers.PREF_DIR.getValue());
        prefDirectoryText.addModifyListener(new PasteModifyListener(prefDirectoryText));
        btnChooseDirectory = new Button(applicationSettingsGroup, SWT.NONE);
        btnChooseDirectory.setText("Choose Directory");
        
        
        GuiHelper.label("Path to eSubmissionViewer executable:", applicationSettingsGroup);
        eSubViewerText = new Text(applicationSettingsGroup, SWT.BORDER);
        eSubViewerText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        eSubViewerText.setText(SettingsIdentifiers.ESUB_VIEWER_EXE.getValue());
        eSubViewerText.addModifyListener(new PasteModifyListener(eSubViewerText));
        btnChooseViewerExe = new Button(applicationSettingsGroup, SWT.NONE);
        btnChooseViewerExe.setText("Choose Executable");
        
        
        GuiHelper.label("Custom help URL:", applicationSettingsGroup);
        customHelpURLText = new Text(applicationSettingsGroup, SWT.BORDER);
        customHelpURLText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        customHelpURLText.setText(SettingsIdentifiers.HELP_URL.getValue());
        customHelpURLText.addModifyListener(new PasteModifyListener(customHelpURLText));
        Button restoreDefaultHelpURL = new Button(applicationSettingsGroup, SWT.NONE);
        restoreDefaultHelpURL.setText("Restore default URL");
        restoreDefaultHelpURL.addSelectionListener(new SelectionListener(){
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// This only changes the text field. The stored value changes when OK runs
        		// saveSettings, so Cancel still keeps the old URL.
        		customHelpURLText.setText(SettingsIdentifiers.HELP_URL.getDefaultValue());
        	}
        	@Override
        	public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        GuiHelper.label("Custom version check URL:", applicationSettingsGroup);
        customVersionInfoText = new Text(applicationSettingsGroup, SWT.BORDER);
        customVersionInfoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        customVersionInfoText.setText(SettingsIdentifiers.VERSION_INFO_URL.getValue());
        customVersionInfoText.addModifyListener(new PasteModifyListener(customVersionInfoText));
        Button restoreDefaultVersionUrl = new Button(applicationSettingsGroup, SWT.NONE);
        restoreDefaultVersionUrl.setText("Restore default URL");
        restoreDefaultVersionUrl.addSelectionListener(new SelectionListener(){
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		customVersionInfoText.setText(SettingsIdentifiers.VERSION_INFO_URL.getDefaultValue());
        	}
        	@Override
        	public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        
        btnCheckVersionOnStart =  new Button (applicationSettingsGroup, SWT.CHECK);
        btnCheckVersionOnStart.setText("Check for version update on start?");
        btnCheckVersionOnStart.setSelection(SettingsIdentifiers.CHECK_VERSION_ON_START.getValueBool());
        // Spans all three columns, so the check box takes a row of its own at the bottom of the
        // group.
        btnCheckVersionOnStart.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, true, 3, 1));
        
        // Proxy settings
        createProxySettings(container);
        
        //Debug settings
        createDebug(container);
        
        // These listeners are added after the proxy and debug groups are built, but they only use
        // fields from the application group, which already exist.
        btnChooseDirectory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A null result means the chooser was cancelled, and the field then keeps its
				// current text.
				String dlgRes = showDirDialog(parent,
											  prefDirectoryText.getText(), "Choose your default submission directory");
				if (dlgRes != null) {
					prefDirectoryText.setText(dlgRes);
				}
			}
		});
        
        btnChooseViewerExe.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
				// The file chooser starts in the default submission directory, not at the current
				// viewer path, and it shows only files matching *.exe.
				String dlgRes = showFileDialog(parent,
											   prefDirectoryText.getText(), new String[] {"*.exe"}, "Choose the eSubmissionViewer executable");
				if (dlgRes != null) {
					eSubViewerText.setText(dlgRes);
				}
			}
        });
        
        return area;
        
	}

	private void createProxySettings(Composite container) {
		// dataProxySettings is first given a span of 3 but changed to 2 before any control uses
		// it, so only the span of 2 takes effect.
		Group proxySettingsGroup = GuiHelper.initGroup(container, "Proxy Settings", 3, true);
        GridData dataProxySettings = new GridData();
        dataProxySettings.grabExcessHorizontalSpace = true;
        dataProxySettings.horizontalAlignment = GridData.FILL;
        dataProxySettings.horizontalSpan = 3;
        
        btnAutoDetectProxy = new Button(proxySettingsGroup, SWT.CHECK);
        btnAutoDetectProxy.setText("Automatically detect proxy settings?");
        GridData autoDetectProxyGrid = new GridData();
        autoDetectProxyGrid.horizontalSpan = 3;
        btnAutoDetectProxy.setLayoutData(autoDetectProxyGrid);
        
        btnAutoDetectProxy.setSelection(SettingsIdentifiers.AUTO_DETECT_PROXY.getValueBool());
        // This listener uses btnProxyNeeded, proxyServerText and proxyPortText, which are created
        // further down. That works only because it fires on a user click, after this method has
        // finished.
        btnAutoDetectProxy.addSelectionListener(new SelectionListener(){
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// The manual proxy inputs are enabled exactly when auto-detect is off. Turning
        		// auto-detect off unlocks them but keeps their current contents and leaves any
        		// error label visible.
        		btnProxyNeeded.setEnabled(!btnAutoDetectProxy.getSelection());
        		proxyServerText.setEnabled(!btnAutoDetectProxy.getSelection());
        		proxyPortText.setEnabled(!btnAutoDetectProxy.getSelection());
        		
        		if(btnAutoDetectProxy.getSelection()){
        			// After the check, the three manual inputs are reloaded from the stored
        			// settings. Anything typed into them before auto-detect was ticked is
        			// therefore discarded.
        			evalProxySettingsResult(ProxyHelper.validateSettingsState());
        			
                	btnProxyNeeded.setSelection(SettingsIdentifiers.USE_PROXY.getValueBool());
                    
                    proxyServerText.setText(SettingsIdentifiers.PROXY_SERVER.getValue());
                    
                    proxyPortText.setText(SettingsIdentifiers.PROXY_PORT.getValue());
            	}
        	}
        	@Override
        	public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        lblAutoDetectProxyErr = GuiHelper.valueLabel(proxySettingsGroup);
        GridData lblProxyAutoDetectGrid = new GridData();
        lblProxyAutoDetectGrid.horizontalSpan = 3;
        lblAutoDetectProxyErr.setLayoutData(lblProxyAutoDetectGrid);
        lblAutoDetectProxyErr.setForeground(ColorStyles.DANGER);
        lblAutoDetectProxyErr.setVisible(false);
        
        // Runs the proxy check once while the dialog is built, so an error shows as soon as it
        // opens. It must come after lblAutoDetectProxyErr is created, or the call would fail on a
        // null label.
        evalProxySettingsResult(ProxyHelper.validateSettingsState());
        
        btnProxyNeeded = new Button(proxySettingsGroup, SWT.CHECK);
        btnProxyNeeded.setText("Use Proxy?");
        GridData proxyNeededGrid = new GridData();
        proxyNeededGrid.horizontalSpan = 3;
        btnProxyNeeded.setLayoutData(proxyNeededGrid);
        
        btnProxyNeeded.setSelection(SettingsIdentifiers.USE_PROXY.getValueBool());
        // The initial enabled state comes from the stored AUTO_DETECT_PROXY value, which matches
        // the check box selection set above it.
        btnProxyNeeded.setEnabled(!SettingsIdentifiers.AUTO_DETECT_PROXY.getValueBool());
        
        // Two columns for each input, so the input and its label fill the group's three columns.
        dataProxySettings.horizontalSpan = 2;
        
        GuiHelper.label("Proxy Server:", proxySettingsGroup);
        proxyServerText = new Text(proxySettingsGroup, SWT.BORDER);
        proxyServerText.setLayoutData(dataProxySettings);
        proxyServerText.setText(SettingsIdentifiers.PROXY_SERVER.getValue());
        proxyServerText.setEnabled(!SettingsIdentifiers.AUTO_DETECT_PROXY.getValueBool());
        proxyServerText.addModifyListener(new PasteModifyListener(proxyServerText));
        
        GuiHelper.label("Proxy Port:", proxySettingsGroup);
        proxyPortText = new Text(proxySettingsGroup, SWT.BORDER);
        // copyData gives the port field its own GridData object with the same fill and span as the
        // server field.
        proxyPortText.setLayoutData(GridDataFactory.copyData(dataProxySettings));
        proxyPortText.setText(SettingsIdentifiers.PROXY_PORT.getValue());
        proxyPortText.setEnabled(!SettingsIdentifiers.AUTO_DETECT_PROXY.getValueBool());
        proxyPortText.addModifyListener(new PasteModifyListener(proxyPortText));
        // Only the inserted text is checked, not the resulting value. Typing "8" or pasting "8080"
        // passes, while "a", "80 80" or a run of digits above Integer.MAX_VALUE is rejected. "-5"
        // passes because parseInt accepts a sign, and a lone "-" fails.
        proxyPortText.addVerifyListener(new VerifyListener() {
        	public void verifyText(VerifyEvent e) {
        		// Backspace, Delete and any replacement with empty text (such as cutting a
        		// selection) are always allowed, since an empty string would make parseInt throw.
        		if (e.character == SWT.BS || e.character == SWT.DEL || e.text.isEmpty()) {
        			e.doit = true;
        			return;
        		}
        		try {
        			Integer.parseInt(e.text);
        		} catch (NumberFormatException ex) {
        			e.doit = false;
        		}
        	}
        });
        
	}
	
	/**
	 * A null argument means the proxy check succeeded and hides the label. Otherwise the
	 * exception's toString() is shown in the label, which takes the full width of the group.
	 */
	private void evalProxySettingsResult(Exception ex){
		if(ex != null){
			lblAutoDetectProxyErr.setText("Error evaluating proxy settings: " + ex.toString());
			lblAutoDetectProxyErr.setVisible(true);          			
		} else {
			lblAutoDetectProxyErr.setVisible(false);
		}
	}

	private void createDebug(Composite container) {
		// Holds the two Schematron output check boxes and the log-level combo.
		Group debugSettingsGroup = GuiHelper.initGroup(container, "Debug Settings", 3, true);
		
		GridData btnDebugSchGD = new GridData();
		btnDebugSchGD.horizontalSpan = 3;
		
        btnDebugSchXSLT =  new Button (debugSettingsGroup, SWT.CHECK);
        btnDebugSchXSLT.setText("Write Schematron XSLT result files?");
        // Each check box spans all three columns, so each sits on its own row.
        btnDebugSchXSLT.setLayoutData(btnDebugSchGD);
        btnDebugSchXSLT.setSelection(SettingsIdentifiers.DEBUG_XSLT_OUTPUT.getValueBool());
        
        btnDebugSchSVRL =  new Button (debugSettingsGroup, SWT.CHECK);
        btnDebugSchSVRL.setText("Write Schematron SVRL result files?");
        btnDebugSchSVRL.setLayoutData(btnDebugSchGD);

        btnDebugSchSVRL.setSelection(SettingsIdentifiers.DEBUG_SVRL_OUTPUT.getValueBool());
        
		GuiHelper.label("Log level:", debugSettingsGroup);
        GridData dataLogLevel = new GridData();
        dataLogLevel.grabExcessHorizontalSpace = true;
        dataLogLevel.horizontalAlignment = GridData.FILL;
        dataLogLevel.horizontalSpan = 2;
        
        comboDropDown = new Combo(debugSettingsGroup, SWT.DROP_DOWN | SWT.BORDER);
        comboDropDown.setLayoutData(dataLogLevel);
        // The list runs from the most verbose level (ALL) to OFF.
        comboDropDown.add("ALL");
        comboDropDown.add("TRACE");
        comboDropDown.add("DEBUG");
        comboDropDown.add("INFO");
        comboDropDown.add("WARN");
        comboDropDown.add("ERROR");
        comboDropDown.add("FATAL");
        comboDropDown.add("OFF");
        // The match is exact and case-sensitive, so a stored "debug" selects nothing. If no entry
        // matches, the combo starts with no selection and empty text.
        for (int i = 0; i < comboDropDown.getItemCount(); i++)
        	if (comboDropDown.getItem(i).equals(SettingsIdentifiers.LOG_LEVEL.getValue())) {
        		comboDropDown.select(i);
        		break;
        	}
        
	}
    
 
	
	/**
	 * Blocks until the native chooser closes. It returns the chosen path, or null on cancel, which
	 * is why the callers check for null. The path is only a starting folder for browsing.
	 */
	public static String showDirDialog(Composite parent, String path, String text) {
		log.debug("Showing directory dialog");
		DirectoryDialog dialog = new DirectoryDialog(parent.getShell());
		dialog.setFilterPath(path);
		dialog.setText(text);
		return dialog.open();
	}
	
	/**
	 * Works like showDirDialog but picks a file. The extensions array is passed straight to the
	 * native dialog as its filter patterns.
	 */
	public static String showFileDialog(Composite parent, String path, String[] extensions, String text) {
		log.debug("Showing file dialog");
		FileDialog dialog = new FileDialog(parent.getShell());
		dialog.setFilterPath(path);
		dialog.setFilterExtensions(extensions);
		dialog.setText(text);
		return dialog.open();
	}

    @Override
    protected boolean isResizable() {
        return true;
    }

    // save content of the Text fields because they get disposed
    // as soon as the Dialog closes
    @Override
    protected void okPressed() {	
    	saveSettings();
    	// Runs after saveSettings, so it sees the values just copied into SettingsIdentifiers.
    	ConfigHandler.saveSettings(getShell());
        super.okPressed();
    }

	/**
	 * Must run while the dialog's widgets still exist, because it reads every control directly.
	 * Fields left empty are stored as empty strings, and the port is stored as raw text with no
	 * range check.
	 */
	public void saveSettings() {

		SettingsIdentifiers.USER_NAME.setValue(this.userNameText.getText());
        SettingsIdentifiers.USER_ORG.setValue(this.userOrganizationText.getText());
    	SettingsIdentifiers.USER_CONTACT.setValue(this.userContactInfoText.getText());
    	SettingsIdentifiers.PREF_DIR.setValue(this.prefDirectoryText.getText());
    	SettingsIdentifiers.AUTO_DETECT_PROXY.setValueBool(this.btnAutoDetectProxy.getSelection());
    	SettingsIdentifiers.USE_PROXY.setValueBool(this.btnProxyNeeded.getSelection());
    	SettingsIdentifiers.PROXY_SERVER.setValue(this.proxyServerText.getText());
    	SettingsIdentifiers.PROXY_PORT.setValue(this.proxyPortText.getText());
    	SettingsIdentifiers.CHECK_VERSION_ON_START.setValueBool(this.btnCheckVersionOnStart.getSelection());
    	SettingsIdentifiers.HELP_URL.setValue(this.customHelpURLText.getText());
    	SettingsIdentifiers.VERSION_INFO_URL.setValue(this.customVersionInfoText.getText());
    	SettingsIdentifiers.ESUB_VIEWER_EXE.setValue(this.eSubViewerText.getText());
    	SettingsIdentifiers.DEBUG_SVRL_OUTPUT.setValueBool(this.btnDebugSchSVRL.getSelection());
    	SettingsIdentifiers.DEBUG_XSLT_OUTPUT.setValueBool(this.btnDebugSchXSLT.getSelection());
    	SettingsIdentifiers.LOG_LEVEL.setValue(this.comboDropDown.getText());
    	// The log level is both stored as a setting and passed to ConfigHandler.setLogLevel, using
    	// the same combo text.
    	ConfigHandler.setLogLevel(comboDropDown.getText());
	}
}
