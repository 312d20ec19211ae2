/*
 * Splits an integer scale from min to max into a fixed number of adjacent ranges, each with a
 * color, a paler variant of that color and a tooltip, and maps a value to the color of the range
 * that holds it. The interior boundaries live in cutoffs, so n ranges use n-1 cutoffs, and the
 * last range ends at max. Setting a color or an upper bound notifies the registered listeners with
 * that range's index. load, loadDefaults and save carry min, each bound and each color through
 * Preferences under keys prefixed by the model name.
 */
package com.nortaro.s3.ui.model;

import com.nortaro.s3.ui.components.UiUtils;
import com.nortaro.seqshared.model.core.primitives.Range;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class MultiColorRangeModel {
	private Device device;
	private int min;
	private int max;

	/**
	 * Interior boundaries: cutoffs[i] is the upper end of range i and the lower end of range i+1.
	 */
	private int[] cutoffs;
	private Color[] colors;
	/**
	 * Parallel to colors, built by UiUtils from the same RGB whenever setColor runs.
	 */
	private Color[] lessSaturatedColors;
	
	private String[] tooltips;
	private String name;
	
	private HashSet listeners;
	/**
	 * Colors stay null until setColor or load fills them, so color lookups made before that return
	 * null.
	 */
	public MultiColorRangeModel(Device device, int nRanges, String name) {
		this.device = device;
		this.name = name;
		min=0;
		max=60;
		
		cutoffs = new int[nRanges-1];
		colors = new Color[nRanges];
		lessSaturatedColors = new Color[nRanges];
		
		tooltips = new String[nRanges];
		// Filled with empty strings so getTooltip returns a string even when setTooltip was never
		// called.
		for (int i=0; i<tooltips.length; i++)
			tooltips[i] = "";
		
		listeners = new HashSet();
	}
	
	public int getNumRanges() {
		return colors.length;
	}
	
	public Color getColor(int n) {
		return getColor(n, false);
	}

	public Color getColor(int n, boolean isToAdjust) {		
		if (n >= colors.length)
			throw new IllegalArgumentException("Can't retrieve color for index=" + n + "; max=" + Integer.toString(colors.length-1));
		
		if (isToAdjust) {
			return lessSaturatedColors[n];
		} else {
			return colors[n];
		}
	}
	
	public Color getColorForValue(int value, boolean isToAdjust) {
		if (isToAdjust) {
			return getLessSaturatedColorForValue(value);
		} else {
			return getColorForValue(value);
		}
	}
	
	private Color getLessSaturatedColorForValue(int value) {
		// Same search as getColorForValue, but it returns the paler color for the matching index.
		for (int i=0; i<lessSaturatedColors.length; i++) {
			if (getRange(i).contains(value))
				return lessSaturatedColors[i];
		}
		if (value >= max) {
			return lessSaturatedColors[lessSaturatedColors.length-1];
		}
		if (value <= min) {
			return lessSaturatedColors[0];
		}
		// Display.getCurrent is null off the UI thread, so this fallback needs to run on the UI
		// thread.
		return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	}
	
	public Color getColorForValue(int value) {
		// Scans the ranges in order and returns the color of the first one that contains the
		// value. A value in no range falls back to the last color if it is at or above max, or to
		// the first color if it is at or below min. Otherwise it gets the system black.
		for (int i=0; i<colors.length; i++) {
			if (getRange(i).contains(value))
				return colors[i];
		}
		if (value >= max) {
			return colors[colors.length-1];
		}
		if (value <= min) {
			return colors[0];
		}
		return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	}
	
	public String getTooltip(int n) {
		if (n >= colors.length)
			throw new IllegalArgumentException("Can't retrieve tooltip for index=" + n + "; max=" + Integer.toString(colors.length-1));
		
		return tooltips[n];
	}
	
	public Range getRange(int n) {
		if (n < 0 || n >= colors.length)
			throw new IllegalArgumentException("Can't retrieve range for index=" + n + "; max=" + Integer.toString(colors.length-1));
		// With min 0, cutoffs {20, 40} and max 60, the three ranges are (0, 20), (20, 40) and (40,
		// 61).
		if (n == 0) {
			return new Range(min, cutoffs[0]);
		} else if (n == colors.length-1) {
			return new Range(cutoffs[n-1], max+1);
		} else {
			return new Range(cutoffs[n-1], cutoffs[n]);
		}	
	}
	
	/**
	 * Hands out the live array, so a caller who writes to it changes the model without any
	 * listener being told.
	 */
	public Color[] getColors() {
		return colors;
	}
	
	public void setColor(int nRange, RGB rgb) {
		if (nRange < 0 || nRange >= getNumRanges())
			throw new IllegalArgumentException("Can't set color for index=" + nRange + "; max=" + Integer.toString(colors.length-1));
		// SWT colors hold native resources, so the model disposes of the color it owns before it
		// replaces it.
		if (colors[nRange] != null)
			colors[nRange].dispose();
		colors[nRange] = new Color(device, rgb);
		setLessSaturatedColor(nRange, rgb);
		// Listeners hear about the change only after the color and its paler variant are both
		// replaced.
		notifyListeners(nRange);
	}
	
	private void setLessSaturatedColor(int theNRange, RGB theRGB) {
		if (lessSaturatedColors[theNRange] != null)
			lessSaturatedColors[theNRange].dispose();
		lessSaturatedColors[theNRange] = UiUtils.getLessSaturatedColor(theRGB);
	}
	
	public int[] getCutoffs() {
		return cutoffs;
	}
	
	public int getUpperBound(int nRange) {
		if (nRange < 0 || nRange >= getNumRanges())
			throw new IllegalArgumentException("Can't get cutoff for index=" + nRange + "; max=" + Integer.toString(colors.length-1));
		// The last range has no cutoff of its own, so max is its upper bound.
		if (nRange < cutoffs.length) {
			return cutoffs[nRange];
		} else {
			return max;
		}
		
	}
	
	/**
	 * Replaces the array as given, with no listener notification. getRange, getUpperBound and save
	 * expect it to hold getNumRanges()-1 entries.
	 */
	public void setCutoffs(int[] cutoffs) {
		this.cutoffs = cutoffs;
	}
	
	public void setUpperBound(int nRange, int cutoff) {
		if (nRange < 0 || nRange >= getNumRanges())
			throw new IllegalArgumentException("Can't set upper bound for index=" + nRange + "; max=" + Integer.toString(colors.length-1));
		
		// For the last range, moving the upper bound means moving max itself.
		if (nRange == colors.length-1) {
			max = cutoff;
		} else {
			cutoffs[nRange] = cutoff;
		}	
		notifyListeners(nRange);
	}
	
	public int getMax() {
		return max;
	}
	
	/**
	 * Unlike setUpperBound, setMax and setMin do not notify listeners.
	 */
	public void setMax(int max) {
		this.max = max;
	}
	
	public int getMin() {
		return min;
	}
	
	public void setMin(int min) {
		this.min = min;
	}
	
	public void setTooltip(int nRange, String tooltip) {
		if (nRange < 0 || nRange >= getNumRanges())
			throw new IllegalArgumentException("Can't set tooltip for index=" + nRange + "; max=" + Integer.toString(colors.length-1));
		
		tooltips[nRange] = tooltip;
	}
	
	public void addChangeListener(IMultiColorRangeListener listener) {
		// The set is a HashSet, so adding the same listener twice registers it only once.
		listeners.add(listener);
	}
	
	public void removeChangeListener(IMultiColorRangeListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyListeners(int nRange) {
		// A HashSet gives no fixed order, so listeners are called in no particular order.
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			IMultiColorRangeListener listener = (IMultiColorRangeListener)i.next();
			listener.rangeChanged(nRange);
		}
	}
	
	/**
	 * Reads min, then the bound and color for each range; the bound of the last range becomes max.
	 * Each range fires two notifications, one from setUpperBound and one from setColor.
	 */
	public void load(Preferences ps) {
		min = ps.getInt(getKey("min"));
		for (int i=0; i<colors.length; i++) {
			setUpperBound(i, ps.getInt(getKey("bound" + i)));
			setColor(i, StringConverter.asRGB(ps.getString(getKey("color" + i))));
		}
	}
	
	public void loadDefaults(Preferences ps) {
		min = ps.getDefaultInt(getKey("min"));
		for (int i=0; i<colors.length; i++) {
			setUpperBound(i, ps.getDefaultInt(getKey("bound" + i)));
			setColor(i, StringConverter.asRGB(ps.getDefaultString(getKey("color" + i))));
		}
	}
	
	public void save(Preferences ps, boolean asDefaults) {
		if (asDefaults) {
			// With the name "q", the keys are "q.min", "q.bound0" and so on, and "q.color0" and so
			// on. max is stored only as the bound of the last range.
			ps.setDefault(getKey("min"), min);
		} else {
			ps.setValue(getKey("min"), min);		
		}
		
		for (int i=0; i<colors.length; i++) {
			if (asDefaults) {
				ps.setDefault(getKey("color" + i), StringConverter.asString(colors[i].getRGB()));
				// The last range has no cutoff, so max is saved as its bound.
				if (i < cutoffs.length) {
					ps.setDefault(getKey("bound" + i), cutoffs[i]);
				} else {
					ps.setDefault(getKey("bound" + i), max);
				}
			} else {
				ps.setValue(getKey("color" + i), StringConverter.asString(colors[i].getRGB()));
				if (i < cutoffs.length) {
					ps.setValue(getKey("bound" + i), cutoffs[i]);	
				} else {
					ps.setValue(getKey("bound" + i), max);
				}
			}
		}	
	}
	
	private String getKey(String parameter) {
		return name + "." + parameter;
	}
	
	public boolean isPropertyKey(String key) {
		// The words are searched for across the whole key, name prefix included, so any key under
		// a name that contains one of them matches.
		if (key.startsWith(name + ".")) {
			if (key.indexOf("color") >= 0) {
				return true;
			} else if (key.indexOf("bound") >= 0) {
				return true;
			} else if (key.indexOf("min") >= 0) {
				return true;
			} else if (key.indexOf("max") >= 0) {
				return true;
			}
		} 
		
		return false;
	}
}
