/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.core.primitives;

/**
 * A stretch of a parent sequence given by its location on the parent and its length.
 * Immutable: the with... methods give new intervals.
 */
public class Interval
{
	private int locOnParent;
	private int length;

	public Interval(int locOnParent, int length)
	{
		this.locOnParent = locOnParent;
		this.length = length;
	}

	public int getLocOnParent()
	{
		return locOnParent;
	}

	public int getLength()
	{
		return length;
	}

	public boolean contains(int position)
	{
		return position >= locOnParent && position < locOnParent + length;
	}

	public Interval withLengthDelta(int delta)
	{
		return new Interval(locOnParent, length + delta);
	}

	public Interval withLocOnParentDelta(int delta)
	{
		return new Interval(locOnParent + delta, length);
	}

	/**
	 * @return the same positions as a range (end exclusive)
	 */
	public Range asRange()
	{
		return new Range(locOnParent, locOnParent + length);
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof Interval))
			return false;
		Interval other = (Interval) obj;
		return locOnParent == other.locOnParent && length == other.length;
	}

	public int hashCode()
	{
		return locOnParent * 31 + length;
	}
}
