/*
 * A toolbar action that tells the view's page panel to scale so a whole page fits; its icon and
 * localized text are set at construction.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.global.GlobalMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class FitToPageAction extends ReportViewAction {

    protected static final String IMAGE = "fitToPage.gif";

    public FitToPageAction(JasperReportView view) {
        super(view, S3ImageRegistry.getImageDescriptor(IMAGE));
        this.setText(GlobalMessages.getString("FitToPageAction.text"));
        this.setToolTipText(GlobalMessages.getString("FitToPageAction.tooltip"));
    }

    public void run() {
        view.getViewPanel().getPagePanel().fitToPage();
    }

    /**
     * Left empty, so report changes never alter this action's enabled state.
     */
    protected void handleReportChanged() {
    }

}
