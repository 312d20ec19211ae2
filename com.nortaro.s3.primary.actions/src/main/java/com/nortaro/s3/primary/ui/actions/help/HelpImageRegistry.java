package com.nortaro.s3.primary.ui.actions.help;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * A registry of key/Image pairs.
 * 
 */
public class HelpImageRegistry {
	/** ImageRegistry for this plug-in */
	private static ImageRegistry registry = new ImageRegistry();

	/**
	 * The key to help for the quality values chart view
	 */
	public static final String QV_CHART_HELP_KEY = "qvchart.help";

	// image sub-directory on the classpath
	private static final String ICONS = "icons";

	// name of the quality values helper icon
	private static final String QV_CHART_HELP_ICON = "QualityValuesChart.gif";

	// register the help images
	static {
		// Runs once, when the class is first loaded. The no-argument ImageRegistry needs a Display
		// on the loading thread. Only the descriptor is stored; the Image is created on the first
		// getImage.
		registry.put(QV_CHART_HELP_KEY,
				ImageDescriptor.createFromFile(HelpImageRegistry.class,
						getIconPath(QV_CHART_HELP_ICON)));
	}

	/**
	 * Returns the image path for the specified icon
	 * 
	 * @param iconFile
	 *            file name of icon
	 * @return image path for the specified icon
	 */
	private static String getIconPath(String iconFile) {
		// Builds a path relative to this class's package, for example
		// "icons/QualityValuesChart.gif".
		return new StringBuffer(ICONS).append("/").append(iconFile).toString();
	}

	/**
	 * Returns the <code>ImageDescriptor</code> identified by the given key, or
	 * <code>null</code> if it does not exist.
	 * 
	 * @param key
	 *            key to get image descriptor for
	 * @return ImageDescriptor identified by given key
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		// Returns null for a key that was never registered.
		return registry.getDescriptor(key);
	}

	/**
	 * Returns the image associated with the given key in this registry, or
	 * <code>null</code> if it does not exist.
	 * 
	 * @param key
	 *            key to get resource for
	 * @return Image associated with key
	 */
	public static Image getImage(String key) {
		// The registry owns the returned Image, so callers must not dispose it.
		return registry.get(key);
	}
}
