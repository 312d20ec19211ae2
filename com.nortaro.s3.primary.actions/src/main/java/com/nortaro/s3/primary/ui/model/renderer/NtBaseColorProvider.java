/*
 * Maps nucleotide letters to foreground colors and, through a nested provider, to background
 * colors. Each letter color is loaded lazily from preferences on first request and kept in a field
 * until updateColor replaces it. Lookup uses the JFace store when one is set, otherwise
 * TraceViewPreferenceHelper, with a default color as fallback. Subclasses change the source of the
 * colors by overriding the two protected getColorFromPref methods.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.algorithms.shared.swtplot.ILetterColorProvider;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class NtBaseColorProvider extends ColorProvider implements ILetterColorProvider {

	/**
	 * Letters passed to getColorFromPref(char) to select the per-letter preference key.
	 */
	public static char NT_A = 'A';
	public static char NT_C = 'C';
	public static char NT_T = 'T';
	public static char NT_G = 'G';
	public static char NT_N = 'N';

	
	/**
	 * A null field means not yet loaded, and the matching getter fills it on its next call.
	 */
	protected Color ntAColor;
	protected Color ntCColor;
	protected Color ntTColor;
	protected Color ntGColor;
	protected Color ntNColor;
	
	protected Color ntMixedColor;
	
	protected Color defaultColor;
	protected Color blackColor;
	
	
	/**
	 * Created only by the two-argument constructor; it stays null after the no-argument one.
	 */
	protected NtBaseBackgroundColorProvider backgroundColorProvider = null;
	

	public NtBaseColorProvider() {
		super();
	}

	public NtBaseColorProvider(Display theDisplay, IPreferenceStore theStore) {
		super(theDisplay, theStore);
		backgroundColorProvider = new NtBaseBackgroundColorProvider(theDisplay, theStore);
	}
	
	
	/**
	 * Case-insensitive: 'a' and 'A' both give the A color, '-' gives black, and any other char,
	 * such as 'R' or '*', gives the mixed color.
	 */
	public Color getColor(char ch) {
		//A, C, G, T, N, -, mixed
		switch (Character.toUpperCase(ch)) {
			case 'A': return getNtAColor();
			case 'C': return getNtCColor();
			case 'G': return getNtGColor();
			case 'T': return getNtTColor();
			case 'N': return getNtNColor();
			case '-': return getBlackColor();
			default:  return getNtMixedColor();
		}
	}
	
	/**
	 * Without a nested provider the default color, magenta here, is returned.
	 */
	public Color getBackgroundColor(char ch) {
		if (backgroundColorProvider != null) {
			return backgroundColorProvider.getColor(ch);
		} else {
			return getDefaultColor();
		}
	}
	
	/**
	 * Foreground keys set fields here, and any other key is passed on to the background provider,
	 * which sets its own field only if the key is a background key. Colors come from the shared
	 * RGB cache, so equal RGBs reuse one Color.
	 */
	public void updateColor(String theKey, RGB theRGB) {
		Color newColor = getColor(theRGB);
		if (TraceViewPreferenceHelper.isPrefNtAForeground(theKey)) {
			setNtAColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtCForeground(theKey)) {
			setNtCColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtGForeground(theKey)) {
			setNtGColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtTForeground(theKey)) {
			setNtTColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtNForeground(theKey)) {
			setNtNColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtMixedForeground(theKey)) {
			setNtMixedColor(newColor);
		} else {
			if (backgroundColorProvider != null) {
				backgroundColorProvider.updateColor(theKey, theRGB);
			}
		}
	}	
	
	
	protected Color getColorFromPref(char theCh) {
		String key = TraceViewPreferenceHelper.getPrefNtForegroundKey(theCh);
		return getColorFromPref(key);
	}

	protected Color getColorFromPref() {
		String key = TraceViewPreferenceHelper.getPrefNtMixedForegroundKey();
		return getColorFromPref(key);
	}
		
	
	/**
	 * Private, so each class's getColorFromPref variants call their own copy. With a store, the
	 * store's value is used as is; without one, a null helper RGB falls back to getDefaultColor.
	 */
	private Color getColorFromPref(String theKey) {
		if (prefStore!=null) {
			return getColor(prefStore, theKey);
		} else {
			Color color = getColor(theKey);
			if (color==null) return getDefaultColor();
			else return color;
		}			
	}
	

	/**
	 * @return Returns the ntAColor.
	 */
	public Color getNtAColor() {
		if (ntAColor==null) {
			ntAColor = getColorFromPref(NT_A);
		}
		return ntAColor;
	}
	
	
	protected void setNtAColor(Color theNtAColor) {
		this.ntAColor = theNtAColor;
	}
	
	
	/**
	 * @return Returns the ntCColor.
	 */
	public Color getNtCColor() {
		if (ntCColor==null) {
			ntCColor = getColorFromPref(NT_C);
		}
		return ntCColor;
	}
	
	
	protected void setNtCColor(Color theNtCColor) {
		this.ntCColor = theNtCColor;
	}
	

	/**
	 * @return Returns the ntGColor.
	 */
	public Color getNtGColor() {
		if (ntGColor==null) {
			ntGColor = getColorFromPref(NT_G);
		}
		return ntGColor;
	}
	
	
	protected void setNtGColor(Color theNtGColor) {
		this.ntGColor = theNtGColor;
	}
	

	/**
	 * @return Returns the ntTColor.
	 */
	public Color getNtTColor() {
		if (ntTColor==null) {
			ntTColor = getColorFromPref(NT_T);
		}
		return ntTColor;
	}
	
	
	protected void setNtTColor(Color theNtTColor) {
		this.ntTColor = theNtTColor;
	}
	
	/**
	 * @return Returns the ntNColor.
	 */
	public Color getNtNColor() {
		if (ntNColor==null) {
			ntNColor = getColorFromPref(NT_N);
		}
		return ntNColor;
	}
	
	
	protected void setNtNColor(Color theNtNColor) {
		this.ntNColor = theNtNColor;
	}
	
	/**
	 * @return Returns the ntMixedColor.
	 */
	public Color getNtMixedColor() {
		if (ntMixedColor==null) {
			ntMixedColor = getColorFromPref();
		}
		return ntMixedColor;
	}
	
	
	protected void setNtMixedColor(Color theNtMixedColor) {
		this.ntMixedColor = theNtMixedColor;
	}


	/**
	 * @return Returns the blackColor.
	 */
	public Color getBlackColor() {
		if (blackColor==null) {
			// System colors belong to the display, so they are not put in the shared cache and
			// dispose does not touch them.
			blackColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		}
		return blackColor;
	}


	/**
	 * @param blackColor The blackColor to set.
	 */
	protected void setBlackColor(Color blackColor) {
		this.blackColor = blackColor;
	}

	/**
	 * @return the defaultColor
	 */
	public Color getDefaultColor() {
		if (defaultColor==null) {
			// Magenta marks letters whose preference yields no RGB when no store is set.
			defaultColor = getDisplay().getSystemColor(SWT.COLOR_MAGENTA);
		}			
			
		return defaultColor;
	}

	/**
	 * @param defaultColor the defaultColor to set
	 */
	protected void setDefaultColor(Color defaultColor) {
		this.defaultColor = defaultColor;
	}
	

}
