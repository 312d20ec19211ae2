/*
 * Supplies the signal strength report, its general settings and a settings page, each created the
 * first time it is requested and then reused. The page is built on the same settings object that
 * getSettings returns, so edits made on the page change those shared settings. A report that has
 * been disposed is recycled before it is handed out again, and setInitializationData ignores all
 * its arguments.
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
 * Factory for Signal Strength report
 */
public class SignalStrengthReportFactory implements IReportFactory {
    private GeneralReportSettings settings = null;
    private GeneralReportSettingsPage settingsPage = null;
    private SignalStrengthReport report = null;
    
	public IDynamicScreenReport getReport() {
		if (report == null) {
			report = new SignalStrengthReport();
		}
		
		if (report.isDisposed()) {
			report.recycle();
		}
		
		return report;
	}

	public IReportSettings getSettings() {
		if (settings == null) {
			settings = new GeneralReportSettings();
		}
		
		return settings;
	}

	public IReportSettingsPage getSettingsPage() {
		if (settingsPage == null) {
			settingsPage = new GeneralReportSettingsPage((GeneralReportSettings)getSettings());
		}
		
		return settingsPage;
	}

	public void setInitializationData(IConfigurationElement arg0, String arg1,
			Object arg2) throws CoreException {
	}
}
