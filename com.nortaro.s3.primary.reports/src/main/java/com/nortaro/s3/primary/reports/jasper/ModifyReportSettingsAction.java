/*
 * Action that opens the settings dialog for the entry shown in the view through
 * JasperReportView.showSettingsDialog, which does nothing while no entry is set.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.global.GlobalMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.ui.components.UiUtils;

public class ModifyReportSettingsAction extends ReportViewAction {
    /**
     * Icon loaded from the reports plugin's own images rather than the shared registry.
     */
    protected static final String IMAGE = "reportSettings.gif";
    
    public ModifyReportSettingsAction(JasperReportView view) {
        super(view, UiUtils.getPluginImageDescriptor(ReportsPlugin.getDefault(), IMAGE));
        this.setText(GlobalMessages.getString("ModifyReportSettingsAction.text"));
        this.setToolTipText(GlobalMessages.getString("ModifyReportSettingsAction.tooltip"));
    }
    
    public void run() {
        view.showSettingsDialog();
    }

}
