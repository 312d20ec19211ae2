/*
 * Holds the default colors and cutoffs for the LOR and trace score quality metrics, plus the
 * preference key names for each band's cutoff and color.
 */
package com.nortaro.s3.primary.ui.model.preferences;

import org.eclipse.swt.graphics.RGB;

/**
 * Preference keys and default values for the LOR and trace score
 * quality metrics.
 */
public interface QualityMetricsPreferenceConstants {

	
	/**
	 * QualityColorPreferences uses these as colors 0, 1 and 2 of the LOR model.
	 */
	RGB DEFAULT_LOR_LOW_COLOR = new RGB(220, 0, 0);
	RGB DEFAULT_LOR_MED_COLOR = new RGB(255, 255, 12);
	RGB DEFAULT_LOR_HIGH_COLOR = new RGB (0, 220, 0);

	/**
	 * The low and medium values match the LOR model's two default cutoffs, and the high value
	 * equals its max of 1000.
	 */
	int DEFAULT_LOR_LOW_CUTOFF = 300;
	int DEFAULT_LOR_MED_CUTOFF = 600;
	int DEFAULT_LOR_HIGH_CUTOFF = 1000;

	/**
	 * Renaming a key string leaves any value already stored under the old name unread.
	 */
	String LOR_LOW_CUTOFF_PREFERENCE = "lorLowCutoff";
	String LOR_MED_CUTOFF_PREFERENCE = "lorMediumCutoff";
	String LOR_HIGH_CUTOFF_PREFERENCE = "lorHighCutoff";
	
	String LOR_LOW_COLOR_PREFERENCE = "lorLowColor";
	String LOR_MED_COLOR_PREFERENCE = "lorMediumColor";
	String LOR_HIGH_COLOR_PREFERENCE = "lorHighColor";
	
	RGB DEFAULT_TRACE_SCORE_LOW_COLOR = new RGB(225, 155, 155);
	RGB DEFAULT_TRACE_SCORE_MED_COLOR = new RGB(255, 255, 128);
	RGB DEFAULT_TRACE_SCORE_HIGH_COLOR = new RGB(136, 155, 247);

	int DEFAULT_TRACE_SCORE_LOW_CUTOFF = 15;
	int DEFAULT_TRACE_SCORE_MED_CUTOFF = 20;
	int DEFAULT_TRACE_SCORE_HIGH_CUTOFF = 100;

	String TRACE_SCORE_LOW_CUTOFF_PREFERENCE = "traceScoreLowCutoff";
	String TRACE_SCORE_MED_CUTOFF_PREFERENCE = "traceScoreMediumCutoff";
	String TRACE_SCORE_HIGH_CUTOFF_PREFERENCE = "traceScoreHighCutoff";
	
	String TRACE_SCORE_LOW_COLOR_PREFERENCE = "traceScoreLowColor";
	String TRACE_SCORE_MED_COLOR_PREFERENCE = "traceScorerMediumColor";
	String TRACE_SCORE_HIGH_COLOR_PREFERENCE = "traceScoreHighColor";
	
	
	
}
