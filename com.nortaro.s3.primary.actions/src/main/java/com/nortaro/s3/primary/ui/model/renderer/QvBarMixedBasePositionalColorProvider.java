/*
 * Reads the mixed-base model and overrides both getColor(int) and getColor(int, int), because the
 * parent's two-argument method reads the pure model directly.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class QvBarMixedBasePositionalColorProvider extends QvBarPositionalColorProvider {
	
	/**
	 * The implicit no-argument super constructor leaves mixedBaseColorProvider null, so no
	 * provider is nested further.
	 */
	public QvBarMixedBasePositionalColorProvider(Display theDisplay, IPreferenceStore theStore)  {
		setDisplay(theDisplay);
		setPrefStore(theStore);
	}

	@Override
	public Color getColor(int theValue) {		
		return QualityColorPreferences.getMixedQvBarModel().getColorForValue(theValue);
	}	
	
	public Color getColor(int theValue, int theLoc) {
		if (isInRange(theLoc)) {
			return QualityColorPreferences.getMixedQvBarModel().getColorForValue(theValue);
		} else {
			return getOutOfRangeColor();	
		}	
	}	

	

	
}
