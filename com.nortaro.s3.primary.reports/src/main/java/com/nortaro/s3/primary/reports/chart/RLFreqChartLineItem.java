package com.nortaro.s3.primary.reports.chart;

/**
 *
 *          This class is a bean containing the data for a single data point for
 *          a chart.
 *
 */
public class RLFreqChartLineItem {
	public String label;
	public int bin; // read length bin
	public String series;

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
	public RLFreqChartLineItem(int label, int value) {
		this(Integer.toString(label), value, "series");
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
	public RLFreqChartLineItem(String label, int value, String seriesName) {
		this.series = seriesName;
		this.label = label;
		this.bin = value;
	}

	/**
	 * Returns 0 for every argument, and the class does not implement Comparable.
	 */
	public int compareTo(Object o) {
		return 0;
	}

}
