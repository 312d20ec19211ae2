package com.nortaro.s3.primary.reports.model;

import com.nortaro.s3.core.model.IWorkbook;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Screen report whose pages are built on demand from a workbook and settings; failures surface as
 * ReportBuildException.
 */
public interface IDynamicScreenReport extends IScreenReport {

	/**
	 * Build the report for the given Workbook using the given
	 * report settings. Updates progress monitor.
	 * @param workbook
	 * @param settings
	 * @param progressMonitor
	 * @throws ReportBuildException
	 */
	public void build(IWorkbook workbook, IReportSettings settings, IProgressMonitor progressMonitor) throws ReportBuildException;
}
