/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

/**
 * A range [value, value + extent] inside the limits [minimum, maximum]: the part of
 * the data a plot shows (zoom) or the part the user selected.
 */
public interface BoundedRangeModel
{
	public int getValue();

	public int getExtent();

	public int getMinimum();

	public int getMaximum();

	public boolean getValueIsAdjusting();

	/**
	 * Moves the range, keeping its extent, as far as the limits allow.
	 */
	public void setValue(int value);

	public void setMaximum(int maximum);

	/**
	 * Sets all values at once; the range is cut to the limits. Listeners hear of it once,
	 * and only if something changed.
	 */
	public void setRangeProperties(int value, int extent, int minimum, int maximum, boolean adjusting);

	public void addChangeListener(BoundedRangeChangeListener listener);

	public void removeChangeListener(BoundedRangeChangeListener listener);
}
