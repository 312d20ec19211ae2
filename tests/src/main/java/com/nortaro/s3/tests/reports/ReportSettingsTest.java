/*
 * Checks that report settings changed in the view's settings dialog and on the preference pages
 * reach the shown reports. The first test adds the signal-to-noise column through the dialog and
 * checks its value against one computed from the sample data. It then restores the defaults on the
 * general preference page and expects the summary row of ReportViewTest again. The second test
 * switches the plate report's well images from thumbnails to file names and back, and expects a
 * newly filled report after each switch. Each test ends by restoring the setting it changed.
 */
package com.nortaro.s3.tests.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.reports.ReportPluginManager;
import com.nortaro.s3.primary.reports.plate.PlateReportSettings;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;

/** The report settings dialog and the preference pages change the reports. */
public class ReportSettingsTest extends Reports
{
	/** Opens the preference dialog on the page, presses the buttons of those texts, then OK. */
	static void preferences(String pageId, String... buttons) throws Exception
	{
		// The dialog is only created, never opened, so no modal loop blocks the UI thread and the
		// page's buttons can be pressed directly. The selected page is the one for pageId.
		Ui.call(() ->
		{
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
			dialog.create();
			Composite page = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
			for (String button : buttons)
			{
				Reports.press(page, button);
			}
			// Sends a selection to the OK button, found by its id, which runs the dialog's OK
			// handling as a real click would, including storing the pages' values.
			Ui.find(dialog.getShell(), Button.class, IDialogConstants.OK_ID).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Gives the view time to react to the changed preferences before the test reads the
		// report.
		Ui.settle(100);
	}

	@Test
	public void theSettingsDialogShowsSignalToNoiseAndThePreferencePageRestoresIntensity() throws Exception
	{
		Reports.show("Summary Report"); //$NON-NLS-1$
		// The settings dialog is modal, so it is opened asynchronously and its shell is then found
		// by its title.
		Ui.display().asyncExec(Reports.toolbarAction("com.nortaro.s3.primary.reports.actions.settings")::run); //$NON-NLS-1$
		Shell shell = Ui.shell("Report Settings"); //$NON-NLS-1$
		Ui.run(() ->
		{
			Reports.press(shell, "Signal to noise ratio"); //$NON-NLS-1$
			Reports.press(shell, IDialogConstants.OK_LABEL);
		});
		Ui.settle(100);
		String summary = Reports.text();
		assertTrue(summary.contains("Signal/Noise"), summary); //$NON-NLS-1$
		ISampleData data = samples[0].getSampleData();
		// The position of 'A' among the characters of FWO_ is the index into the per-dye arrays
		// that the next line reads.
		String dyes = new String(data.getCharValues("FWO_")); //$NON-NLS-1$
		int a = dyes.indexOf('A');
		// The expected ratio is the S/N% value divided by the NOIS1 value, truncated by the int
		// cast. For example, 1000 over 3.0 gives 333.
		int signalToNoiseA = (int) (data.getIntValues("S/N%")[a] / data.getDoubleValues("NOIS1")[a]); //$NON-NLS-1$ //$NON-NLS-2$
		// The ratio follows QV20+ directly in the row, after the name, well A01, capillary 1,
		// trace score and read length of the first sample.
		assertTrue(summary.contains(samples[0].getName() + "\nA01\n1\n" + data.getIntValue("qualityScore") + "\n" + data.getIntValue("readLength") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "\n" + data.getIntValue("q20q20") + "\n" + signalToNoiseA + "\n"), summary); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// The button text comes from JFace's own resource bundle, so it matches the label of the
		// page's defaults button. After OK, the summary again shows the signal columns that
		// ReportViewTest.row expects.
		preferences("com.nortaro.s3.primary.reports.preferences.general", JFaceResources.getString("defaults")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Reports.text().contains(ReportViewTest.row(samples[0])), Reports.text());
	}

	@Test
	public void thePlatePreferencePageSwitchesTheWellsToFileNamesAndBack() throws Exception
	{
		Reports.show("Plate Report"); //$NON-NLS-1$
		// Holds the plate entry's settings object across both preference changes, so each
		// assertion reads the value that the page's OK stored in it.
		PlateReportSettings settings = (PlateReportSettings) ReportPluginManager.getInstance().getEntryById(Reports.PLATE).getReportFactory().getSettings();
		assertEquals(PlateReportSettings.IMAGE_THUMBNAILS, settings.getWellImageType());
		// print returns the filled report object. assertNotSame on two of these shows that the
		// report was filled again, not that its content differs.
		Object thumbnails = Reports.print();
		// Both labels are radio buttons. press selects the named one and deselects the selected
		// sibling first, as a click would.
		preferences("com.nortaro.s3.primary.reports.preferences.plate", "File name"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(PlateReportSettings.IMAGE_WITHFILENAME, settings.getWellImageType());
		Object fileNames = Reports.print();
		assertNotSame(thumbnails, fileNames);
		preferences("com.nortaro.s3.primary.reports.preferences.plate", "Thumbnail of the raw trace"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(PlateReportSettings.IMAGE_THUMBNAILS, settings.getWellImageType());
		assertNotSame(fileNames, Reports.print());
	}
}
