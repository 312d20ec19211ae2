/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.TickConverter;

/**
 * Converts scan indexes to base numbers (1 for the first base) through the scans of the
 * base peaks, interpolating between the peaks.
 */
public class BasePairConverter extends TickConverter
{
	private int[] ploc;

	/**
	 * @param ploc the scan of each base peak, ascending
	 */
	public BasePairConverter(int[] ploc)
	{
		this.ploc = ploc;
	}

	public double indexToValue(double index)
	{
		int n = ploc.length;
		if (n < 2)
			return n == 0 ? index : 1 + index - ploc[0];
		int i = 0;
		while (i < n - 2 && ploc[i + 1] <= index)
			i++;
		return i + 1 + (index - ploc[i]) / Math.max(1, ploc[i + 1] - ploc[i]);
	}

	public double valueToIndex(double value)
	{
		int n = ploc.length;
		if (n < 2)
			return n == 0 ? value : ploc[0] + value - 1;
		int i = (int) Math.floor(value - 1);
		i = Math.max(0, Math.min(n - 2, i));
		return ploc[i] + (value - 1 - i) * (ploc[i + 1] - ploc[i]);
	}
}
