/*
 * Chooses a bar color per position from the quality value, a range interval, a changed flag and
 * whether the base is pure. Pure bases use the pure-base model, while mixed bases go to a nested
 * mixed-base provider that keeps a copy of the same range interval. Changed bars and out-of-range
 * positions both get gray.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class QvBarPositionalColorProvider extends QvBarColorProvider implements IBarPositionalColorProvider {
	
	protected Color outOfRangeColor;
	protected Color isChangedColor;
	
	protected Interval rangeInterval;
	
	/**
	 * Built only by the display constructors; the no-argument constructor, and thus the mixed
	 * subclass, leaves it null.
	 */
	protected QvBarMixedBasePositionalColorProvider mixedBaseColorProvider = null;
	
	public QvBarPositionalColorProvider() {
		super();
	}
	
	public QvBarPositionalColorProvider(Display theDisplay)  {
		this(theDisplay, null);	
	}
	
	
	public QvBarPositionalColorProvider(Display theDisplay, IPreferenceStore theStore)  {
		super(theDisplay, theStore);		
		mixedBaseColorProvider = new QvBarMixedBasePositionalColorProvider(theDisplay, theStore);
	}
	
	/**
	 * Gives the same interval to the nested provider so that pure and mixed bars agree on the
	 * range.
	 */
	public void setRangeInterval(Interval theInterval) {
		this.rangeInterval = theInterval;
		setMixedBaseRangeInterval(theInterval);
	}			
	
	public void setRangeInterval(int theStart, int theLength) {
		this.rangeInterval = new Interval(theStart, theLength);
		setMixedBaseRangeInterval(theStart, theLength);
	}


	public Interval getRangeInterval() {
		return rangeInterval;
	}

	
	public boolean isInRange(int theLoc) {
		if (rangeInterval==null) {
			return true;
		}
		return rangeInterval.contains(theLoc);
	}
	
	
	public Color getColor(int theValue, int theLoc) {
		if (isInRange(theLoc)) {
			return QualityColorPreferences.getPureQvBarModel().getColorForValue(theValue);
		} else {
			return getOutOfRangeColor();	
		}		
	}
	
	/**
	 * A changed bar is gray regardless of its value and position.
	 */
	public Color getColor(int theValue, int theLoc, boolean isChanged) {
		if (!isChanged) {
		return getColor(theValue, theLoc);
		} else {
			return getIsChangedColor();			
		}
	}
	
	/**
	 * Example: with isPureBase false, isChanged false and theLoc in range, the result is the mixed
	 * model's color for theValue; with isChanged true it is gray either way.
	 */
	public Color getColor(int theValue, int theLoc, boolean isChanged, boolean isPureBase) {
		if (isPureBase) {
			return getColor(theValue, theLoc, isChanged);
		} else {
			return getMixedBaseColor(theValue, theLoc, isChanged);
		}
		
	}

	/**
	 * @return Returns the outOfRangeColor.
	 */
	public Color getOutOfRangeColor() {
		// With no display the result stays null, and the next call tries again.
		if (outOfRangeColor==null && getDisplay()!=null) {
			outOfRangeColor = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		}
		return outOfRangeColor;
	}
	
	/**
	 * @return Returns the isChangedColor.
	 */
	public Color getIsChangedColor() {
		if (isChangedColor==null && getDisplay()!=null) {
			isChangedColor = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		}
		return isChangedColor;
	}
	
	
	/**
	 * Without a nested provider this falls back to this object's own getColor, which in the mixed
	 * subclass already uses the mixed model.
	 */
	protected Color getMixedBaseColor(int theValue, int theLoc, boolean isChanged) {
		if (mixedBaseColorProvider!=null) {
			return mixedBaseColorProvider.getColor(theValue, theLoc, isChanged);
		}		else {
			return getColor(theValue, theLoc, isChanged);
		}			
	}
	
	
	protected void setMixedBaseRangeInterval(Interval theInterval) {
		if (mixedBaseColorProvider!=null) {
			mixedBaseColorProvider.setRangeInterval(theInterval);
		}	
	}			
	
	protected void setMixedBaseRangeInterval(int theStart, int theLength) {
		if (mixedBaseColorProvider!=null) {
			mixedBaseColorProvider.setRangeInterval(theStart, theLength);
		}	
	}
	
	protected QvBarMixedBasePositionalColorProvider getMixedBaseColorProvider() {
		return mixedBaseColorProvider;
	}


}
