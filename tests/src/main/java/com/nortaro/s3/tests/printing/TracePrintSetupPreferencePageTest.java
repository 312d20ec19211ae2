/*
 * Checks the trace print setup preference page against the preferences that the print path reads.
 * Its own ok builds the dialog with create instead of opening it, lets a callback edit the page,
 * and drains pending events. It then presses OK when that button is enabled and Cancel otherwise,
 * so each call returns at once with no nested event loop. The test reads the defaults, stores 2500
 * points per panel, and then tries three invalid edits. After them the stored values must be
 * unchanged, and finally Restore Defaults with OK brings the points back to 1000.
 */
package com.nortaro.s3.tests.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.ui.model.preferences.PreferenceHelper;
import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsPreferenceModel;
import com.nortaro.s3.tests.Ui;

/** The trace print setup preference page. */
public class TracePrintSetupPreferencePageTest
{
	/**
	 * The preference page id handed to PreferencesUtil.
	 */
	private static final String PAGE = "com.nortaro.s3.primary.actions.preferences.tracePrintSetup"; //$NON-NLS-1$
	/**
	 * Preference key of the points per panel; the page's first Text field edits it.
	 */
	private static final String POINTS = "sample.print.points.per.panel"; //$NON-NLS-1$

	@Test
	public void pageStoresTheSettingsThePrintPathReadsRefusesBadOnesAndRestoresTheDefaults() throws Exception
	{
		try
		{
			// the defaults of the printDefault and tracePrintDefault extensions
			assertEquals("4 1000 [Analyzed Electropherogram, Annotation, Sequence]", Ui.call(() -> //$NON-NLS-1$
			{
				List<String> pages = new ArrayList<String>();
				// The page is opened unchanged just to read which page-kind boxes are checked, and
				// OK then stores the same values.
				ok(page -> pages.addAll(checked(page)));
				// Expected defaults: 4 panels per page, 1000 points per panel, and all three page
				// kinds checked in their on-page order.
				return PreferenceHelper.getInt("sample.print.panels.per.page") + " " + PreferenceHelper.getInt(POINTS) + " " + pages; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}));

			assertTrue(Ui.call(() -> ok(page -> Ui.controls(page, Text.class).get(0).setText("2500")))); //$NON-NLS-1$
			assertEquals(2500, (int) Ui.call(() -> PreferenceHelper.getInt(POINTS)));
			// A fresh PrintSettingsPreferenceModel must read the same 2500, which shows the print
			// path sees the stored value.
			assertEquals(2500, (int) Ui.call(() -> new PrintSettingsPreferenceModel(false).getPointsPerPanel()));

			// out of range points, also with a page box clicked after them, or no page to print: OK is refused
			assertFalse(Ui.call(() -> ok(page -> Ui.controls(page, Text.class).get(0).setText("50")))); //$NON-NLS-1$
			assertFalse(Ui.call(() -> ok(page ->
			{
				Ui.controls(page, Text.class).get(0).setText("50"); //$NON-NLS-1$
				// Clicking a page-kind box after the bad text must not enable OK again, so
				// validation after the click still sees the 50.
				checkboxes(page).get(0).notifyListeners(SWT.Selection, new Event());
			})));
			assertFalse(Ui.call(() -> ok(page ->
			{
				// setSelection fires no Selection event, so each box is notified by hand for the
				// page to notice that no page kind is left.
				for (Button box : checkboxes(page))
				{
					box.setSelection(false);
					box.notifyListeners(SWT.Selection, new Event());
				}
			})));
			// The refused edits were cancelled, so the stored points and the sequence page choice
			// keep their earlier values.
			assertEquals(2500, (int) Ui.call(() -> PreferenceHelper.getInt(POINTS)));
			assertTrue(Ui.call(() -> new PrintSettingsPreferenceModel(false).getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.sequence").isSelected())); //$NON-NLS-1$
		}
		finally
		{
			// Restore Defaults followed by OK brings the page back to its defaults even when an
			// assertion above failed.
			Ui.call(() -> ok(page -> Ui.find(page, Button.class, JFaceResources.getString("defaults")).notifyListeners(SWT.Selection, new Event()))); //$NON-NLS-1$
		}
		assertEquals(1000, (int) Ui.call(() -> PreferenceHelper.getInt(POINTS)));
	}

	/**
	 * Opens Window > Preferences on the page, lets the code edit it, then presses OK if it is
	 * enabled (else Cancel); returns whether OK was enabled.
	 */
	private static boolean ok(Consumer<Composite> edit)
	{
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null);
		// create builds the shell and its pages without opening the dialog, so the edit can run
		// straight away and nothing waits in a modal loop.
		dialog.create();
		edit.accept((Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl());
		// Runs pending events until none are left, so deferred layouts and validation finish
		// before OK is examined.
		while (dialog.getShell().getDisplay().readAndDispatch())
		{
			// the layouts the dialog deferred, before it closes
		}
		boolean enabled = Ui.find(dialog.getShell(), Button.class, IDialogConstants.OK_ID).isEnabled();
		// Pressing OK or Cancel ends the dialog, and only OK stores the edits.
		Ui.find(dialog.getShell(), Button.class, enabled ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID).notifyListeners(SWT.Selection, new Event());
		return enabled;
	}

	private static List<Button> checkboxes(Composite parent)
	{
		// Keeps the page's check boxes whose text does not begin with "Show", which the tests
		// treat as the page-kind boxes.
		return Ui.controls(parent, Button.class).stream().filter(box -> (box.getStyle() & SWT.CHECK) != 0 && !box.getText().startsWith("Show")).collect(Collectors.toList()); //$NON-NLS-1$
	}

	private static List<String> checked(Composite page)
	{
		// Collects the labels of the selected boxes in on-page order, matching the expected list
		// format in the first assertion.
		List<String> names = new ArrayList<String>();
		for (Button box : checkboxes(page))
		{
			if (box.getSelection())
			{
				names.add(box.getText());
			}
		}
		return names;
	}
}
