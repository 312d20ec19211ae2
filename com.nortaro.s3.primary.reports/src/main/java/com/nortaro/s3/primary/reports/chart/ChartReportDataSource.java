package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.reports.jasper.JCommonDrawableRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRField;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * The data source of the chart reports: one record per page, whose field reportChart is the chart
 * of the page, a bar per trace; the parameters hold the logo and the statistics of the values.
 */
public class ChartReportDataSource implements IS3JasperDataSource
{
	/** The number of traces shown on one page. */
	protected static final int TRACES_PER_PAGE = 24;

	/**
	 * One item per plotted value, so a trace with several series has several items.
	 */
	protected ChartReportLineItem[] data;

	/** One chart per page. */
	protected JCommonDrawableRenderer[] plots;

	protected Map parameterMap;

	/** The traces in chart order, one key per trace. */
	protected ArrayList traceKeys;

	/** The trace key of each item of data. */
	protected TraceKey[] itemKeys;

	protected String rangeLabel;

	protected int numSeries;

	private String xLabel;

	private String[] yLabels;

	/**
	 * -1 until next is first called; moveFirst resets it.
	 */
	private int index = -1;

	private Map shapeToHandleMap;

	/**
	 * The drawing count of the plot that shapeToHandleMap was built from.
	 */
	private long mappedDrawing;

	public ChartReportDataSource(ChartReportLineItem[] data, String rangeLabel)
	{
		this(data, rangeLabel, 1);
	}

	public ChartReportDataSource(ChartReportLineItem[] data, String rangeLabel, int numSeries)
	{
		this.data = data;
		this.rangeLabel = rangeLabel;
		this.numSeries = numSeries;
		init();
	}

	/**
	 * Groups the items by trace, in their order, and makes the chart of each page.
	 */
	protected void init()
	{
		// Items with the same handle share one TraceKey. A key's index is the order in which its
		// trace first appears in data, so data must already be in chart order.
		traceKeys = new ArrayList();
		itemKeys = new TraceKey[data.length];
		HashMap keyOfHandle = new HashMap();
		for (int i = 0; i < data.length; i++)
		{
			TraceKey key = (TraceKey) keyOfHandle.get(data[i].handle);
			if (key == null)
			{
				key = new TraceKey(data[i], traceKeys.size());
				keyOfHandle.put(data[i].handle, key);
				traceKeys.add(key);
			}
			itemKeys[i] = key;
		}
		// Ceiling division into pages: 50 traces give (50 + 23) / 24 = 3 pages. No traces give no
		// pages, and next returns false at once.
		DefaultCategoryDataset[] datasets = new DefaultCategoryDataset[(traceKeys.size() + TRACES_PER_PAGE - 1) / TRACES_PER_PAGE];
		for (int i = 0; i < datasets.length; i++)
		{
			datasets[i] = new DefaultCategoryDataset();
		}
		for (int i = 0; i < data.length; i++)
		{
			// The page comes from the trace index, so every series of a trace lands on the same
			// page: trace 30 goes on page 1.
			datasets[itemKeys[i].index / TRACES_PER_PAGE].addValue(data[i].bin, data[i].series, itemKeys[i]);
		}
		plots = new JCommonDrawableRenderer[datasets.length];
		for (int i = 0; i < datasets.length; i++)
		{
			plots[i] = new JCommonDrawableRenderer(createChart(datasets[i]));
		}
		parameterMap = new HashMap();
		setParameters();
	}

	/**
	 * @return the chart of one page: a bar per trace
	 */
	protected JFreeChart createChart(CategoryDataset dataset)
	{
		JFreeChart chart = ChartFactory.createBarChart(null, null, rangeLabel, dataset, PlotOrientation.VERTICAL, false, false, false);
		CategoryPlot plot = getPlot(chart);
		((BarRenderer) plot.getRenderer()).setBarPainter(new StandardBarPainter());
		plot.getRenderer().setSeriesPaint(0, new Color(0.50f, 0.70f, 0.80f));
		((NumberAxis) plot.getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		return chart;
	}

	/**
	 * @return the chart's plot, the two on white with light grid lines and slanted trace names
	 */
	protected CategoryPlot getPlot(JFreeChart chart)
	{
		chart.setAntiAlias(true);
		chart.setBackgroundPaint(Color.WHITE);
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		return plot;
	}

	protected void setParameters()
	{
		parameterMap.put(ChartReport.PARAM_ABLOG, createAbLogo());
		// With no data only the logo is set, and the statistics parameters stay absent.
		if (data.length == 0)
		{
			return;
		}
		// Statistics run over all items, not over traces: 10 traces with 4 series each give 40
		// values, while PARAM_N is 10.
		int[] values = new int[data.length];
		int total = 0;
		for (int i = 0; i < data.length; i++)
		{
			values[i] = data[i].bin;
			total += values[i];
		}
		// The median and range methods need sorted values.
		Arrays.sort(values);
		double mean = getMean(values.length, total);
		parameterMap.put(ChartReport.PARAM_MEAN, formatDouble(mean));
		parameterMap.put(ChartReport.PARAM_MEDIAN, formatDouble(getMedian(values)));
		parameterMap.put(ChartReport.PARAM_STD_DEV, formatDouble(getStdDev(values, mean)));
		parameterMap.put(ChartReport.PARAM_RANGE_START, formatInt(getRangeStart(values)));
		parameterMap.put(ChartReport.PARAM_RANGE_END, formatInt(getRangeEnd(values)));
		parameterMap.put(ChartReport.PARAM_NUM_PAGES, formatInt(getNumPages()));
		parameterMap.put(ChartReport.PARAM_N, formatInt(traceKeys.size()));
	}

	/**
	 * @return the logo file shown in the page header
	 */
	protected Object createAbLogo()
	{
		return ReportsPlugin.getDefault().getResourceFile("ABIFullPrintLogo.jpg"); //$NON-NLS-1$
	}

	protected double getMean(int n, int total)
	{
		// -1 marks "no value", which the formatters show as N/A.
		return n == 0 ? -1 : (double) total / n;
	}

	/**
	 * @param values sorted values
	 */
	protected double getMedian(int[] values)
	{
		if (values.length == 0)
		{
			return -1;
		}
		int middle = values.length / 2;
		// An odd count takes the middle value; an even count averages the two middle ones. 2, 4,
		// 7, 9 gives 5.5.
		return values.length % 2 == 1 ? values[middle] : (values[middle - 1] + values[middle]) / 2.0;
	}

	protected double getStdDev(int[] values, double mean)
	{
		if (values.length < 2)
		{
			return values.length == 0 ? -1 : 0;
		}
		double sum = 0;
		for (int i = 0; i < values.length; i++)
		{
			sum += (values[i] - mean) * (values[i] - mean);
		}
		// Sample deviation, dividing by n - 1. A single value gives 0 and none gives -1.
		return Math.sqrt(sum / (values.length - 1));
	}

	/**
	 * @param values sorted values
	 */
	protected int getRangeStart(int[] values)
	{
		return values.length == 0 ? -1 : values[0];
	}

	/**
	 * @param values sorted values
	 */
	protected int getRangeEnd(int[] values)
	{
		return values.length == 0 ? -1 : values[values.length - 1];
	}

	/**
	 * @return the value rounded to a whole number, or N/A for a negative value (none)
	 */
	protected String formatDouble(double value)
	{
		// Any negative value shows as N/A. Math.round takes 5.5 to 6.
		return value < 0 ? "N/A" : Long.toString(Math.round(value)); //$NON-NLS-1$
	}

	protected String formatInt(int value)
	{
		return value < 0 ? "N/A" : Integer.toString(value); //$NON-NLS-1$
	}

	public int getNumPages()
	{
		return plots.length;
	}

	public int getNumRecords()
	{
		return data.length;
	}

	public ChartReportLineItem getData(int i)
	{
		return data[i];
	}

	public String getXLabel()
	{
		return xLabel;
	}

	public void setXLabel(String xLabel)
	{
		this.xLabel = xLabel;
	}

	public String[] getYLabels()
	{
		return yLabels;
	}

	public void setYLabels(String[] yLabels)
	{
		this.yLabels = yLabels;
	}

	public String[] getXData()
	{
		String[] xData = new String[data.length];
		for (int i = 0; i < data.length; i++)
		{
			xData[i] = data[i].label;
		}
		return xData;
	}

	public String[][] getYData()
	{
		String[][] yData = new String[data.length][1];
		for (int i = 0; i < data.length; i++)
		{
			yData[i][0] = Integer.toString(data[i].bin);
		}
		return yData;
	}

	public Map getParameters()
	{
		return parameterMap;
	}

	/**
	 * @return the chart points and bars of the last chart drawn on a page, in page coordinates,
	 * each with the sample of its trace; null if no chart was drawn on a page yet
	 */
	public Map getShapeToHandleMap()
	{
		// Takes the most recent on-page drawing. The map is rebuilt only when that plot has been
		// drawn again since it was built.
		JCommonDrawableRenderer plot = null;
		for (int i = 0; i < plots.length; i++)
		{
			// a drawing at 0,0 was made off the page (an exported image)
			if (plots[i].getRenderingInfo() != null && plots[i].getRenderArea().getX() > 0
				&& (plot == null || plots[i].getDrawing() > plot.getDrawing()))
			{
				plot = plots[i];
			}
		}
		if (plot == null)
		{
			return null;
		}
		if (shapeToHandleMap == null || plot.getDrawing() != mappedDrawing)
		{
			shapeToHandleMap = new LinkedHashMap();
			for (Iterator i = plot.getRenderingInfo().getEntityCollection().iterator(); i.hasNext();)
			{
				ChartEntity entity = (ChartEntity) i.next();
				// Only bars and points keyed by a TraceKey are mapped, keyed by their area. The
				// LinkedHashMap keeps drawing order for the hit search.
				if (entity instanceof CategoryItemEntity && ((CategoryItemEntity) entity).getColumnKey() instanceof TraceKey)
				{
					TraceKey key = (TraceKey) ((CategoryItemEntity) entity).getColumnKey();
					shapeToHandleMap.put(entity.getArea(), key.item.handle);
				}
			}
			mappedDrawing = plot.getDrawing();
		}
		return shapeToHandleMap;
	}

	/**
	 * The page or the report changed: the chart positions are taken again from the next drawing.
	 */
	public void handleReportChanged()
	{
		// Clears the cached map so the next lookup rebuilds it from a drawing.
		shapeToHandleMap = null;
	}

	public boolean next()
	{
		index++;
		return index < plots.length;
	}

	public void moveFirst()
	{
		index = -1;
	}

	/**
	 * Only the reportChart field has a value: the chart of the current page. next must have moved
	 * index onto a page first.
	 */
	public Object getFieldValue(JRField field)
	{
		if (ChartReport.PARAM_REPORT_CHART.equals(field.getName()))
		{
			return plots[index];
		}
		return null;
	}

	/**
	 * A trace on the category axis: shows the label of its first item, and stays a category of
	 * its own when labels repeat.
	 */
	protected static class TraceKey implements Comparable
	{
		ChartReportLineItem item;

		int index;

		TraceKey(ChartReportLineItem item, int index)
		{
			this.item = item;
			this.index = index;
		}

		/**
		 * Orders categories by first appearance. Traces whose labels are equal stay separate
		 * categories because keys are compared by index, not by label.
		 */
		public int compareTo(Object o)
		{
			return index - ((TraceKey) o).index;
		}

		public String toString()
		{
			return item.label;
		}
	}
}
