/*
 * Registers default values for the trace print settings in the PrimaryActionsPlugin preferences,
 * and takes every value from PrintSettingsDefaultLoader.
 */
package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;

import org.eclipse.core.runtime.Preferences;

/**
 * Initializes the default values of the trace print settings.
 */
public class TracePrintSetupPreferenceInitializer {
	
	/**
	 * Only the default layer is written, so a value the user has already saved still takes
	 * precedence, and readers must use these exact key strings.
	 */
	public static void initializeDefaultPreferences() {
		
		Preferences pref = PrimaryActionsPlugin
				.getDefault().getPluginPreferences();

	    /* Set the defaults for the Trace user preference entries.          */
	    /*                                                                  */
	    pref.setDefault("sample.print.panels.per.page", 
	    		    PrintSettingsDefaultLoader.getDefaultPanelsPerPage()); //$NON-NLS-1$
                                                           
	    pref.setDefault("sample.print.points.per.panel", 
	    		PrintSettingsDefaultLoader.getDefaultPointsPerPanel()); //$NON-NLS-1$
                                                           
	    pref.setDefault("sample.print.is.user.defined.y.scale.max", 
	    		    PrintSettingsDefaultLoader.getDefaultIsUserDefinedYScaleMax());

	    pref.setDefault("sample.print.y.scale.max", 
	    		PrintSettingsDefaultLoader.getDefaultUserDefinedYScaleMax()); //$NON-NLS-1$

	    // QV bars and QV values have separate keys, so each can default on or off by itself.
	    pref.setDefault("sample.print.is.show.qv.bars", 
	    		PrintSettingsDefaultLoader.getDefaultShowQvBars());

	    pref.setDefault("sample.print.is.show.qv.values", 
	    		PrintSettingsDefaultLoader.getDefaultShowQvValues());

	    pref.setDefault("sample.print.is.orientation.landscape", 
	    		PrintSettingsDefaultLoader.getDefaultOrientationLandscape());


	    //Default Trace :
	    pref.setDefault("sample.print.electropherogram", 
	    		PrintSettingsDefaultLoader.getDefaultIsTracePrintSelected("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"));

	    // The trim default is looked up with the same id string as the electropherogram selection
	    // just above, so both come from one entry.
	    pref.setDefault("sample.print.electropherogram.isTrim", 
	    		PrintSettingsDefaultLoader.getDefaultIsTraceTrimSelected("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"));
	    
	    
	    // Annotation and the sequence below use the same selection lookup, each with its own id
	    // string.
	    pref.setDefault("sample.print.annotation", 
	    		PrintSettingsDefaultLoader.getDefaultIsTracePrintSelected("com.nortaro.s3.primary.actions.tracePrintDefault.annotation"));

	    pref.setDefault("sample.print.sequence", 
	    		PrintSettingsDefaultLoader.getDefaultIsTracePrintSelected("com.nortaro.s3.primary.actions.tracePrintDefault.sequence"));

	}

}
