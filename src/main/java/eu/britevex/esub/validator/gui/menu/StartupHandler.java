/*
 * Runs startup tasks on the UI thread. When the setting is on, it first asks a version endpoint
 * over HTTP whether the installed version is current. It then installs the bundled test
 * configurations and finally refreshes the table of each open SubmissionPart. The proxy is set or
 * cleared before any network access. A wait cursor stays up for the whole run and is reset,
 * together with the table refresh, in a finally block. canExecute disables the command while any
 * validation in the validator perspective is running.
 */
package eu.britevex.esub.validator.gui.menu;

import eu.britevex.esub.validator.gui.GUIIdentifiers;
import eu.britevex.esub.validator.gui.SettingsIdentifiers;
import eu.britevex.esub.validator.gui.parts.SubmissionPart;
import eu.britevex.esub.validator.gui.util.CursorHelper;
import eu.britevex.esub.validator.gui.util.DialogHelper;
import eu.britevex.esub.validator.gui.util.ValidatorMap;
import eu.britevex.esub.validator.gui.util.VersionHelper;
import eu.britevex.esub.validator.gui.util.proxy.ProxyHelper;
import eu.britevex.esub.validator.utils.update.InstallTestResult;
import eu.britevex.esub.validator.utils.update.InstallTests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * A handler for checks/updates that should be done automatically when the application starts.
 */
public class StartupHandler {
    private static final Logger log = LogManager.getLogger(StartupHandler.class);

    @CanExecute
    public boolean canExecute(EModelService modelService, MWindow window, MApplication app, EPartService partService) {
        // The ValidatorMap is taken from the context of the validator perspective, which is found
        // by its id.
        ValidatorMap valmap = ((MPerspective) modelService.find(GUIIdentifiers.ValidatorPerspectiveID.toString(), app))
                .getContext().get(ValidatorMap.class);
        
        return !valmap.isAnyRunning();
    }

	@Execute
	public void startup(Composite parent, EModelService modelService, MWindow window, MApplication app, EPartService partService) {
		try {
			// The finally block below always restores the normal cursor, even if a step throws.
			CursorHelper.setWait();
			if (SettingsIdentifiers.CHECK_VERSION_ON_START.getValueBool()) {
				// The proxy is set or cleared from the current settings before the HTTP request,
				// so a proxy left over from an earlier run is not reused.
				if (SettingsIdentifiers.USE_PROXY.getValueBool()) {
					log.debug("Using proxy from settings to check version");
					ProxyHelper.setHttpProxy(true, 
							SettingsIdentifiers.PROXY_SERVER.getValue(),
							SettingsIdentifiers.PROXY_PORT.getValue());
				} else {
					ProxyHelper.clearHttpProxy();
				}
				
				URL systemInfoUrl = null;
				URL manualInfoUrl = null;
				
				// The URL built with true is the one queried, and the URL built with false is the
				// one shown to the user. If the first call throws, both stay null and the check is
				// skipped. If only the second call throws, the check still runs and any version
				// link gets a null URL.
				try {
					systemInfoUrl = VersionHelper.getVersionInfoUrl(true);
					manualInfoUrl = VersionHelper.getVersionInfoUrl(false);
				} catch (Exception e) { 
					DialogHelper.showError(parent, "Could not build version update URL.", e);
				}

				try {
					if (systemInfoUrl != null) {
						// A fresh list records the redirect chain of this check only.
						boolean uptodate = checkVersionInfo(systemInfoUrl, new ArrayList<URL>());
						if (!uptodate) {
							DialogHelper.showVersionLink(parent, manualInfoUrl, null);
						}
					}
				} catch (Exception e) {
					// Any failure in the check, including a redirect loop or an unexpected body,
					// shows the version link together with the exception instead of a plain error
					// dialog.
					DialogHelper.showVersionLink(parent, manualInfoUrl, e);
				}
			}
			
			// install test configs
			try {
				InstallTestResult itr = InstallTests.run();
				if (itr.isSuccess()) {
					showInstalledFiles(itr, parent);
				} else {
					DialogHelper.showError(parent, "Could not install test configurations:\n" + itr.getReason());
				}
			} catch (Exception e) {
				DialogHelper.showError(parent, "Could not install local test configurations.", e);
			}
			
		} finally {
			// The table is refreshed even after failures. fillTable catches its own errors, so the
			// cursor reset below still runs.
			fillTable(parent, partService);
			CursorHelper.setNormal();
		}
	}
	
	/**
	 * Requests the URL and returns true when the body is UPTODATE and false when it is OUTDATED,
	 * ignoring case. It follows 301, 302 and 303 redirects by recursion and throws on anything
	 * else. For example, A redirects with 302 to B, and B answers 200 with "uptodate": the list
	 * becomes [A] and the method returns true.
	 */
	private boolean checkVersionInfo(URL versionUrl, List<URL> redirectUrls) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) versionUrl.openConnection();
		// Both limits apply to each hop, so one request blocks the UI thread for about 15 seconds
		// at most before an exception ends the check.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.181 Safari/537.36");
        int status = connection.getResponseCode();
        
        if (status == HttpURLConnection.HTTP_OK) {
            String text = "";
            // reading text from URL
            try (InputStream is = connection.getInputStream();) {
            	// lines() drops line terminators and the lines are rejoined with CRLF. A body of
            	// "OUTDATED\n" therefore still matches, while "OUTDATED\nextra" or text with
            	// surrounding spaces does not, and leads to the IOException below.
            	text = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))
            			.lines().collect(Collectors.joining("\r\n"));
            }
            
            if ("UPTODATE".equalsIgnoreCase(text)) {
            	return true;
            } else if ("OUTDATED".equalsIgnoreCase(text)) {
            	return false;
            } else {
            	throw new IOException("The website did not return an expected result");
            }
            
        } else if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
                || status == HttpURLConnection.HTTP_SEE_OTHER) {
        	// Each URL is recorded before its redirect is followed. For A to B and back to A, the
        	// list is [A, B] when A comes up again, so the exception is thrown instead of
        	// recursing forever.
        	redirectUrls.add(versionUrl);
            // The Location value is parsed as an absolute URL. A relative value such as "/x" makes
            // the URL constructor throw MalformedURLException, which is an IOException.
            URL redirectUrl = new URL(connection.getHeaderField("Location"));
            
            if (redirectUrls.contains(redirectUrl)) {
            	throw new ConnectException("The connection to URL <"+versionUrl+"> has infinite redirects. " + 
                        "It returned a status code " + status);
            }
            
            return checkVersionInfo(redirectUrl, redirectUrls);
        } else {
        	// Every other status, such as 404 or 500, ends up here.
        	throw new ConnectException("The connection to URL <"+versionUrl+"> was not successful. " + 
                                       "It returned a status code " + status);
        }
	}
	
	/**
	 * Goes through all parts known to the part service and refreshes only those whose object is a
	 * SubmissionPart. Parts that have not been rendered have no object and fail the instanceof
	 * test. Errors are shown in a dialog and are not passed on.
	 */
	private static void fillTable(Composite parent, EPartService ps) {
		try {
			for (MPart mp : ps.getParts()) {
				if (mp != null && mp.getObject() instanceof SubmissionPart) {
					SubmissionPart ssPart = (SubmissionPart) mp.getObject();
					ssPart.fillTableWithTestConfigurations(parent);
				}
			}
		} catch (Exception ex) {
			DialogHelper.showError(parent, "Could not fill test configuration table.", ex);
		}
	}
	
	/**
	 * Shows nothing when no configuration was installed. For ["a", "b"], the message ends with
	 * "\na\nb\n", so each name appears on its own line.
	 */
	private static void showInstalledFiles(InstallTestResult utr, Composite parent) {
		if (!utr.getTestConfigs().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			for (String config : utr.getTestConfigs()) {
				sb.append(config);
				sb.append("\n");
			}
			MessageDialog.openInformation(parent.getShell(), "Success", "Successfully installed the following test configurations: " + sb.toString());
		}
	}
}
