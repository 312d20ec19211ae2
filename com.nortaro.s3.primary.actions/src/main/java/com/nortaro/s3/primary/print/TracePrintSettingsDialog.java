package com.nortaro.s3.primary.print;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsModel;
import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsPage;
import com.nortaro.s3.primary.ui.model.preferences.TracePrintSetupPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user change the trace print settings before the printer is chosen: panels per page,
 * points per panel, Y scale, QV bars and the pages to print.
 */
class TracePrintSettingsDialog extends Dialog
{
	private PrintSettingsModel settings;
	private PrintSettingsPage settingsPage;

	TracePrintSettingsDialog(Shell shell, PrintSettingsModel settings)
	{
		super(shell);
		this.settings = settings;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(UiActionMessages.getString("TracePrintAction.0")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		settingsPage = new PrintSettingsPage(area, settings);
		return area;
	}

	/**
	 * Closes the dialog only if the settings can be printed.
	 */
	protected void okPressed()
	{
		// Only the first failing check is reported, and the dialog stays open until all checks
		// pass.
		String error = null;
		// Both bounds are inclusive.
		if (settings.getPointsPerPanel() < TracePrintSetupPreferencePage.MIN_POINTS_PER_PANEL
				|| settings.getPointsPerPanel() > TracePrintSetupPreferencePage.MAX_POINTS_PER_PANEL)
		{
			error = UiModelMessages.getString("TracePrintSetupPreferencePage.0"); //$NON-NLS-1$
		}
		else if (settings.isUserDefinedYScaleMax() && settings.getYScaleMax() <= 0)
		{
			error = UiModelMessages.getString("TracePrintSetupPreferencePage.1"); //$NON-NLS-1$
		}
		else if (settingsPage.getIncludedPagesCount() == 0)
		{
			error = UiModelMessages.getString("TracePrintSetupPreferencePage.2"); //$NON-NLS-1$
		}
		if (error != null)
		{
			// The error box takes the dialog's title.
			MessageDialog.openError(getShell(), getShell().getText(), error);
			return;
		}
		super.okPressed();
	}
}
