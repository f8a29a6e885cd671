/*
 * Builds addresses into this application's plug-in bundle: platform:/plugin URIs for resources,
 * bundleclass URIs for classes, and SWT icon images read from the bundle's icons folder.
 */
package eu.britevex.esub.validator.gui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class BundleIdentifier {

	public final static String APP_NAME = "eSubmission Validator";
	public final static String PLUGIN_ID = "eu.britevex.esub.validator.rcp.gui";
	public final static String PLATFORM_PLUGIN_ID = "platform:/plugin/" + PLUGIN_ID;
	public final static String BUNDLE_CLASS_ID = "bundleclass://" + PLUGIN_ID;

	public static Bundle getBundle() {
		return Platform.getBundle(PLUGIN_ID);
	}

	/**
	 * The resource name is appended after a slash, so "icons/a.png" becomes
	 * platform:/plugin/eu.britevex.esub.validator.rcp.gui/icons/a.png.
	 */
	public static String getResource(String resourceName) {
		return PLATFORM_PLUGIN_ID + "/" + resourceName;
	}

	public static String getBundleClass(String className) {
		return BUNDLE_CLASS_ID + "/" + className;
	}

	/**
	 * Try-with-resources closes the stream once the image is decoded; the returned Image belongs
	 * to the caller, who must dispose it as with any SWT image.
	 */
	public static Image getIconImage(String iconName) throws IOException {
		try (InputStream is = (new URL(getResource("icons/" + iconName))).openConnection().getInputStream()) {
			return new Image(Display.getDefault(), is);
		}
	}

}
