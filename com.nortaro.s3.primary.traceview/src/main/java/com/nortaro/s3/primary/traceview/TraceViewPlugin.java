package com.nortaro.s3.primary.traceview;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The trace editor's plug-in; it owns the editor's texts, read from TraceViewPluginResources.properties.
 */
public class TraceViewPlugin extends AbstractUIPlugin
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.traceview.TraceViewPluginResources"; //$NON-NLS-1$

	/**
	 * Loaded once, at class initialization. A missing bundle fails class loading, not each
	 * individual lookup.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
			// The key itself is returned, so the UI shows readable text instead of failing.
			return key;
		}
	}
}
