/*
 * Offers static lookup of this package's texts, loaded once at class initialisation; the private
 * constructor keeps it from being instantiated.
 */
package com.nortaro.s3.ui.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of this package, read from messages.properties.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.ui.components.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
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
			// A missing key returns the key wrapped in '!', e.g. ok becomes !ok!, rather than
			// throwing.
			return '!' + key + '!';
		}
	}
}
