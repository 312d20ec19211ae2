package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.primary.reports.jasper.JCommonDrawableRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 *
 *          This is the datasource for the read length frequency chart report.
 *
 */
public class RLFreqChartDataSource extends ChartReportDataSource {

	/** contains the bins calculated from the data */
	private ReadLengthHistogram rlHistogram;

	/**
	 * Constructs a datasource for the Read Length Frequency Report
	 *
	 * @param data
	 *            the data that this datasource represents
	 * @param rangeLabel
	 *            the label for the range axis
	 */
	public RLFreqChartDataSource(ChartReportLineItem[] data, String rangeLabel) {
		super(data, rangeLabel, 1);
	}

	@Override
	protected void init() {
		plots = new JCommonDrawableRenderer[1];
		// createChart builds rlHistogram, so it has to run before setParameters, getXData and
		// getYData.
		JFreeChart barChart = createChart(data);

		plots[0] = new JCommonDrawableRenderer(barChart);

		parameterMap = new HashMap();
		setParameters();
	}

	/**
	 * Creates the bar chart for the Read Length Frequency data
	 *
	 * @param items
	 * @return the bar chart
	 */
	public JFreeChart createChart(ChartReportLineItem[] items) {
		rlHistogram = new ReadLengthHistogram(this);

		// create a bar chart...
		JFreeChart barChart = ChartFactory.createBarChart3D(null,
				"Contiguous Read Length", "Number of Traces", rlHistogram.getDataset(), PlotOrientation.VERTICAL, false, // include legend
				false, false);

		barChart.setAntiAlias(true); // this makes the chart look better.
		barChart.setBackgroundPaint(Color.WHITE); // this makes it look better when shrunk (eg 4 interp).

		CategoryPlot plot = (CategoryPlot) barChart.getPlot();
		plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
		plot.setDomainGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);

		plot.getRenderer().setPaint(new Color(0.50f, 0.70f, 0.80f));

		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);

		// Whole numbers only for the range (y) axis.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		return barChart;
	}

	@Override
	public int getNumRecords() {
		// Counts read lengths, not histogram bins.
		return data.length;
	}

	@Override
	public String[] getXData() {
		return rlHistogram.LABELS;
	}

	@Override
	public String[][] getYData() {
		int[] y = rlHistogram.BINS;
		String[][] yData = new String[y.length][1];
		for (int i = 0; i < y.length; i++) {
			if (y[i] == Integer.MIN_VALUE) {
				yData[i][0] = "N/A";
			} else {
				yData[i][0] = new Integer(y[i]).toString();
			}
		}
		return yData;
	}

	@Override
	protected void setParameters() {
		parameterMap.put("abLogo", createAbLogo());
		// With no data only the logo is set, and the statistics parameters are left out of the
		// map.
		if (data.length == 0) {
			return;
		}

		int[] bins = rlHistogram.lorArrray; // all the read lengths
		int total = rlHistogram.total; // sum of the read lengths
		// Sorts the histogram's own array in place, which median and range rely on; the histogram
		// counts are already built, so they are not affected.
		Arrays.sort(bins);

		double mean = getMean(bins.length, total);
		double median = getMedian(bins);
		double stdDev = getStdDev(bins, mean);
		int start = getRangeStart(bins);
		int end = getRangeEnd(bins);

		parameterMap.put(ChartReport.PARAM_MEAN, formatDouble(mean));
		parameterMap.put(ChartReport.PARAM_MEDIAN, formatDouble(median));
		parameterMap.put(ChartReport.PARAM_STD_DEV, formatDouble(stdDev));
		parameterMap.put(ChartReport.PARAM_RANGE_START, formatInt(start));
		parameterMap.put(ChartReport.PARAM_RANGE_END, formatInt(end));
		parameterMap.put(ChartReport.PARAM_NUM_PAGES, formatInt(getNumPages()));
		parameterMap.put(ChartReport.PARAM_N, formatInt(getNumRecords()));
	}

	// ====================================================================================
	// Bin data for the histogram
	// ====================================================================================

	/**
	 *
	 * Helper class for readlength data binning and formatting
	 *
	 */
	private static class ReadLengthHistogram {

		private RLFreqChartDataSource dataSource;
		private DefaultCategoryDataset dataSet;
		private int[] BINS;
		private String[] LABELS;
		private int[] lorArrray;
		private int total;

		private ArrayList xAxis = new ArrayList();
		private static int BIN_SIZE = 50;

		public ReadLengthHistogram(RLFreqChartDataSource dataSource) {
			this.dataSource = dataSource;
			init();
		}

		private void init() {
			int nItems = dataSource.getNumRecords();
			this.total = 0;
			this.lorArrray = new int[nItems];
			// get data, bin appropriately and create arraylist
			for (int i = 0; i < nItems; i++) {
				ChartReportLineItem data = dataSource.getData(i);
				int lor = data.bin;

				total = total + lor;
				lorArrray[i] = lor;

				// Example: a read length of 120 goes into bin 2. Read lengths must not be
				// negative, since that would give a negative index.
				int binNum = lor / BIN_SIZE;
				int arraySize = xAxis.size();
				// fill in skipped values to avoid nullPointerExceptions
				for (int j = arraySize; j < binNum + 1; j++) {
					xAxis.add(j, new Integer(0));
				}

				Integer oldInt = (Integer) xAxis.get(binNum);
				xAxis.set(binNum, new Integer(oldInt.intValue() + 1));
			}
			// create int array
			this.BINS = new int[xAxis.size()];
			this.LABELS = new String[xAxis.size()];
			for (int i = 0; i < xAxis.size(); i++) {
				Integer num = (Integer) xAxis.get(i);
				BINS[i] = num;
				// Each label is the upper bound of its bin: bin 0 (0 to 49) is "50" and bin 2 (100
				// to 149) is "150".
				LABELS[i] = new Integer((i * BIN_SIZE) + 50).toString();
			}
			// create data set object

			this.dataSet = new DefaultCategoryDataset();
			for (int i = 0; i < xAxis.size(); i++) {
				// All bins go into one series, "lor".
				dataSet.addValue(new Integer(this.BINS[i]), "lor", this.LABELS[i]);
			}
		}

		public int[] getCounts() {
			return this.BINS;
		}

		public CategoryDataset getDataset() {
			return this.dataSet;
		}
	}
}
