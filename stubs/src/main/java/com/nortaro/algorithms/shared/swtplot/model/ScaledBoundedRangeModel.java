/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import java.util.ArrayList;

/**
 * A view of a base range model through the line v = slope * baseValue + offset, so that two
 * plots with different units (raw and analyzed scans) scroll and zoom together.
 */
public class ScaledBoundedRangeModel implements BoundedRangeModel, BoundedRangeChangeListener
{
	private BoundedRangeModel base;
	private double slope;
	private double offset;
	private ArrayList listeners = new ArrayList();

	public ScaledBoundedRangeModel(BoundedRangeModel base, double slope, double offset)
	{
		this.base = base;
		this.slope = slope;
		this.offset = offset;
		base.addChangeListener(this);
	}

	public double getOffset()
	{
		return offset;
	}

	public void setOffset(double offset)
	{
		setSlopeOffset(slope, offset);
	}

	public void setSlopeOffset(double slope, double offset)
	{
		this.slope = slope;
		this.offset = offset;
		fireStateChanged();
	}

	private int toScaled(int baseValue)
	{
		return (int) Math.round(baseValue * slope + offset);
	}

	private int toBase(int scaledValue)
	{
		return (int) Math.round((scaledValue - offset) / slope);
	}

	public int getValue()
	{
		return toScaled(base.getValue());
	}

	public int getExtent()
	{
		return (int) Math.round(base.getExtent() * slope);
	}

	public int getMinimum()
	{
		return toScaled(base.getMinimum());
	}

	public int getMaximum()
	{
		return toScaled(base.getMaximum());
	}

	public boolean getValueIsAdjusting()
	{
		return base.getValueIsAdjusting();
	}

	public void setValue(int value)
	{
		base.setValue(toBase(value));
	}

	public void setMaximum(int maximum)
	{
		base.setMaximum(toBase(maximum));
	}

	public void setRangeProperties(int value, int extent, int minimum, int maximum, boolean adjusting)
	{
		base.setRangeProperties(toBase(value), (int) Math.round(extent / slope), toBase(minimum), toBase(maximum), adjusting);
	}

	public void addChangeListener(BoundedRangeChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(BoundedRangeChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Passes on the changes of the base model as changes of this one.
	 */
	public void stateChanged(BoundedRangeChangeEvent event)
	{
		fireStateChanged();
	}

	private void fireStateChanged()
	{
		BoundedRangeChangeEvent event = new BoundedRangeChangeEvent(this);
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((BoundedRangeChangeListener) all[i]).stateChanged(event);
	}
}
