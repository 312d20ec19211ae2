/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.graphics.Color;

/**
 * Letter colours that also depend on the position: positions outside the range
 * interval (the clear range) get other colours.
 */
public interface ILetterPositionalColorProvider extends ILetterColorProvider
{
	public Color getColor(char letter, int location);

	public Color getBackgroundColor(char letter, int location);

	public void setRangeInterval(Interval interval);

	public void setRangeInterval(int start, int length);

	public Interval getRangeInterval();

	public boolean isInRange(int location);
}
