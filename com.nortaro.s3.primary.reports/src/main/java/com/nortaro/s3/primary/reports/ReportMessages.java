/*
 * Looks up report texts, such as the settings dialog and status line strings, in a resource bundle
 * loaded once at class initialization.
 */
package com.nortaro.s3.primary.reports;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message texts of the reports, read from reportMessages.properties.
 */
public class ReportMessages
{
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.reports.reportMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ReportMessages()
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
			// A missing key yields !key! instead of an exception.
			return '!' + key + '!';
		}
	}
}
