package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportFactory;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * PlateReportFactory is the factory for the Plate Report.  It lazily creates and reuses a single
 * report, settings and settings page.
 * 
 */
public class PlateReportFactory implements IReportFactory {

	/**
	 * Each factory creates each object at most once, on first request, and keeps it. Nothing here
	 * resets them.
	 */
	private PlateReport report;
	private PlateReportSettings settings;
	private PlateReportSettingsPage settingsPage;
	
	/**
	 * Empty constructor for association with the extension provider
	 */
	public PlateReportFactory() {
	}	// end Constructor

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nortaro.s3.primary.reports.model.IReportFactory#getReport()
	 */
	public IDynamicScreenReport getReport() {
		if (report == null) {
			report = new PlateReport();
		}
		// In PlateReport, recycle() also installs a new hyperlink provider.
		if (report.isDisposed()) {
			// reuse the disposed report instead of creating a new one
			report.recycle();
		}
		return report;
	}   // end getReport()

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nortaro.s3.primary.reports.model.IReportFactory#getSettings()
	 */
	public IReportSettings getSettings() {
		if (settings == null) {
			settings = new PlateReportSettings();
		}
		return settings;
	}   // end getSettings()

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nortaro.s3.primary.reports.model.IReportFactory#getSettingsPage()
	 */
	public IReportSettingsPage getSettingsPage() {
		if (settingsPage == null) {
			// The page is built on the same settings object that getSettings() returns.
			settingsPage = new PlateReportSettingsPage((PlateReportSettings)getSettings());
		}
		return settingsPage;
	}   // end getSettingsPage()

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
	throws CoreException {
		
	}   // end setInitializationData()

}   // end class PlateReportFactory()
