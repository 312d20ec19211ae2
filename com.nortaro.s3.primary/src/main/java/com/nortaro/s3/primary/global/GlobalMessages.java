package com.nortaro.s3.primary.global;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;

/**
 * The program's shared message texts (globalMessages.properties, loaded by PrimaryCorePlugin).
 */
public class GlobalMessages
{
	private GlobalMessages()
	{
	}

	public static String getString(String key)
	{
		// Uses the same lookup as PrimaryAnalysisPlugin, so both read one bundle.
		return PrimaryCorePlugin.getString(key);
	}
}
