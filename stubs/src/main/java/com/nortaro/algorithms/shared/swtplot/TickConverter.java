/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

/**
 * Converts the indexes of a plot axis to the numbers a TickBar shows and back.
 * This one shows the indexes themselves.
 */
public class TickConverter
{
	public TickConverter()
	{
	}

	public double indexToValue(double index)
	{
		return index;
	}

	public double valueToIndex(double value)
	{
		return value;
	}
}
