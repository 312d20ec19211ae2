package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * This initializes trace view preferences.
 */
public class TraceViewPreferenceInitializer {

	/**
	 * Initialize these trace view preferences, which are stored in the
	 * plugin preferences.
	 */
	public static void initializeDefaultPreferences() {

		// Unlike the helper's getPref, this does not check for a missing plugin instance. It must
		// run only after the plugin exists, or it throws NullPointerException.
		Preferences pref = PrimaryActionsPlugin.getDefault().getPluginPreferences();
		initNtBaseForegroundColorDefaults(pref);
		initNtBaseBackgroundColorDefaults(pref);

	}


	/**
	 * Initialize the default nucleotide base foreground colors.
	 *
	 * @param thePref The preference
	 */
	static void initNtBaseForegroundColorDefaults(Preferences thePref) {

		// Display.getDefault creates a display on the calling thread if none exists yet. System
		// colors belong to the display and must not be disposed; only their RGB values are read
		// and stored.
		Display display = Display.getDefault();
		Color color;

		// Feel free to add support for additional foregrounds as needed

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_A_FOREGROUND);
		// setDefault changes only the default, so a value the user has stored keeps priority. The
		// helper's getRGB reads this default when no value is set.
		thePref.setDefault(TraceViewPreferenceConstants.NT_A_FOREGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_C_FOREGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_C_FOREGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_G_FOREGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_G_FOREGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_T_FOREGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_T_FOREGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_N_FOREGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_N_FOREGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_MIXED_FOREGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_MIXED_FOREGROUND_PREFERENCE, getRGBString(color));

	}


	/**
	 * Initialize the default nucleotide base background colors.
	 *
	 * @param thePref The preference
	 */
	static void initNtBaseBackgroundColorDefaults(Preferences thePref) {

		Display display = Display.getDefault();
		Color color;

		// Feel free to add support for additional backgrounds as needed

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_A_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_A_BACKGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_C_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_C_BACKGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_G_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_G_BACKGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_T_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_T_BACKGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_N_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_N_BACKGROUND_PREFERENCE, getRGBString(color));

		color = display.getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_MIXED_BACKGROUND);
		thePref.setDefault(TraceViewPreferenceConstants.NT_MIXED_BACKGROUND_PREFERENCE, getRGBString(color));

	}


	/**
	 * Returns an RGBString for the specified color.
	 *
	 * @param theColor the color to represent as a String
	 * @return the String representation of the specified color.
	 */
	private static String getRGBString(Color theColor) {
		return getRGBString(theColor.getRGB());
	}


	/**
	 * Returns an RGBString for the specified color.
	 *
	 * @param theRGB the rgb (color) to represent as a string
	 * @return the string representation of the specified rgb (color)
	 */
	private static String getRGBString(RGB theRGB) {
		// Produces the comma-separated form that StringConverter.asRGB reads back; for example,
		// RGB(0, 0, 255) becomes "0,0,255".
		return StringConverter.asString(theRGB);
	}

}
