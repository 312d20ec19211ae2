/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import com.nortaro.seqshared.model.core.primitives.Range;

/**
 * The scan of the peak of each base call (the PLOC tag).
 */
public class ElectropherogramSequenceMapping
{
	private int[] scans;

	public ElectropherogramSequenceMapping(int[] scans)
	{
		this.scans = scans;
	}

	public int getSize()
	{
		return scans.length;
	}

	public int getScanLocation(int baseIndex)
	{
		return scans[baseIndex];
	}

	/**
	 * @return the scans of the bases in the range, or of all bases if range is null
	 */
	public int[] getScanLocation(Range range)
	{
		int start = range == null ? 0 : range.getStart();
		int end = range == null ? scans.length : range.getEnd();
		int[] result = new int[end - start];
		System.arraycopy(scans, start, result, 0, result.length);
		return result;
	}

	/**
	 * @return the index of the base whose peak is nearest to the scan
	 */
	public int getBaseIndex(int scan)
	{
		int best = 0;
		for (int i = 1; i < scans.length; i++)
		{
			if (Math.abs(scans[i] - scan) < Math.abs(scans[best] - scan))
				best = i;
		}
		return best;
	}

	/**
	 * Adds a peak for a base inserted at baseIndex, halfway between its neighbours.
	 */
	public void insert(int baseIndex)
	{
		int spacing = scans.length > 1 ? (scans[scans.length - 1] - scans[0]) / (scans.length - 1) : 0;
		int scan;
		if (scans.length == 0)
			scan = 0;
		else if (baseIndex == 0)
			scan = Math.max(0, scans[0] - spacing / 2);
		else if (baseIndex == scans.length)
			scan = scans[baseIndex - 1] + spacing / 2;
		else
			scan = (scans[baseIndex - 1] + scans[baseIndex]) / 2;
		int[] newScans = new int[scans.length + 1];
		System.arraycopy(scans, 0, newScans, 0, baseIndex);
		newScans[baseIndex] = scan;
		System.arraycopy(scans, baseIndex, newScans, baseIndex + 1, scans.length - baseIndex);
		scans = newScans;
	}

	/**
	 * Removes the peak of the base at baseIndex.
	 */
	public void delete(int baseIndex)
	{
		int[] newScans = new int[scans.length - 1];
		System.arraycopy(scans, 0, newScans, 0, baseIndex);
		System.arraycopy(scans, baseIndex + 1, newScans, baseIndex, newScans.length - baseIndex);
		scans = newScans;
	}
}
