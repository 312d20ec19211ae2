/*
 * Action that asks the view to regenerate and redisplay its current report. It is enabled only
 * while that report is marked disabled.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.ui.components.UiUtils;

/**
 *
 *	causes the reports view to regenerate the current report and re-display it
 */
public class RefreshReportAction extends ReportViewAction {

	/**
	 * Resolved in this plugin through UiUtils rather than S3ImageRegistry.
	 */
	protected final static String IMAGE = "refresh.gif"; //$NON-NLS-1$
	public RefreshReportAction(JasperReportView v) {
		super(v, UiUtils.getPluginImageDescriptor(ReportsPlugin.getDefault(), IMAGE));	
		setText(ReportMessages.getString("RefreshReportAction.1")); //$NON-NLS-1$
		setToolTipText(ReportMessages.getString("RefreshReportAction.2")); //$NON-NLS-1$
	}

	public void run() {
		view.refreshReport();
	}
	
	/**
	 * While the report's disabled flag is set this action is enabled; once the flag clears it is
	 * disabled.
	 */
	@Override
	protected void handleReportChanged() {
		JasperScreenReport report = (JasperScreenReport)view.getReport();
		setEnabled(report.isDisabled());
	}
	
	
}
