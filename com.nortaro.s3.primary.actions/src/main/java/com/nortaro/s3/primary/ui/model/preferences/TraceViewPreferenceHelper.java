package com.nortaro.s3.primary.ui.model.preferences;

import static com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceConstants.*;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * This helps user preferences by finding and setting certain types
 * of preferences. (Color, etc.)
 * 
 */
public class TraceViewPreferenceHelper extends PreferenceHelper{

	/**
	 * Returns the foreground color preference key for the specified
	 * nucleotide, such as
	 * {@link TraceViewPreferenceConstants#NT_T_FOREGROUND_PREFERENCE}.
	 * 
	 * @param theNt
	 *            the nucleotide (case insensitive)
	 * @return the foreground color preference key for the specified nucleotide
	 */
	public static String getPrefNtForegroundKey(char theNt) {

		// Every branch of the switch below assigns a key, so this method never returns null.
		String result = null;

		// Feel free to add support for additional foregrounds as needed
		char upperNt = Character.toUpperCase(theNt);
		// Matching is on the upper-cased character, so 'a' and 'A' both give the A key. Any other
		// character, such as 'R', '-' or a space, falls to the mixed key rather than failing.
		// Adding a base means adding a constant and a case here and in the background switch.
		switch (upperNt) {
		case 'A':
			result = NT_A_FOREGROUND_PREFERENCE;
			break;
		case 'C':
			result = NT_C_FOREGROUND_PREFERENCE;
			break;
		case 'G':
			result = NT_G_FOREGROUND_PREFERENCE;
			break;
		case 'T':
			result = NT_T_FOREGROUND_PREFERENCE;
			break;
		case 'N':
			result = NT_N_FOREGROUND_PREFERENCE;
			break;
		default:
			result = NT_MIXED_FOREGROUND_PREFERENCE;
			break;
		}

		return result;
	}

	/**
	 * Returns the "mixed" foreground color preference.
	 * 
	 * @return "mixed" foreground color preference
	 */
	public static String getPrefNtMixedForegroundKey() {
		// This is the same key the default branch above returns for any unrecognized character.
		return NT_MIXED_FOREGROUND_PREFERENCE;
	}

	/**
	 * Returns true if the specified preference represents an A nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents an A nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtAForeground(String theKey) {
		// Calling equals on the argument means a null key throws NullPointerException; the same
		// holds for every isPrefNt check in this class. The comparison is exact and
		// case-sensitive.
		return theKey.equals(NT_A_FOREGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a C nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a C nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtCForeground(String theKey) {
		return theKey.equals(NT_C_FOREGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a T nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a T nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtTForeground(String theKey) {
		return theKey.equals(NT_T_FOREGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a G nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a G nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtGForeground(String theKey) {
		return theKey.equals(NT_G_FOREGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents an N nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents an N nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtNForeground(String theKey) {
		return theKey.equals(NT_N_FOREGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents the "mixed" nucleotide
	 * foreground.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents the "mixed" nucleotide
	 *         foreground
	 */
	public static boolean isPrefNtMixedForeground(String theKey) {
		return theKey.equals(NT_MIXED_FOREGROUND_PREFERENCE);
	}


	/**
	 * Returns the background color preference key for the specified
	 * nucleotide, such as
	 * {@link TraceViewPreferenceConstants#NT_T_BACKGROUND_PREFERENCE}.
	 * 
	 * @param theNt
	 *            the nucleotide (case insensitive)
	 * @return the background color preference key for the specified nucleotide
	 */
	public static String getPrefNtBackgroundKey(char theNt) {

		String result = null;

		// Feel free to add support for additional background as needed
		char upperNt = Character.toUpperCase(theNt);
		// Mirrors the foreground switch: case-insensitive, and anything outside A, C, G, T and N
		// maps to the mixed background key, so the result is never null.
		switch (upperNt) {
		case 'A':
			result = NT_A_BACKGROUND_PREFERENCE;
			break;
		case 'C':
			result = NT_C_BACKGROUND_PREFERENCE;
			break;
		case 'G':
			result = NT_G_BACKGROUND_PREFERENCE;
			break;
		case 'T':
			result = NT_T_BACKGROUND_PREFERENCE;
			break;
		case 'N':
			result = NT_N_BACKGROUND_PREFERENCE;
			break;
		default:
			result = NT_MIXED_BACKGROUND_PREFERENCE;
			break;
		}

		return result;
	}

	/**
	 * Returns the "mixed" background color preference.
	 * 
	 * @return "mixed" background color preference
	 */
	public static String getPrefNtMixedBackgroundKey() {
		return NT_MIXED_BACKGROUND_PREFERENCE;
	}

	/**
	 * Returns true if the specified preference represents an A nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents an A nucleotide
	 *         background
	 */
	public static boolean isPrefNtABackground(String theKey) {
		return theKey.equals(NT_A_BACKGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a C nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a C nucleotide
	 *         background
	 */
	public static boolean isPrefNtCBackground(String theKey) {
		return theKey.equals(NT_C_BACKGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a T nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a T nucleotide
	 *         background
	 */
	public static boolean isPrefNtTBackground(String theKey) {
		return theKey.equals(NT_T_BACKGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents a G nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents a G nucleotide
	 *         background
	 */
	public static boolean isPrefNtGBackground(String theKey) {
		return theKey.equals(NT_G_BACKGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents an N nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents an N nucleotide
	 *         background
	 */
	public static boolean isPrefNtNBackground(String theKey) {
		return theKey.equals(NT_N_BACKGROUND_PREFERENCE);
	}

	/**
	 * Returns true if the specified preference represents the "mixed" nucleotide
	 * background.
	 * 
	 * @param theKey
	 *            the key to compare
	 * @return true if the specified preference represents the "mixed" nucleotide
	 *         background
	 */
	public static boolean isPrefNtMixedBackground(String theKey) {
		return theKey.equals(NT_MIXED_BACKGROUND_PREFERENCE);
	}


	/**
	 * Return the foreground color for "A" calls.
	 *
	 * @return the foreground color for "A" calls
	 */
	public static RGB getNtAForeground() {
		// Returns null when neither a stored value nor a default exists for this key; see getRGB.
		return getRGB(NT_A_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for "A" calls.
	 *
	 * @param theValue New color
	 */
	public static void setNtAForeground(RGB theValue) {
		setRGB(NT_A_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the foreground color for "C" calls.
	 * 
	 * @return the foreground color for "C" calls
	 */
	public static RGB getNtCForeground() {
		return getRGB(NT_C_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for "C" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtCForeground(RGB theValue) {
		setRGB(NT_C_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the foreground color for "G" calls.
	 * 
	 * @return the foreground color for "G" calls
	 */
	public static RGB getNtGForeground() {
		return getRGB(NT_G_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for "G" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtGForeground(RGB theValue) {
		setRGB(NT_G_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the foreground color for "T" calls.
	 * 
	 * @return the foreground color for "T" calls
	 */
	public static RGB getNtTForeground() {
		return getRGB(NT_T_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for "T" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtTForeground(RGB theValue) {
		setRGB(NT_T_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the foreground color for "N" calls.
	 * 
	 * @return the foreground color for "N" calls
	 */
	public static RGB getNtNForeground() {
		return getRGB(NT_N_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for "N" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtNForeground(RGB theValue) {
		setRGB(NT_N_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the foreground color for mixed calls.
	 * 
	 * @return the foreground color for mixed calls
	 */
	public static RGB getNtMixedForeground() {
		return getRGB(NT_MIXED_FOREGROUND_PREFERENCE);
	}


	/**
	 * Sets the foreground color for mixed calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtMixedForeground(RGB theValue) {
		setRGB(NT_MIXED_FOREGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for "A" calls.
	 * 
	 * @return the background color for "A" calls
	 */
	public static RGB getNtABackground() {
		return getRGB(NT_A_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for "A" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtABackground(RGB theValue) {
		setRGB(NT_A_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for "C" calls.
	 * 
	 * @return the background color for "C" calls
	 */
	public static RGB getNtCBackground() {
		return getRGB(NT_C_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for "C" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtCBackground(RGB theValue) {
		setRGB(NT_C_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for "G" calls.
	 * 
	 * @return the background color for "G" calls
	 */
	public static RGB getNtGBackground() {
		return getRGB(NT_G_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for "G" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtGBackground(RGB theValue) {
		setRGB(NT_G_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for "T" calls.
	 * 
	 * @return the background color for "T" calls
	 */
	public static RGB getNtTBackground() {
		return getRGB(NT_T_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for "T" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtTBackground(RGB theValue) {
		setRGB(NT_T_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for "N" calls.
	 * 
	 * @return the background color for "N" calls
	 */
	public static RGB getNtNBackground() {
		return getRGB(NT_N_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for "N" calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtNBackground(RGB theValue) {
		setRGB(NT_N_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Return the background color for mixed calls.
	 * 
	 * @return the background color for mixed calls
	 */
	public static RGB getNtMixedBackground() {
		return getRGB(NT_MIXED_BACKGROUND_PREFERENCE);
	}


	/**
	 * Sets the background color for mixed calls.
	 * 
	 * @param theValue New color
	 */
	public static void setNtMixedBackground(RGB theValue) {
		setRGB(NT_MIXED_BACKGROUND_PREFERENCE, theValue);
	}


	/**
	 * Returns an RGB object for the specified key or null if the key does not exist.
	 * 
	 * @param theKey the key to check
	 * @return and RGB object for the specified key or null if the key does not exist
	 */
	public static RGB getRGB(String theKey) {

		RGB result = null;
		// An empty string is treated the same as no value.
		String stringRGB = getPref().getString(theKey);

		// Fall back to the default value when no value is set
		if (stringRGB == null || stringRGB.length() == 0) {
			stringRGB = getPref().getDefaultString(theKey);
		}

		// Guarding the empty case keeps "" away from StringConverter.asRGB, which expects "r,g,b"
		// such as "0,100,0" and throws DataFormatException on text it cannot parse. A malformed
		// stored value still throws. The result is null when both the value and the default are
		// empty.
		if (stringRGB != null && stringRGB.length() > 0) {
			result = StringConverter.asRGB(stringRGB);
		}

		return result;
	}


	/**
	 * Return the preferences for this plugin.
	 * 
	 * @return the preferences for this plugin.
	 */
	public static Preferences getPref() {

		Preferences result = null;

		// Without a plugin instance the helper still returns colors, using defaults built on the
		// fly.
		if (PrimaryActionsPlugin.getDefault() != null) {
			result = PrimaryActionsPlugin.getDefault().getPluginPreferences();
		} else {
			// A new instance is built on every call, so anything written to it is gone by the next
			// call, and each call resolves the default colors again.
			result = getDummyPref();
		}

		return result;
	}


	/**
	 * Used when the plugin is not available.
	 * 
	 * @return preferences holding only the nucleotide color defaults
	 */
	private static Preferences getDummyPref() {

		// Only the nucleotide foreground and background defaults are set here; the quality colors
		// and cut-offs from the constants class are not. Both initializers call
		// Display.getDefault, so a display is needed even when the plugin is absent.
		Preferences pref = new Preferences();
		TraceViewPreferenceInitializer.initNtBaseForegroundColorDefaults(pref);
		TraceViewPreferenceInitializer.initNtBaseBackgroundColorDefaults(pref);
		return pref;
	}

}
