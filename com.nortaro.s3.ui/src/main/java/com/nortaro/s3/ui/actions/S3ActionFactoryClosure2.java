package com.nortaro.s3.ui.actions;

import com.nortaro.s3.ui.components.S3UiPlugin;
import com.nortaro.s3.ui.components.UiUtils;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

final class S3ActionFactoryClosure2 extends ActionFactory {
    /**
     * Creates a new action factory with the given id.
     *
     * @param id
     */
    S3ActionFactoryClosure2(String id) {
        super(id);
    }

    public IWorkbenchAction create(IWorkbenchWindow window) {
        if (window == null) {
            throw new IllegalArgumentException();
        }
        RetargetAction action = new RetargetAction(getId(),
            "Export...");
        action.setToolTipText("Export");
        window.getPartService().addPartListener(action);
        action.setImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin
            .getDefault(), "export.gif"));
        action.setDisabledImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin
            .getDefault(), "export_d.gif"));
        return action;
    }
}
