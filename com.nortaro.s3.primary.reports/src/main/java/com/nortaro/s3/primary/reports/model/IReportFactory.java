package com.nortaro.s3.primary.reports.model;

import org.eclipse.core.runtime.IExecutableExtension;

/**
 * The IReportFactory is the central part of all contributed reports, and is 
 * projected to the Report Viewer via the org.eclipse.core.runtime.IExecutableExtension mechanism.
 */

public interface IReportFactory extends IExecutableExtension {
	
	/**
	 * Returns a IScreenReport for the report.
	 * @return
	 */
	public IDynamicScreenReport getReport();
	
	/**
	 * Returns a IReportSettings for the report
	 * @return
	 */
	public IReportSettings getSettings();
	
	/**
	 * Returns a IReportSettingsPage for the report's settings.
	 * @return
	 */
	public IReportSettingsPage getSettingsPage();
	
}
