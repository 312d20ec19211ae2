package com.nortaro.s3.primary.reports.model;

import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Interface defined to guarantee we don't need any weird GUI stuff in model plugin.
 */

public interface IReportSettingsPage extends IWorkbenchPreferencePage {

	/**
	 * Normally each settings page comes with an 'apply' and 'restore settings' button.
	 * We may or may not want to show these buttons, depending upon context.
	 * @param visible
	 */
	public abstract void setShowApplyRestoreButtons(boolean visible);

}
