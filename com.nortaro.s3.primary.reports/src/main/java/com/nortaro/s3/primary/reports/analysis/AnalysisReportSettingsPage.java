/*
 * Preference page for the analysis report settings that takes its title and message from the
 * message bundle but builds no controls of its own.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class AnalysisReportSettingsPage extends S3PreferencePage implements
		IReportSettingsPage {
	private AnalysisReportSettings settings;
	private boolean showApplyButtons = true;

	private static final String TITLE = ReportMessages.getString("AnalysisReportSettingsPage.0"); //$NON-NLS-1$
	private static final String MESSAGE = ReportMessages.getString("AnalysisReportSettingsPage.1"); //$NON-NLS-1$

	public AnalysisReportSettingsPage(AnalysisReportSettings settings) {
		super();

		this.settings = settings;

		setMessage(MESSAGE);
		setTitle(TITLE);
	}

	protected Control createContents(Composite parent) {
		// Runs the post-create step and returns null instead of a control.
		doPostCreateContents();
		return null;
	}

	/**
	 * Both the button flag and init leave the page unchanged.
	 */
	public void setShowApplyRestoreButtons(boolean showButtons) {
	}

	public void init(IWorkbench workbench) {
	}

}
