/*
 * Opens a report in the report view: it uses the report id from the extension's data or, if there
 * is none, the default entry.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportPluginManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Action linked to the extension in the plugin for report selection; the
 * report id comes from the extension's initialization data.
 */
public class ShowReportAction implements IActionDelegate,
		IExecutableExtension {

	/**
	 * Stays null until setInitializationData receives non-null data.
	 */
	private String reportId = null;

	public void run(IAction action) {
		IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		JasperReportView view = (JasperReportView) activePage
				.findView("com.nortaro.s3.primary.reports.reportView");

		// The default entry's id is stored here, so later runs keep using it even if the default
		// entry changes.
		if (reportId == null) {
			reportId = ReportPluginManager.getInstance().getDefaultEntry().getId();
		}

		view.viewReport(ReportPluginManager.getInstance().getEntryById(reportId));
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		if (data != null) {
			// Non-null data must be a String, or the cast throws ClassCastException.
			reportId = (String) data;
		}
	}

}
