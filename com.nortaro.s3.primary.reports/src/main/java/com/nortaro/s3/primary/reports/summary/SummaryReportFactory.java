/*
 * Lazily builds and caches one summary report, one settings object and one settings page per
 * factory, so repeated calls hand back the same instances. getReport creates the report on first
 * use and recycles it if it has since been disposed. The settings page is built on the object that
 * getSettings returns, so the page and the settings share state.
 */
package com.nortaro.s3.primary.reports.summary;

import com.nortaro.s3.primary.reports.GeneralReportSettings;
import com.nortaro.s3.primary.reports.GeneralReportSettingsPage;
import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportFactory;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class SummaryReportFactory implements IReportFactory
{
	private SummaryReport report         = null;
	private GeneralReportSettings settings     = null;
	private GeneralReportSettingsPage settingsPage = null;
	
	public SummaryReportFactory()
	{
		super();
	}
	

	
	public IDynamicScreenReport getReport() 
	{
		if (report == null)
		{
			report = new SummaryReport();			
		}
		// A disposed report is recycled rather than replaced, so callers keep receiving the same
		// instance.
		if (report.isDisposed())
			report.recycle();
		
		return report;
	} // End of getReport


	
	public IReportSettings getSettings() {
		
		if (settings == null)
			settings = new GeneralReportSettings();
		
		return settings;
		
	} // End of getSettings

	public IReportSettingsPage getSettingsPage() {

		if (settingsPage == null)
			settingsPage = new GeneralReportSettingsPage((GeneralReportSettings) getSettings());
		
		return settingsPage;
		
	} // End of getSettingsPage



	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		// Intentionally blank
		

	} // End of setInitializationData
	

}
