/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.core.primitives.Interval;

/**
 * A sequence with its clear range, the stretch of good quality that is used.
 */
public class ClearRangeNtSequence
{
	private NtSequence sequence;
	private Interval clearRange;

	public ClearRangeNtSequence(NtSequence sequence, Interval clearRange)
	{
		this.sequence = sequence;
		this.clearRange = clearRange;
	}

	public NtSequence getSequence()
	{
		return sequence;
	}

	public Interval getClearRange()
	{
		return clearRange;
	}

	public void setClearRange(Interval clearRange)
	{
		this.clearRange = clearRange;
	}

	public boolean hasQualityValues()
	{
		return sequence.hasConfidenceValues();
	}

	/**
	 * @return the bases and QVs inside the clear range
	 */
	public NtSequence getClearRangeSequence()
	{
		int start = clearRange.getLocOnParent();
		int end = start + clearRange.getLength();
		short[] cvs = new short[end - start];
		System.arraycopy(sequence.toCvShorts(), start, cvs, 0, cvs.length);
		try
		{
			return new NtSequence(sequence.substring(start, end), cvs, hasQualityValues() ? cvs.length : 0);
		}
		catch (Exception e)
		{
			// the bases and QVs come from a valid sequence
			throw new IllegalStateException(e);
		}
	}
}
