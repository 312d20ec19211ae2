package com.nortaro.s3.ui.printing;

import com.nortaro.s3.core.model.PluginValueLocator;
import com.nortaro.s3.core.model.S3ValueLocator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Plugin;

/**
 * The printing plug-in: it owns the texts of the printed trace pages and of the print preview,
 * read from PrintingPluginResources.properties.
 */
public class PrintingPlugin extends Plugin
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.ui.printing.PrintingPluginResources"; //$NON-NLS-1$

	/**
	 * Loaded when the class initialises; a missing bundle stops the class from loading at all.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private static PrintingPlugin inst;

	public PrintingPlugin()
	{
		super();
		// getDefault returns the last instance constructed, and null before any.
		inst = this;
	}

	public static Plugin getDefault()
	{
		return inst;
	}

	/**
	 * @return the text of the key, or the key itself if the bundle has none
	 */
	public static String getResourceString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/**
	 * @return the locator of the objects other plug-ins provide, e.g. the colour providers of the printed panels
	 */
	public static PluginValueLocator getPluginValueLocator()
	{
		return S3ValueLocator.getInstance();
	}
}
