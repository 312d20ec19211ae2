/*
 * Static access to the sliding quality-value window and low-quality threshold preferences, both
 * defaulting to 20. Defaults are registered when the class is first used. Saving writes both
 * values, and it triggers a tag recalculation only when either differs from the stored value.
 */
package com.nortaro.s3.primary.model;

import org.eclipse.core.runtime.Preferences;

public class QualityMetricsPreferences
{
	private static int slidingQvWindow = 20;
	private static int lowQualityThreshold = 20;

	static
	{
		// Runs once on first use of the class, so getDefault must already return the plugin.
		initializeDefaultPreferences();
	}

	public static void initializeDefaultPreferences()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();		
		pref.setDefault(PrimaryCorePlugin.SLIDING_QV_WINDOW_FOR_LOR, slidingQvWindow);
		pref.setDefault(PrimaryCorePlugin.LOW_QV_THRESHOLD_FOR_LOR, lowQualityThreshold);
	}

	/**
	 * The default getters return the registered default, while getCrlQVThreshold and getCrlWindow
	 * return the stored value, which falls back to that default.
	 */
	public static int getDefaultCrlQVThreshold()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		return pref.getDefaultInt(PrimaryCorePlugin.LOW_QV_THRESHOLD_FOR_LOR);		
	}	

	public static int getDefaultCrlWindow()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		return pref.getDefaultInt(PrimaryCorePlugin.SLIDING_QV_WINDOW_FOR_LOR);		
	}	

	public static int getCrlQVThreshold()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		return pref.getInt(PrimaryCorePlugin.LOW_QV_THRESHOLD_FOR_LOR);		
	}	

	public static int getCrlWindow()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		return pref.getInt(PrimaryCorePlugin.SLIDING_QV_WINDOW_FOR_LOR);		
	}

	public static void saveCrlPreferences(int window, int threshold)
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		
		int origWindow = QualityMetricsPreferences.getCrlWindow();
		int origThreashold = QualityMetricsPreferences.getCrlQVThreshold();
		
		// E.g. with 20/20 stored, saving 20/25 writes both values and recalculates, while saving
		// 20/20 does nothing.
		if ((origWindow != window) || (origThreashold != threshold))
		{		
			pref.setValue(PrimaryCorePlugin.SLIDING_QV_WINDOW_FOR_LOR, window);
			pref.setValue(PrimaryCorePlugin.LOW_QV_THRESHOLD_FOR_LOR, threshold);

			PrimaryAnalysisModelManager.getInstance().getTagChangedMediator().calcTagChanged();
		}
	}
}
