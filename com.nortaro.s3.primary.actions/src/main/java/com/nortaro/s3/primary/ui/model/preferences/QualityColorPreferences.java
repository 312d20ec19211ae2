/*
 * Builds, caches and supplies defaults for the three-band color range models that color pure QV,
 * mixed QV, LOR and trace score values. Each getter creates its model on its first call under a
 * fixed key, loads it from the PrimaryActionsPlugin preferences, and then returns that one static
 * instance, so every caller edits and saves the same object.
 */
package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.ui.model.MultiColorRangeModel;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class QualityColorPreferences {

	/**
	 * Level codes 0 to 2 line up with the color indices set below: 0 for the bad or low color, 1
	 * for ok or medium, 2 for good or high.
	 */
	public static final int LOW_QUALITY = 0;
	public static final int MEDIUM_QUALITY = 1;
	public static final int HIGH_QUALITY = 2;
	
	/**
	 * These stay null until their getter first runs, and nothing here clears them again.
	 */
	private static MultiColorRangeModel pureQvBarModel;
	private static MultiColorRangeModel mixedQvBarModel;
	private static MultiColorRangeModel qualityScoreModel;
	
	private static MultiColorRangeModel lorModel;
	private static MultiColorRangeModel traceScoreModel;
	
	/**
	 * The getter and initializeDefaultPreferences must pass the same key for a model to find the
	 * defaults stored for it.
	 */
	private static final String PURE_QV_KEY = "pureQv";
	private static final String MIXED_QV_KEY = "mixedQv";
	private static final String LOR_KEY = "lor";
	private static final String TRACE_SCORE_KEY = "traceScore";
	
	/**
	 * Display.getCurrent() is null off the UI thread, so the first call to this or any other
	 * getter belongs on the UI thread; the 3 is the band count.
	 */
	public static MultiColorRangeModel getPureQvBarModel() {
		if (pureQvBarModel == null) {
			pureQvBarModel = new MultiColorRangeModel(Display.getCurrent(), 3, PURE_QV_KEY);
			pureQvBarModel.load(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		}
		return pureQvBarModel;
	}
	
	public static MultiColorRangeModel getMixedQvBarModel() {
		if (mixedQvBarModel == null) {
			mixedQvBarModel = new MultiColorRangeModel(Display.getCurrent(), 3, MIXED_QV_KEY);
			mixedQvBarModel.load(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		}
		return mixedQvBarModel;
	}
	
	public static MultiColorRangeModel getLorModel() {
		if (lorModel == null) {
			lorModel = new MultiColorRangeModel(Display.getCurrent(), 3, LOR_KEY);
			lorModel.load(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		}
		return lorModel;
	}
	
	public static MultiColorRangeModel getTraceScoreModel() {
		if (traceScoreModel == null) {
			traceScoreModel = new MultiColorRangeModel(Display.getCurrent(), 3, TRACE_SCORE_KEY);
			traceScoreModel.load(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		}
		return traceScoreModel;
	}
	
	/**
	 * Stores the default ranges and colors of the pure QV, mixed QV, LOR and
	 * trace score models in the plugin preferences.
	 */
	public static void initializeDefaultPreferences() {
		// The workbench display is used here instead of Display.getCurrent(), so this does not
		// depend on the calling thread, but the workbench must already exist.
		Display display = PlatformUI.getWorkbench().getDisplay();
		Preferences ps = PrimaryActionsPlugin.getDefault().getPluginPreferences();
		
		// Pure QV default runs from 0 to 100 and is split at 15 and 20, so 12 lands in the bad
		// band, 17 in ok and 40 in good; save gets true here, while the preference page saves with
		// false.
		MultiColorRangeModel model = new MultiColorRangeModel(display, 3, PURE_QV_KEY);
		model.setMin(0);
		model.setCutoffs(new int [] {15, 20});
		model.setMax(100);
		model.setColor(0, TraceViewPreferenceConstants.DEFAULT_QV_BAD_COLOR);
		model.setColor(1, TraceViewPreferenceConstants.DEFAULT_QV_OK_COLOR);
		model.setColor(2, TraceViewPreferenceConstants.DEFAULT_QV_GOOD_COLOR);
		model.save(ps, true);
		
		model = new MultiColorRangeModel(display, 3, MIXED_QV_KEY);
		model.setMin(0);
		model.setCutoffs(new int [] {10, 16});
		model.setMax(100);
		model.setColor(0, TraceViewPreferenceConstants.DEFAULT_MIXED_QV_BAD_COLOR);
		model.setColor(1, TraceViewPreferenceConstants.DEFAULT_MIXED_QV_OK_COLOR);
		model.setColor(2, TraceViewPreferenceConstants.DEFAULT_MIXED_QV_GOOD_COLOR);
		model.save(ps, true);
		
		model = new MultiColorRangeModel(display, 3, LOR_KEY);
		model.setMin(0);
		// These LOR and trace score cutoffs repeat the DEFAULT_*_CUTOFF constants as literals, so
		// changing one side leaves the other unchanged.
		model.setCutoffs(new int [] {300, 600});
		model.setMax(1000);
		model.setColor(0, QualityMetricsPreferenceConstants.DEFAULT_LOR_LOW_COLOR);
		model.setColor(1, QualityMetricsPreferenceConstants.DEFAULT_LOR_MED_COLOR);
		model.setColor(2, QualityMetricsPreferenceConstants.DEFAULT_LOR_HIGH_COLOR);
		model.save(ps, true);
		
		model = new MultiColorRangeModel(display, 3, TRACE_SCORE_KEY);
		model.setMin(0);
		model.setCutoffs(new int [] {15, 20});
		model.setMax(100);
		model.setColor(0, QualityMetricsPreferenceConstants.DEFAULT_TRACE_SCORE_LOW_COLOR);
		model.setColor(1, QualityMetricsPreferenceConstants.DEFAULT_TRACE_SCORE_MED_COLOR);
		model.setColor(2, QualityMetricsPreferenceConstants.DEFAULT_TRACE_SCORE_HIGH_COLOR);
		model.save(ps, true);
		
	}
	

}
