/*
 * Toolbar action that sends the view panel to the last page, enabled only for an enabled report
 * that has several pages and is not already on its last page.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class LastPageAction extends ReportViewAction {
	public LastPageAction(JasperReportView view) {
		super(view, S3ImageRegistry.getImageDescriptor("lastPage.gif"));
		setText(ReportMessages.getString("LastPageAction.1")); //$NON-NLS-1$
		setToolTipText(ReportMessages.getString("LastPageAction.2")); //$NON-NLS-1$
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("lastPaged.gif"));
	}
	
	public void run() {
		view.getViewPanel().lastPage();
	}

	@Override
	protected void handleReportChanged() {
		JasperScreenReport report = view.getReport();
		// With 5 pages, page index 4 disables the action and index 3 enables it; a 1-page report
		// always disables it.
		setEnabled(!report.isDisabled() && report.getNumPages() > 1 && report.getCurrentPageNumber() != report.getNumPages() - 1);
	}
}
