/*
 * Action that moves the view panel back one page. It is enabled only while the report is not
 * disabled and the current page is above zero.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

/**
 * causes the report view to display the previous page of the report
 *
 */
public class PreviousPageAction extends ReportViewAction {

	public PreviousPageAction(JasperReportView v) {
		super(v, S3ImageRegistry.getImageDescriptor("previousPage.gif")); //$NON-NLS-1$
		
		setText(ReportMessages.getString("PreviousPageAction.1")); //$NON-NLS-1$
		setToolTipText(ReportMessages.getString("PreviousPageAction.2")); //$NON-NLS-1$
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("previousPaged.gif")); //$NON-NLS-1$
	}

	public void run() {
		view.getViewPanel().previousPage();
	}
	
	
	/**
	 * At page 0 the action is greyed out; at page 1 it is enabled, and run returns the view to
	 * page 0.
	 */
	@Override
	protected void handleReportChanged() {
		JasperScreenReport report = (JasperScreenReport)view.getReport();
		setEnabled(!report.isDisabled() && (report.getCurrentPageNumber() > 0));
	}

}
