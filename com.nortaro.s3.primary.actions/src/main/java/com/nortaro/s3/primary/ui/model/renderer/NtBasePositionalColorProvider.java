/*
 * Adds a position check to the letter colors. Inside the range interval the inherited foreground
 * and background colors apply, and outside it gray foreground and white background replace them.
 * Without an interval every position counts as in range.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class NtBasePositionalColorProvider extends NtBaseColorProvider implements
		ILetterPositionalColorProvider {
	
	protected Color outOfRangeColor;
	protected Color outOfRangeBackgroundColor;
	
	/**
	 * Null until set, and null means no restriction.
	 */
	private Interval rangeInterval;

	
	
	public NtBasePositionalColorProvider(Display theDisplay, IPreferenceStore theStore)  {
		super(theDisplay, theStore);		
	}
	
	public void setRangeInterval(Interval theInterval) {
		this.rangeInterval = theInterval;		
	}			
	
	public void setRangeInterval(int theStart, int theLength) {
		this.rangeInterval = new Interval(theStart, theLength);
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
	
	
	/**
	 * Example: with an interval set and theLoc outside it, 'A' gets gray instead of its A color.
	 */
	public Color getColor(char theCh, int theLoc) {
		if (isInRange(theLoc)) {
			return getColor(theCh);
		} else {
			return getOutOfRangeColor();	
		}		
	}

	
	/**
	 * Out-of-range positions get white whatever the letter.
	 */
	public Color getBackgroundColor(char theCh, int theLoc) {
		if (isInRange(theLoc)) {
			return getBackgroundColor(theCh);
		} else {
			return getOutOfRangeBackgroundColor();	
		}	
		
	}

	

	/**
	 * @return Returns the outOfRangeColor.
	 */
	public Color getOutOfRangeColor() {
		// Fetched lazily from the display rather than from the shared RGB cache.
		if (outOfRangeColor==null) {
			outOfRangeColor = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		}
		return outOfRangeColor;
	}


	/**
	 * @return Returns the outOfRangeBackgroundColor.
	 */
	public Color getOutOfRangeBackgroundColor() {
		if (outOfRangeBackgroundColor==null) {
			outOfRangeBackgroundColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		}
		return outOfRangeBackgroundColor;
	}


}
