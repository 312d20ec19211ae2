package com.nortaro.s3.primary.analysis;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;

/**
 * The analysis messages of the operations; they are kept in the global message bundle.
 */
public class PrimaryAnalysisPlugin
{
	private PrimaryAnalysisPlugin()
	{
	}

	public static String getString(String key)
	{
		// Delegates to PrimaryCorePlugin, so keys resolve from the global message bundle.
		return PrimaryCorePlugin.getString(key);
	}
}
