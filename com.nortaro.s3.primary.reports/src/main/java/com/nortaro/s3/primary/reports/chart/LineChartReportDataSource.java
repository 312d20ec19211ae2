package com.nortaro.s3.primary.reports.chart;

import java.awt.Color;
import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * The data source of a line chart with one line per dye (series A, C, G and T) over the traces.
 */
public class LineChartReportDataSource extends ChartReportDataSource
{
	/** The series, in the order of the value columns. */
	private static final String SERIES = "ACGT"; //$NON-NLS-1$

	/** The colour of each series, as the traces are drawn. */
	private static final Color[] SERIES_COLORS = new Color[] { new Color(0, 160, 0), Color.BLUE, Color.BLACK, Color.RED };

	public LineChartReportDataSource(ChartReportLineItem[] data, String title, int numSeries)
	{
		super(data, title, numSeries);
	}

	protected JFreeChart createChart(CategoryDataset dataset)
	{
		// Unlike the bar chart, the line chart shows a legend so the dyes can be told apart.
		JFreeChart chart = ChartFactory.createLineChart(null, null, rangeLabel, dataset, PlotOrientation.VERTICAL, true, false, false);
		CategoryPlot plot = getPlot(chart);
		((LineAndShapeRenderer) plot.getRenderer()).setBaseShapesVisible(true);
		for (int i = 0; i < dataset.getRowCount(); i++)
		{
			// Every row key must be A, C, G or T; any other series gives index -1 and an
			// ArrayIndexOutOfBoundsException.
			plot.getRenderer().setSeriesPaint(i, SERIES_COLORS[SERIES.indexOf(dataset.getRowKey(i).toString())]);
		}
		return chart;
	}

	/**
	 * One label per trace, not per item.
	 */
	public String[] getXData()
	{
		String[] xData = new String[traceKeys.size()];
		for (int i = 0; i < xData.length; i++)
		{
			xData[i] = traceKeys.get(i).toString();
		}
		return xData;
	}

	/**
	 * @return a row per trace, a column per dye in the order A, C, G, T
	 */
	public String[][] getYData()
	{
		// A cell stays N/A when its trace has no item for that dye. Each item's series must be one
		// letter of SERIES.
		String[][] yData = new String[traceKeys.size()][SERIES.length()];
		for (int i = 0; i < yData.length; i++)
		{
			Arrays.fill(yData[i], "N/A"); //$NON-NLS-1$
		}
		for (int i = 0; i < data.length; i++)
		{
			yData[itemKeys[i].index][SERIES.indexOf(data[i].series)] = Integer.toString(data[i].bin);
		}
		return yData;
	}
}
