/*
 * Looks up this package's display texts by key in a resource bundle that is loaded once, when the
 * class is first used.
 */
package com.nortaro.s3.ui.components.table;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of this package, read from uiComponentMessages.properties.
 */
public class UiComponentMessages
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.ui.components.table.uiComponentMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private UiComponentMessages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key shows as the key between exclamation marks ("title" gives "!title!")
			// rather than throwing.
			return '!' + key + '!';
		}
	}
}
