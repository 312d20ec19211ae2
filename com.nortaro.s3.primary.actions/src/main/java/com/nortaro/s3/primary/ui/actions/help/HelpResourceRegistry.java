package com.nortaro.s3.primary.ui.actions.help;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * A registry of key/Image pairs.
 * 
 */
public class HelpResourceRegistry {
	/** ImageRegistry for this plug-in */
	private static ImageRegistry registry = new ImageRegistry();

	/**
	 * The key to help for the quality values chart view
	 */
	public static final String QV_CHART_HELP_KEY = "qvchart.help";

	/**
	 * The key for the quality values chart example image
	 */
	public static final String QV_CHART_EXAMPLE_KEY = "qvchar.example";

	/**
	 * The key for the information help
	 */
	public static final String INFO_KEY = "info.help";

	/**
	 * The key for the dot help
	 */
	public static final String DOT_KEY = "dot.help";

	/**
	 * The key for the mixed bases help
	 */
	public static final String MIXED_BASES_HELP_KEY = "mixedBases.help";

	// image sub-directory on the classpath
	private static final String ICONS = "icons";

	// name of the quality values helper icon
	private static final String QV_CHART_HELP_ICON = "QualityValuesChart.gif";

	// name of the quality values example image
	private static final String QV_CHART_EXAMPLE_ICON = "example_qv_bars.gif";

	// name of the information icon
	private static final String INFO_ICON = "info_24x24.gif";

	// name of the dot icon
	private static final String DOT_ICON = "blueDot16.gif";

	// name of the mixed bases help image
	private static final String MIXED_BASES_HELP_ICON = "MixedBases.jpg";

	// register the help images
	static {
		// Each key may be registered only once, because ImageRegistry.put rejects a key that
		// already exists. Adding an image therefore needs a new, distinct key. The no-argument
		// registry also needs a Display on the thread that loads this class.
		registry.put(QV_CHART_HELP_KEY,
				ImageDescriptor.createFromFile(HelpResourceRegistry.class,
						getIconPath(QV_CHART_HELP_ICON)));
		registry.put(QV_CHART_EXAMPLE_KEY,
				ImageDescriptor.createFromFile(HelpResourceRegistry.class,
						getIconPath(QV_CHART_EXAMPLE_ICON)));
		registry.put(INFO_KEY,
				ImageDescriptor.createFromFile(HelpResourceRegistry.class,
						getIconPath(INFO_ICON)));
		registry.put(DOT_KEY,
				ImageDescriptor.createFromFile(HelpResourceRegistry.class,
						getIconPath(DOT_ICON)));
		registry.put(MIXED_BASES_HELP_KEY,
				ImageDescriptor.createFromFile(HelpResourceRegistry.class,
						getIconPath(MIXED_BASES_HELP_ICON)));
	}

	/**
	 * Returns the image path for the specified icon
	 * 
	 * @param iconFile
	 *            file name of icon
	 * @return image path for the specified icon
	 */
	private static String getIconPath(String iconFile) {
		// The path is resolved relative to this class's package, for example
		// "icons/blueDot16.gif".
		return ICONS + "/" + iconFile;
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
		// Returns null for an unregistered key. Descriptors let callers build their own images,
		// which they then own.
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
		// The Image is created on first request and is owned by the registry, so callers must not
		// dispose it.
		return registry.get(key);
	}

}
