package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.IReportSettingsPage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the settings page of a report, without its Apply and Restore Defaults buttons; OK applies
 * the settings. A report without settings page gets a note instead.
 */
public class ReportSettingsDialog extends Dialog
{
	private IReportSettingsPage page;

	public ReportSettingsDialog(Shell parentShell, IReportSettingsPage page)
	{
		super(parentShell);
		this.page = page;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(ReportMessages.getString("ReportSettingsDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		if (page == null)
		{
			new Label(area, SWT.NONE).setText(ReportMessages.getString("ReportSettingsDialog.noSettings")); //$NON-NLS-1$
		}
		else
		{
			// This is set before createControl so it is in place when the page builds its
			// controls.
			page.setShowApplyRestoreButtons(false);
			page.createControl(area);
		}
		return area;
	}

	protected void okPressed()
	{
		if (page != null)
		{
			// The settings are applied before super.okPressed sets the OK return code and closes
			// the dialog.
			page.performOk();
		}
		super.okPressed();
	}
}
