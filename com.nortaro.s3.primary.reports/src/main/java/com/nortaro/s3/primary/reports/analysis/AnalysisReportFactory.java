/*
 * Plugs the analysis log report into the report framework: it hands out one lazily created report
 * and one settings object, reuses them on every call, and offers no settings page.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportFactory;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class AnalysisReportFactory implements IReportFactory {
	private AnalysisLogReport report = null;
	private AnalysisReportSettings settings = null;
	private AnalysisReportSettingsPage settingsPage = null;

	/*
	 * @see
	 * com.nortaro.s3.primary.reports.model.IReportFactory#getReport()
	 */
	public IDynamicScreenReport getReport() {
		if (this.report == null) {
			// The no-argument report has a null display, directory and name.
			this.report = new AnalysisLogReport();
		}

		// A disposed report is recycled and returned rather than replaced.
		if (this.report.isDisposed()) {
			this.report.recycle();
		}

		return this.report;
	}

	public IReportSettings getSettings() {
		if (this.settings == null) {
			this.settings = new AnalysisReportSettings();
		}

		return this.settings;
	}

	public IReportSettingsPage getSettingsPage() {
		return null;
	}

	/**
	 * The extension configuration is ignored.
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
	}
}
