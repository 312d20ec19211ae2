/*
 * Colors quality-value bars by asking the pure-base model from QualityColorPreferences on every
 * call. The display and store it holds play no part in this, and nothing is cached here.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.algorithms.shared.swtplot.IBarColorProvider;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class QvBarColorProvider extends ColorProvider implements IBarColorProvider {
		
	public QvBarColorProvider() {
		super();
	}
	
	public QvBarColorProvider(Display theDisplay, IPreferenceStore theStore)  {
		super(theDisplay, theStore);		
	}
	
	public Color getColor(int theValue) {
			
		return QualityColorPreferences.getPureQvBarModel().getColorForValue(theValue);

	}	

	
	
}
