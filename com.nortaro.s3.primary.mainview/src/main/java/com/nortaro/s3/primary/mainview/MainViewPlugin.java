/*
 * Holds the main view plug-in instance and looks up its message texts in a resource bundle loaded
 * at class initialization.
 */
package com.nortaro.s3.primary.mainview;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main view bundle: its icons (icons/) and its message texts (mainViewMessages.properties).
 */
public class MainViewPlugin extends AbstractUIPlugin
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.mainview.mainViewMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private static MainViewPlugin plugin;

	public MainViewPlugin()
	{
		// getDefault returns the most recently constructed instance, or null before any is
		// constructed.
		plugin = this;
	}

	public static MainViewPlugin getDefault()
	{
		return plugin;
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Missing keys come back as !key!.
			return '!' + key + '!';
		}
	}
}
