/*
 * A toolbar action that tells the report view's page panel to scale the page to its width, with
 * its text and tooltip taken from the report message bundle.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class FitToPageWidthAction extends ReportViewAction {

	protected static final String IMAGE = "fitToPageWidth.gif";

	public FitToPageWidthAction(JasperReportView view) {
		super(view, S3ImageRegistry.getImageDescriptor(IMAGE));
		this.setText(ReportMessages.getString("FitToPageWidthAction.1"));
		this.setToolTipText(ReportMessages
				.getString("FitToPageWidthAction.2"));
	}

	public void run() {
		view.getViewPanel().getPagePanel().fitToWidth();
	}

}
