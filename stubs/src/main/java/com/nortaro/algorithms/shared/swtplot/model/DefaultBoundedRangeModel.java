/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import java.util.ArrayList;

/**
 * A range model holding its values. A new model is empty: all values 0.
 */
public class DefaultBoundedRangeModel implements BoundedRangeModel
{
	protected int value;
	protected int extent;
	protected int minimum;
	protected int maximum;
	protected boolean isAdjusting;
	private ArrayList listeners = new ArrayList();

	public DefaultBoundedRangeModel()
	{
	}

	public DefaultBoundedRangeModel(int value, int extent, int minimum, int maximum)
	{
		updateProperties(value, extent, minimum, maximum, false);
	}

	public int getValue()
	{
		return value;
	}

	public int getExtent()
	{
		return extent;
	}

	public int getMinimum()
	{
		return minimum;
	}

	public int getMaximum()
	{
		return maximum;
	}

	public boolean getValueIsAdjusting()
	{
		return isAdjusting;
	}

	public void setValue(int newValue)
	{
		newValue = Math.max(minimum, Math.min(newValue, maximum - extent));
		setRangeProperties(newValue, extent, minimum, maximum, isAdjusting);
	}

	public void setMaximum(int newMaximum)
	{
		int newMinimum = Math.min(newMaximum, minimum);
		int newExtent = Math.min(newMaximum - newMinimum, extent);
		int newValue = Math.min(newMaximum - newExtent, value);
		setRangeProperties(newValue, newExtent, newMinimum, newMaximum, isAdjusting);
	}

	public void setRangeProperties(int newValue, int newExtent, int newMinimum, int newMaximum, boolean adjusting)
	{
		if (updateProperties(newValue, newExtent, newMinimum, newMaximum, adjusting))
			fireStateChanged();
	}

	/**
	 * Cuts the range to the limits and stores the values.
	 * @return true if a value changed
	 */
	protected boolean updateProperties(int newValue, int newExtent, int newMinimum, int newMaximum, boolean adjusting)
	{
		if (newMaximum < newMinimum)
			newMaximum = newMinimum;
		newValue = Math.max(newMinimum, Math.min(newValue, newMaximum));
		newExtent = Math.max(0, Math.min(newExtent, newMaximum - newValue));
		if (newValue == value && newExtent == extent && newMinimum == minimum && newMaximum == maximum
			&& adjusting == isAdjusting)
			return false;
		value = newValue;
		extent = newExtent;
		minimum = newMinimum;
		maximum = newMaximum;
		isAdjusting = adjusting;
		return true;
	}

	public void addChangeListener(BoundedRangeChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(BoundedRangeChangeListener listener)
	{
		listeners.remove(listener);
	}

	protected void fireStateChanged()
	{
		BoundedRangeChangeEvent event = new BoundedRangeChangeEvent(this);
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((BoundedRangeChangeListener) all[i]).stateChanged(event);
	}
}
