/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.core.primitives;

/**
 * A range of positions from start (inclusive) to end (exclusive).
 */
public class Range
{
	private int start;
	private int end;

	public Range(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	/**
	 * @return the first position after the range
	 */
	public int getEnd()
	{
		return end;
	}

	public int getLength()
	{
		return end - start;
	}

	public boolean contains(int position)
	{
		return position >= start && position < end;
	}

	/**
	 * @return the positions in both ranges; an empty range if they do not overlap
	 */
	public Range intersect(Range other)
	{
		int s = Math.max(start, other.start);
		int e = Math.min(end, other.end);
		return new Range(s, Math.max(s, e));
	}
}
