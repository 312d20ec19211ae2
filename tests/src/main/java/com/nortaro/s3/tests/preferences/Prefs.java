package com.nortaro.s3.tests.preferences;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.dialogs.PreferencesUtil;

import com.nortaro.s3.tests.Ui;

/** What the preference tests share: Window > Preferences on one page, edited and closed with OK. */
final class Prefs
{
	static final String TRACE_VIEW = "com.nortaro.s3.primary.actions.preferences.traceView"; //$NON-NLS-1$
	static final String QUALITY_METRICS = "com.nortaro.s3.primary.actions.preferences.qualityMetrics"; //$NON-NLS-1$

	private Prefs()
	{
	}

	/**
	 * Opens the preference dialog on the page, lets the code edit the page's controls, then presses OK
	 * if it is enabled (else Cancel); returns whether OK was enabled.
	 */
	static boolean ok(final String pageId, final Consumer<Composite> edit) throws Exception
	{
		final PreferenceDialog dialog = Ui.call(() -> PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null));
		Ui.run(() -> Ui.display().asyncExec(dialog::open));
		try
		{
			for (int i = 0; i < 50 && !Ui.call(() -> dialog.getShell().isVisible()); i++)
			{
				Thread.sleep(100);
			}
			return Ui.call(() ->
			{
				edit.accept((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl());
				boolean enabled = Ui.find(dialog.getShell(), Button.class, IDialogConstants.OK_ID).isEnabled();
				Ui.find(dialog.getShell(), Button.class, enabled ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID).notifyListeners(SWT.Selection, new Event());
				return enabled;
			});
		}
		finally
		{
			Ui.run(() -> dialog.close());
		}
	}

	/** Presses the page's Restore Defaults button. */
	static void restoreDefaults(Composite page)
	{
		Ui.find(page, Button.class, JFaceResources.getString("defaults")).notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
	}
}
