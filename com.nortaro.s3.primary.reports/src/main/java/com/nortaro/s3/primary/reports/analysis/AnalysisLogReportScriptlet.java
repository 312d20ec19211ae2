/*
 * Supplies the computed parts of the analysis log report once JasperReports has initialised it: a
 * bar chart of status counts, the four counts as separate numbers, and image files for a logo and
 * status icons. The histogram is built from the static data source that AnalysisLogReport fills,
 * so that report must have created its data before this scriptlet runs. Every value is handed over
 * with setVariableValue, so each name used here must match a variable declared in the report
 * template.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.jasper.JCommonDrawableRenderer;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class AnalysisLogReportScriptlet extends JRDefaultScriptlet {
	@Override
	public void afterReportInit() throws JRScriptletException {
		// An exception from the histogram step stops the image steps, while a NullPointerException
		// inside an image step is caught there.
		createHistogramPlot();
		createAbLogo();
		createAnalysisStatusIcons();
	}

	private void createHistogramPlot() throws JRScriptletException {
		AnalysisStatusHistogram histogram = new AnalysisStatusHistogram(AnalysisLogReport.getAnalysisDataSource());

		// Horizontal 3D bar chart with no title and no category label; the three false flags turn
		// off the legend, tooltips and URLs.
		JFreeChart barChart = ChartFactory.createBarChart3D(null, null, ReportMessages.getString("AnalysisLogReportScriptlet.0"), //$NON-NLS-1$
				histogram.getDataset(), PlotOrientation.HORIZONTAL, false, false, false);

		barChart.setAntiAlias(true);
		barChart.setBackgroundPaint(Color.WHITE);

		CategoryPlot plot = (CategoryPlot) barChart.getPlot();
		plot.getRenderer()
				.setPaint(new Color(0.5f, 0.7f, 0.8f));

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the count axis from showing fractional steps.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		setVariableValue("AnalysisStatusHistogram", new JCommonDrawableRenderer(barChart)); //$NON-NLS-1$
		// Counts are in bin order: error, failed, pass with warning, pass.
		setVariableValue("nError", new Integer(histogram.getCounts()[0])); //$NON-NLS-1$
		setVariableValue("nFailed", new Integer(histogram.getCounts()[1])); //$NON-NLS-1$		
		setVariableValue("nSuccessWithWarning", new Integer(histogram.getCounts()[2])); //$NON-NLS-1$
		setVariableValue("nSuccess", new Integer(histogram.getCounts()[3])); //$NON-NLS-1$
	}

	protected void createAbLogo() throws JRScriptletException {
		File abLogoFile = null;

		try {
			abLogoFile = ReportsPlugin.getDefault().getResourceFile("ABIFullPrintLogo.jpg"); //$NON-NLS-1$

			if (abLogoFile != null) {
				setVariableValue("imageABLogo", abLogoFile); //$NON-NLS-1$
			}
		} catch (NullPointerException ex) {
			System.out.println(" Can find ABI Logo"); //$NON-NLS-1$
		}
	}

	private void createAnalysisStatusIcons() throws JRScriptletException {
		// A NullPointerException at any lookup skips all the icons after it.
		try {
			File passIcon = ReportsPlugin.getDefault().getResourceFile("complete_co.gif"); //$NON-NLS-1$
			if (passIcon != null) {
				setVariableValue("imagePass", passIcon); //$NON-NLS-1$
			}

			File failIcon = ReportsPlugin.getDefault().getResourceFile("fail_co.gif"); //$NON-NLS-1$	
			if (failIcon != null) {
				setVariableValue("imageFail", failIcon); //$NON-NLS-1$
			}

			File errIcon = ReportsPlugin.getDefault().getResourceFile("error_co.gif"); //$NON-NLS-1$
			if (errIcon != null) {
				setVariableValue("imageError", errIcon); //$NON-NLS-1$
			}

			File passWarnIcon = ReportsPlugin.getDefault().getResourceFile("seqa_warning_co.gif"); //$NON-NLS-1$
			setVariableValue("imagePassWithWarn", passWarnIcon); //$NON-NLS-1$
		} catch (NullPointerException ex) {
			System.out.println("Can't find analysis image"); //$NON-NLS-1$
		}
	}

	/**
	 * Counts line items into four bins and wraps the counts as a JFreeChart category dataset.
	 */
	private static class AnalysisStatusHistogram {
		private static final int STATUS_ERROR = 0;
		private static final int STATUS_FAILED = 1;
		private static final int STATUS_PASS_WITH_WARNING = 2;
		private static final int STATUS_PASS = 3;

		/**
		 * Each bin constant equals its array index, so counts and LABELS are indexed by the same
		 * values.
		 */
		private static final int[] BINS = new int[] { STATUS_ERROR,
				STATUS_FAILED, STATUS_PASS_WITH_WARNING, STATUS_PASS };

		private static final String[] LABELS = new String[] {
				ReportMessages.getString("AnalysisLogReportScriptlet.1"), //$NON-NLS-1$
				ReportMessages.getString("AnalysisLogReportScriptlet.19"), //$NON-NLS-1$
				ReportMessages.getString("AnalysisLogReportScriptlet.20"), //$NON-NLS-1$
				ReportMessages.getString("AnalysisLogReportScriptlet.21") }; //$NON-NLS-1$

		private DefaultCategoryDataset dataSet;
		private int[] counts;

		public AnalysisStatusHistogram(AnalysisLogReportDataSource dataSource) {
			initDataSet(dataSource);
		}

		private void initDataSet(AnalysisLogReportDataSource dataSource) {
			int nItems = 0;

			// A null data source yields four zero counts.
			if (dataSource != null) {
				nItems = dataSource.getNumRecords();
			}

			counts = new int[BINS.length];
			Arrays.fill(counts, 0);

			// pipeline status codes are mapped onto the histogram bins
			for (int i = 0; i < nItems; i++) {
				AnalysisLogReportLineItem item = dataSource.getData(i);
				int status = item.status;
				// Status 0 goes to the pass bin, 2 to failed, 1 to pass with warning, 3 or 4 to
				// error, and any other value is not counted; e.g. statuses 0, 0, 1, 3 give counts
				// 1, 0, 1, 2, and the 42 default rows, all status 1, give 0, 0, 42, 0.
				if (status == 0) {
					counts[STATUS_PASS]++;
				} else if (status == STATUS_PASS_WITH_WARNING) {
					counts[STATUS_FAILED]++;
				} else if (status == STATUS_FAILED) {
					counts[STATUS_PASS_WITH_WARNING]++;
				} else if (status == 4 || status == 3) {
					counts[STATUS_ERROR]++;
				}
			}

			dataSet = new DefaultCategoryDataset();
			for (int i = 0; i < counts.length; i++) {
				// One series named status, with one column per label in bin order.
				dataSet.addValue(new Integer(counts[i]), "status", LABELS[i]); //$NON-NLS-1$
			}
		}

		public int[] getCounts() {
			return counts;
		}

		public CategoryDataset getDataset() {
			return dataSet;
		}
	}
}
