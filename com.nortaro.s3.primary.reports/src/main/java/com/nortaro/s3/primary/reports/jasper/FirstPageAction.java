/*
 * A toolbar action that moves the report view to its first page, with normal and disabled icons
 * and localized text. It is enabled only when the report is not disabled, has at least one page
 * and is not already at page number 0.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.global.GlobalMessages;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class FirstPageAction extends ReportViewAction {

    protected static final String IMAGE = "firstPage.gif";
    protected static final String D_IMAGE = "firstPaged.gif";
    
    public FirstPageAction(JasperReportView view) {
        super(view, S3ImageRegistry.getImageDescriptor(IMAGE));
        this.setText(GlobalMessages.getString("FirstPageAction.text"));
        this.setToolTipText(GlobalMessages.getString("FirstPageAction.tooltip"));
        setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor(D_IMAGE));
    }
    
    public void run() { 
        view.getViewPanel().firstPage();
    }
    
    protected void handleReportChanged() {
        JasperScreenReport report = view.getReport();
        // A current page number of 0 counts as the first page, so the action is greyed out there.
        this.setEnabled(!report.isDisabled() && 
                        report.getNumPages() > 0 &&
                        report.getCurrentPageNumber() != 0);
    }    
}
