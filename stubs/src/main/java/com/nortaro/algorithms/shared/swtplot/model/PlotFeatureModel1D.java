/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A marked stretch [start, start + extent) of a plot axis, drawn as a shaded band.
 * Plots showing it listen to it and repaint when it moves.
 */
public class PlotFeatureModel1D
{
	protected String name;
	protected int start;
	protected int extent;
	protected Color color;
	protected float alphaValue = 0.3f;
	private ArrayList listeners = new ArrayList();

	public PlotFeatureModel1D(String name, int start, int extent)
	{
		this.name = name;
		this.start = start;
		this.extent = extent;
	}

	public int getStart()
	{
		return start;
	}

	public int getExtent()
	{
		return extent;
	}

	public void setStart(int start)
	{
		if (this.start == start)
			return;
		this.start = start;
		BoundedRangeChangeEvent event = new BoundedRangeChangeEvent(this);
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
			((BoundedRangeChangeListener) all[i]).stateChanged(event);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public float getAlphaValue()
	{
		return alphaValue;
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
	 * Shades the band of the feature inside r, where r spans the indexes
	 * [minIndex, minIndex + indexRange] from left to right.
	 */
	public void draw(Device device, GC gc, Rectangle r, int minIndex, int indexRange)
	{
		if (indexRange <= 0)
			return;
		long left = r.x + ((long) start - minIndex) * r.width / indexRange;
		long right = r.x + ((long) start + extent - minIndex) * r.width / indexRange;
		int x1 = (int) Math.max(r.x, Math.min(r.x + r.width, left));
		int x2 = (int) Math.max(r.x, Math.min(r.x + r.width, right));
		if (x2 <= x1)
			return;
		Color c = color != null ? color : device.getSystemColor(SWT.COLOR_GRAY);
		SwingToSwt.drawSelectionRectangle(device, gc, new Rectangle(x1, r.y, x2 - x1, r.height), alphaValue, c);
	}
}
