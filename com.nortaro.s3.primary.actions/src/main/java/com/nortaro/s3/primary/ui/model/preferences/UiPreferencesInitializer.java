package com.nortaro.s3.primary.ui.model.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Sets preference defaults by delegating to the quality color, trace view and trace print setup
 * initializers, each filling its own area.
 */
public class UiPreferencesInitializer extends AbstractPreferenceInitializer {

	/**
	 * Default constructor
	 */
	public UiPreferencesInitializer() {
		super();
	}

	/**
	 * Initializes the default values of the quality color, trace view and
	 * trace print setup preferences.
	 */
	public void initializeDefaultPreferences() {
		QualityColorPreferences.initializeDefaultPreferences();
		TraceViewPreferenceInitializer.initializeDefaultPreferences();
		TracePrintSetupPreferenceInitializer.initializeDefaultPreferences();
	}

}
