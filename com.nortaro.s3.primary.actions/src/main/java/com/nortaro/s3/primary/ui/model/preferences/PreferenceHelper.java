package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * The Class PreferenceHelper.
 */
public class PreferenceHelper {
	/**
	 * Gets the rgb.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the rgb
	 */
	protected static RGB getRGB(String theKey) {
		// A blank stored value counts as unset, as does a missing one, so both fall back to the
		// registered default string below.
		String value = getPref().getString(theKey);
		
		if(value == null || value.length() == 0) value = getPref().getDefaultString(theKey);
		
		return convertToRGB(value);
	}
	
	/**
	 * Gets the default rgb.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the default rgb
	 */
	protected static RGB getDefaultRGB(String theKey) {
		String value = getPref().getDefaultString(theKey);
		
		return convertToRGB(value);
	}
	
	/**
	 * Convert to rgb.
	 * 
	 * @param theValue the the value
	 * 
	 * @return the rGB
	 */
	private static RGB convertToRGB( String theValue ) {
		
		// Null or empty input returns null instead of being parsed, so a key with no stored value
		// and no default gives a null colour.
		if(theValue != null && theValue.length() > 0) {
			return StringConverter.asRGB(theValue);
		}
		
		return null;	
	}
	
	/**
	 * Sets the rgb.
	 * 
	 * @param theKey the the key
	 * @param theValue the the value
	 */
	protected static void setRGB(String theKey, RGB theValue) {
		String value = StringConverter.asString(theValue);
		getPref().setValue(theKey,value);
	}
	
	/**
	 * Gets the int.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the int
	 */
	public static int getInt(String theKey) {
		int value = getPref().getInt(theKey);
		
		// A negative stored value is treated as unset and replaced by the default; zero and
		// positive values are returned as stored.
		if(value < 0) value = getDefaultInt(theKey);
		
		return value;
	}
	
	/**
	 * Gets the default int.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the default int
	 */
	public static int getDefaultInt(String theKey) {
		return getPref().getDefaultInt(theKey);
	}
	
	/**
	 * Sets the boolean.
	 * 
	 * @param theKey the the key
	 * @param theValue the the value
	 */
	public static void setBoolean(String theKey, boolean theValue) {
		getPref().setValue(theKey, theValue);
	}
	
	/**
	 * Gets the boolean.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the boolean
	 */
	public static boolean getBoolean(String theKey) {
		return getPref().getBoolean(theKey);
	}
	
	/**
	 * Gets the default boolean.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the default boolean
	 */
	public static boolean getDefaultBoolean(String theKey) {
		return getPref().getDefaultBoolean(theKey);
	}
	
	/**
	 * Sets the int.
	 * 
	 * @param theKey the the key
	 * @param theValue the the value
	 */
	public static void setInt(String theKey, int theValue) {
		getPref().setValue(theKey, theValue);
	}
	
	/**
	 * Gets the pref.
	 * 
	 * @return the pref
	 */
	public static Preferences getPref() {
		// Every call goes to the plugin's preference store; nothing is cached here.
		return PrimaryActionsPlugin.getDefault().getPluginPreferences();
	}
}
