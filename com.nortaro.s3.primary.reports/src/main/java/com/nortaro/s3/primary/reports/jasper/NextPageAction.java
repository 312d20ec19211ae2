/*
 * Toolbar action that moves the view panel forward one page. It is enabled only while the report
 * is not disabled and is not on its last page.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

/**
 * advances the report view to the next page of the report
 *
 */
public class NextPageAction extends ReportViewAction {
	
	public NextPageAction(JasperReportView v) {
		super(v, S3ImageRegistry.getImageDescriptor("nextPage.gif")); //$NON-NLS-1$
		
		setText(ReportMessages.getString("NextPageAction.1")); //$NON-NLS-1$
		setToolTipText(ReportMessages.getString("NextPageAction.2")); //$NON-NLS-1$
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("nextPaged.gif")); //$NON-NLS-1$

	}

	public void run() {
		view.getViewPanel().nextPage();
	}
	
	/**
	 * Pages are zero-based: with 5 pages the action is enabled on pages 0 to 3 and disabled on
	 * page 4.
	 */
	@Override
	protected void handleReportChanged() {
		JasperScreenReport report = (JasperScreenReport)view.getReport();
		setEnabled( !report.isDisabled() && (report.getCurrentPageNumber() < report.getNumPages()-1));
	}

}
