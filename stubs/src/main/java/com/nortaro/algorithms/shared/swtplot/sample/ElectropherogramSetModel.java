/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.model.MultiPlotModel;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.core.primitives.Range;

/**
 * The four dye traces of a sample as MultiPlot data: one series per base of the dye
 * order, against the scan numbers; with the base peaks to find the base at a scan.
 */
public class ElectropherogramSetModel extends MultiPlotModel
{
	private ElectropherogramSequenceMapping peakMapping;
	private ElectropherogramSet epgSet;
	private String dyeOrder;
	private int[] peaks;

	public ElectropherogramSetModel(ElectropherogramSequenceMapping peakMapping, ElectropherogramSet epgSet,
		String dyeOrder)
	{
		this.peakMapping = peakMapping;
		this.epgSet = epgSet;
		this.dyeOrder = dyeOrder;
		update();
	}

	public void setPeakMapping(ElectropherogramSequenceMapping peakMapping)
	{
		this.peakMapping = peakMapping;
		peaks = null;
	}

	public void setEpgSet(ElectropherogramSet epgSet)
	{
		this.epgSet = epgSet;
		update();
	}

	public void setDyeOrder(String dyeOrder)
	{
		this.dyeOrder = dyeOrder;
		update();
	}

	public String getDyeOrder()
	{
		return dyeOrder;
	}

	/**
	 * @return the index of the base whose peak is nearest to the scan, 0 if there are none
	 */
	public int getBaseIndex(int scan)
	{
		if (peakMapping == null)
			return 0;
		if (peaks == null || peaks.length != peakMapping.getSize())
			peaks = peakMapping.getScanLocation((Range) null);
		int low = 0;
		int high = peaks.length;
		while (low < high)
		{
			int middle = (low + high) >>> 1;
			if (peaks[middle] < scan)
				low = middle + 1;
			else
				high = middle;
		}
		if (low == peaks.length || (low > 0 && scan - peaks[low - 1] < peaks[low] - scan))
			return Math.max(0, low - 1);
		return low;
	}

	/**
	 * Takes the values of the traces in dye order.
	 */
	private void update()
	{
		x = null;
		y = null;
		if (epgSet == null || dyeOrder == null)
			return;
		int[][] values = new int[dyeOrder.length()][];
		int length = 0;
		for (int i = 0; i < values.length; i++)
		{
			Electropherogram trace = epgSet.get(dyeOrder.charAt(i));
			values[i] = trace == null ? new int[0] : trace.getValues(new Range(0, trace.getSize()));
			length = Math.max(length, values[i].length);
		}
		if (length == 0)
			return;
		y = values;
		x = new int[length];
		for (int i = 0; i < length; i++)
			x[i] = i;
	}
}
