/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.graphics.Color;

/**
 * Bar colours that also depend on the position (inside or outside the range interval),
 * on whether the user changed the bar's base and on whether the base is pure.
 */
public interface IBarPositionalColorProvider extends IBarColorProvider
{
	public Color getColor(int value, int location);

	public Color getColor(int value, int location, boolean isChanged);

	public Color getColor(int value, int location, boolean isChanged, boolean isPureBase);

	public void setRangeInterval(Interval interval);

	public void setRangeInterval(int start, int length);

	public Interval getRangeInterval();

	public boolean isInRange(int location);
}
