/*
 * Offers static lookup of this package's texts; the bundle loads once, when the class is first
 * used.
 */
package com.nortaro.s3.primary.ui.traceview;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of this package, read from traceViewMessages.properties.
 */
public class TraceViewMessages
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.ui.traceview.traceViewMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private TraceViewMessages()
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
			// A missing key shows as the key between exclamation marks, e.g. title gives !title!,
			// so an untranslated text stands out instead of failing.
			return '!' + key + '!';
		}
	}
}
