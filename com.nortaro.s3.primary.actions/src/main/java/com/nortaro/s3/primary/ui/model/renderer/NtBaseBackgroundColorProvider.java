/*
 * Supplies background colors for nucleotide letters by reusing the letter dispatch and lazy fields
 * of NtBaseColorProvider. It overrides getColorFromPref(char) and getColorFromPref(), so the
 * inherited getNtAColor and its siblings load background preference entries. Its fallback color is
 * black rather than magenta.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class NtBaseBackgroundColorProvider extends NtBaseColorProvider {
	
	

	/**
	 * The implicit no-argument super constructor runs, so this instance's own
	 * backgroundColorProvider stays null and no further provider is nested; getBackgroundColor on
	 * it returns black.
	 */
	public NtBaseBackgroundColorProvider(Display theDisplay, IPreferenceStore theStore) {
		setDisplay(theDisplay);
		setPrefStore(theStore);
	}	


	public Color getDefaultColor() {
		if (defaultColor==null) {
			defaultColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		}
		return defaultColor;
	}
	
	/**
	 * Keys that match no background predicate are ignored.
	 */
	public void updateColor(String theKey, RGB theRGB) {
		Color newColor = getColor(theRGB);
		if (TraceViewPreferenceHelper.isPrefNtABackground(theKey)) {
			setNtAColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtCBackground(theKey)) {
			setNtCColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtGBackground(theKey)) {
			setNtGColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtTBackground(theKey)) {
			setNtTColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtNBackground(theKey)) {
			setNtNColor(newColor);
		} else if (TraceViewPreferenceHelper.isPrefNtMixedBackground(theKey)) {
			setNtMixedColor(newColor);
		}
	}	
	
	
	protected Color getColorFromPref(char theCh) {
		String key = TraceViewPreferenceHelper.getPrefNtBackgroundKey(theCh);
		return getColorFromPref(key);
	}

	protected Color getColorFromPref() {
		String key = TraceViewPreferenceHelper.getPrefNtMixedBackgroundKey();
		return getColorFromPref(key);
	}
		
	
	/**
	 * The default fallback applies only when there is no store and the helper yields no RGB.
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

	
}
