/*
 * Checks that the Trace View preference page and its shared models write values that the rest of
 * the program reads back. The first test sets the A foreground and colour 2 of the pure QV bar
 * model, then pulls colours through the letter and bar colour providers found in S3ValueLocator
 * and through the stored "pureQv.color2" string. The second test stores non-default trace and
 * quality metrics values, presses Restore Defaults and OK on both pages, and compares the stored
 * strings. The third test moves the page's first Sash and checks the limit that OK saved. The
 * first and third tests reset what they changed in finally, while the second ends with the
 * defaults restored by its own steps.
 */
package com.nortaro.s3.tests.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Sash;
import org.junit.jupiter.api.Test;

import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.s3.core.model.S3ValueLocator;
import com.nortaro.s3.primary.model.QualityMetricsPreferences;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceConstants;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;
import com.nortaro.s3.tests.Ui;

/**
 * OK on the Trace View page stores colours that the trace colour providers
 * of the value locator read, and Restore Defaults brings back the preference initializers' values.
 * Dragging a divider of a colour-range bar moves that limit, which OK stores.
 */
public class TracePreferencesTest
{
	/**
	 * One triple serves as both the value written and the value expected back, so every read in
	 * these tests compares against the same RGB.
	 */
	private static final RGB COLOUR = new RGB(10, 20, 30);

	@Test
	public void okStoresColoursThatTheTraceColourProvidersReadBack() throws Exception
	{
		try
		{
			Ui.run(() -> TraceViewPreferenceHelper.setNtAForeground(COLOUR));
			// The edit touches the shared pure QV bar model instead of a page control, and OK must
			// be enabled for the change to be stored.
			assertTrue(Prefs.ok(Prefs.TRACE_VIEW, page -> QualityColorPreferences.getPureQvBarModel().setColor(2, COLOUR)));
			RGB[] read = Ui.call(() ->
			{
				ILetterPositionalColorProvider letters = (ILetterPositionalColorProvider) S3ValueLocator.getInstance().getObject("ntbase.color.provider"); //$NON-NLS-1$
				IBarPositionalColorProvider bars = (IBarPositionalColorProvider) S3ValueLocator.getInstance().getObject("qvbar.color.provider"); //$NON-NLS-1$
				// Reads the colour of letter 'a' at position 0 and the bar colour for value 40,
				// with and without a position. All four must equal COLOUR, which means colour 2 of
				// the bar model is the one covering 40.
				return new RGB[] { letters.getColor('a', 0).getRGB(), bars.getColor(40, 0).getRGB(), bars.getColor(40).getRGB(),
						StringConverter.asRGB(TraceViewPreferenceHelper.getPref().getString("pureQv.color2")) }; //$NON-NLS-1$
			});
			assertArrayEquals(new RGB[] { COLOUR, COLOUR, COLOUR, COLOUR }, read);
		}
		finally
		{
			// Puts the A foreground back to its default and reloads and saves the bar model
			// defaults, so later tests start from stored defaults.
			Ui.run(() ->
			{
				Preferences ps = TraceViewPreferenceHelper.getPref();
				ps.setToDefault("nt.a.foreground"); //$NON-NLS-1$
				QualityColorPreferences.getPureQvBarModel().loadDefaults(ps);
				QualityColorPreferences.getPureQvBarModel().save(ps, false);
			});
		}
	}

	@Test
	public void restoreDefaultsBringsBackTheInitializerValues() throws Exception
	{
		Ui.run(() ->
		{
			TraceViewPreferenceHelper.setNtAForeground(COLOUR);
			QualityColorPreferences.getPureQvBarModel().setUpperBound(0, 10);
			QualityColorPreferences.getPureQvBarModel().save(TraceViewPreferenceHelper.getPref(), false);
			QualityColorPreferences.getLorModel().setColor(0, COLOUR);
			// Window 40, threshold 30; after Restore Defaults on the Quality Metrics page the
			// stored pair must read "20,20".
			QualityMetricsPreferences.saveCrlPreferences(40, 30);
		});
		assertTrue(Prefs.ok(Prefs.TRACE_VIEW, Prefs::restoreDefaults));
		assertTrue(Prefs.ok(Prefs.QUALITY_METRICS, Prefs::restoreDefaults));
		String[] stored = Ui.call(() ->
		{
			Preferences ps = TraceViewPreferenceHelper.getPref();
			return new String[] { ps.getString("nt.a.foreground"), ps.getString("pureQv.bound0"), ps.getString("lor.color0"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					QualityMetricsPreferences.getCrlWindow() + "," + QualityMetricsPreferences.getCrlQVThreshold() }; //$NON-NLS-1$
		});
		String ntA = Ui.call(() -> StringConverter.asString(Ui.display().getSystemColor(TraceViewPreferenceConstants.DEFAULT_NT_A_FOREGROUND).getRGB()));
		// The A foreground default is a system colour, so its expected string is built from the
		// display at run time; the other defaults are fixed literals.
		assertArrayEquals(new String[] { ntA, "15", "220,0,0", "20,20" }, stored); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void draggingADividerMovesTheLimitThatOkStores() throws Exception
	{
		try
		{
			assertTrue(Prefs.ok(Prefs.TRACE_VIEW, page ->
			{
				// the pure QV bar's first divider, at 15 of 100, released 15 pixels to the left
				Sash sash = Ui.find(page, Sash.class, null);
				Rectangle bounds = sash.getBounds();
				// Shifting the sash bounds 15 pixels left and handing them over in the Selection
				// event is read as the drop position. The assertion below expects the first limit
				// to move from 15 to 10.
				bounds.x -= 15;
				Event release = new Event();
				release.setBounds(bounds);
				sash.notifyListeners(SWT.Selection, release);
			}));
			assertEquals(10, Ui.call(() -> TraceViewPreferenceHelper.getPref().getInt("pureQv.bound0"))); //$NON-NLS-1$
		}
		finally
		{
			// Reloads and saves the bar model defaults so the moved limit does not outlive this
			// test.
			Ui.run(() ->
			{
				QualityColorPreferences.getPureQvBarModel().loadDefaults(TraceViewPreferenceHelper.getPref());
				QualityColorPreferences.getPureQvBarModel().save(TraceViewPreferenceHelper.getPref(), false);
			});
		}
	}
}
