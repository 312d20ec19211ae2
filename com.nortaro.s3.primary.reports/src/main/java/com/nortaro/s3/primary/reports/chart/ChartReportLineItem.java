package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.primary.reports.SortOrderReportSettings;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 *
 *          This class is a bean containing the data for a single data point for
 *          a chart.
 *
 */
public class ChartReportLineItem implements Comparable {

	public String label; /* sample name */
	public int bin;
	public String series;
	public ISampleHandle handle;

	String runName;
	int capNum;

	/**
	 * Constructs a report line item
	 *
	 * @param label
	 *            a label for this item
	 * @param value
	 *            the value of the item
	 */
	public ChartReportLineItem(int label, int value) {
		this(Integer.toString(label), value, "series");
	}

	/**
	 * Constructs a report line item
	 *
	 * @param label
	 *            a label for this item
	 * @param value
	 *            the value of the item
	 */
	public ChartReportLineItem(String label, int value) {
		this(label, value, "series");
	}

	/**
	 * Constructs a report line item
	 *
	 * @param label
	 *            a label for this item
	 * @param value
	 *            the value of the item
	 * @param seriesName
	 *            the name of the series that this item represents
	 */
	public ChartReportLineItem(String label, int value, String seriesName) {
		this.series = seriesName;
		this.label = label;
		this.bin = value;
	}

	public ChartReportLineItem(String label, int value, String seriesName, String runName, int capNum) {
		this(label, value, seriesName);
		this.runName = runName;
		this.capNum = capNum;
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof ChartReportLineItem) {
			ChartReportLineItem i1 = (ChartReportLineItem) o;
			if (SortOrderReportSettings.isSortByRunName) {
				// Both items need a non-null runName, and only the five-argument constructor sets
				// it.
				int compare = runName.compareTo(i1.runName);
				if (compare == 0)
					compare = compareToCap(i1);
				return compare;
			} else {
				int compare = compareToCap(i1);
				if (compare == 0)
					compare = runName.compareTo(i1.runName);
				return compare;
			}
		} else {
			// Any object that is not a ChartReportLineItem compares as equal.
			return 0;
		}
	}

	/**
	 * Compares the capillary numbers of this item and the given one.
	 */
	private int compareToCap(ChartReportLineItem i1) {
		// Uses plain comparisons rather than subtraction, so extreme capNum values cannot overflow
		// the result.
		if (capNum < i1.capNum)
			return -1;
		else if (capNum == i1.capNum)
			return 0;
		else
			return 1;
	}
}
