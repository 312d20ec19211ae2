/*
 * Looks up UI model texts, such as the print settings errors, in a resource bundle loaded once at
 * class initialization.
 */
package com.nortaro.s3.primary.ui.model;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of this package, read from uiModelMessages.properties.
 */
public class UiModelMessages
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.ui.model.uiModelMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private UiModelMessages()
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
			// A missing key returns !key!, so the gap is visible rather than an exception.
			return '!' + key + '!';
		}
	}
}
