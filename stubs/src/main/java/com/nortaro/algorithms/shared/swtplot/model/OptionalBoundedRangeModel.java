/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

/**
 * A range model that may hold no range, like a selection: it is inactive until a value
 * is set and after clear().
 */
public class OptionalBoundedRangeModel extends DefaultBoundedRangeModel
{
	private boolean active;

	public OptionalBoundedRangeModel()
	{
	}

	public boolean isActive()
	{
		return active;
	}

	public void clear()
	{
		if (!active)
			return;
		active = false;
		fireStateChanged();
	}

	public void setRangeProperties(int newValue, int newExtent, int newMinimum, int newMaximum, boolean adjusting)
	{
		boolean changed = updateProperties(newValue, newExtent, newMinimum, newMaximum, adjusting);
		if (changed || !active)
		{
			active = true;
			fireStateChanged();
		}
	}
}
