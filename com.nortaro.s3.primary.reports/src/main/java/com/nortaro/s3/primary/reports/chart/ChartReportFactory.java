/*
 * Creates and caches one chart report per factory. The concrete class is chosen from the id passed
 * in as initialization data, and one GeneralReportSettings instance is created lazily and shared
 * with the settings page.
 */
package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.primary.reports.GeneralReportSettings;
import com.nortaro.s3.primary.reports.GeneralReportSettingsPage;
import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportFactory;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 *
 *          This class is the factory for all chart reports.
 *
 */
public class ChartReportFactory implements IReportFactory {

	private GeneralReportSettings settings = null;
	private GeneralReportSettingsPage settingsPage = null;
	private ChartReport report = null;
	private String reportId;

	/** ids of the chart reports this factory creates */
	private static final String RL_CHART = "ReadLengthChart";
	private static final String RL_FREQ = "RLFrequencyByBases";
	private static final String SIGNAL_STRENGTH = "SignalStrengthChart";
	private static final String QV20 = "QV20Chart";
	private static final String TRACE_SCORE = "TraceScoreChart";

	@Override
	public IDynamicScreenReport getReport() {
		// The report is created once and then reused. setInitializationData must have set reportId
		// before the first call, since the id is compared with equals against the five constants.
		if (report == null) {
			if (reportId.equals(RL_CHART)) {
				report = new ReadLengthChartReport();
			} else if (reportId.equals(RL_FREQ)) {
				report = new ReadLengthFrequencyReport();
			} else if (reportId.equals(SIGNAL_STRENGTH)) {
				report = new SignalStrengthReport();
			} else if (reportId.equals(QV20)) {
				report = new QV20Report();
			} else if (reportId.equals(TRACE_SCORE)) {
				report = new TraceScoreChartReport();
			}
		}
		// A disposed cached report is recycled in place, so callers get the same instance back.
		if (report.isDisposed()) { // reuse a disposed report
			report.recycle();
		}
		return report;
	}

	@Override
	public IReportSettings getSettings() {
		if (settings == null) {
			settings = new GeneralReportSettings();
		}
		return settings;
	}

	@Override
	public IReportSettingsPage getSettingsPage() {
		if (settingsPage == null) {
			// The page is built over the same settings object that getSettings returns, so edits
			// on the page change the settings the factory hands out.
			settingsPage = new GeneralReportSettingsPage((GeneralReportSettings) getSettings());
		}
		return settingsPage;
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// Null data leaves any earlier id in place.
		if (data != null) {
			reportId = (String) data;
		}
	}

}
