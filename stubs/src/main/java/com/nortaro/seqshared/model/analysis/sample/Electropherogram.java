/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import com.nortaro.seqshared.model.core.primitives.Range;

/**
 * The trace of one base (one dye channel): a signal value per scan.
 */
public class Electropherogram
{
	private int[] values;
	private char base;

	public Electropherogram(int[] values, char base)
	{
		this.values = values;
		this.base = base;
	}

	public char getBase()
	{
		return base;
	}

	public int getSize()
	{
		return values.length;
	}

	public int getValueAt(int scan)
	{
		return values[scan];
	}

	/**
	 * @return the values of the scans in the range, cut at the ends of the trace
	 */
	public int[] getValues(Range range)
	{
		int start = Math.max(0, range.getStart());
		int end = Math.min(values.length, range.getEnd());
		int[] result = new int[Math.max(0, end - start)];
		System.arraycopy(values, start, result, 0, result.length);
		return result;
	}

	public int getSignalMin()
	{
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
			min = Math.min(min, values[i]);
		return values.length == 0 ? 0 : min;
	}

	public int getSignalMax()
	{
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < values.length; i++)
			max = Math.max(max, values[i]);
		return values.length == 0 ? 0 : max;
	}
}
