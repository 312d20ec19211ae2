package com.nortaro.s3.tests.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.model.QualityMetricsPreferences;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * OK on the Quality Metrics page with a new CRL window and threshold
 * recomputes the read length of the samples; values out of their bounds keep OK disabled.
 */
public class QualityMetricsPreferencesTest
{
	@Test
	public void okWithANewCrlWindowRecomputesTheReadLength() throws Exception
	{
		ISampleHandle handle = Ui.importFiles(Ui.samples("sample_01"))[0]; //$NON-NLS-1$
		try
		{
			int before = handle.getSampleData().getIntValue("readLength"); //$NON-NLS-1$
			// 30 and 50 lie within bounds, so OK must be enabled.
			assertTrue(okOnPage("30", "50")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(30, QualityMetricsPreferences.getCrlWindow());
			// A wider window must change the read length.
			assertNotEquals(before, handle.getSampleData().getIntValue("readLength")); //$NON-NLS-1$
			// Going back to 20 and 20 must give the first read length again.
			assertTrue(okOnPage("20", "20")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(before, handle.getSampleData().getIntValue("readLength")); //$NON-NLS-1$
		}
		finally
		{
			// Restores the defaults so later tests see a window of 20.
			Ui.run(() -> QualityMetricsPreferences.saveCrlPreferences(QualityMetricsPreferences.getDefaultCrlWindow(), QualityMetricsPreferences.getDefaultCrlQVThreshold()));
			Ui.delete(handle);
		}
	}

	@Test
	public void valuesOutOfTheirBoundsKeepThePageInvalid() throws Exception
	{
		// 4 is out of bounds for the window, 61 for the threshold, and "x" is not a number. OK
		// stays disabled each time, so the window keeps 20.
		assertArrayEquals(new boolean[] { false, false, false },
				new boolean[] { okOnPage("4", "20"), okOnPage("20", "61"), okOnPage("x", "20") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertEquals(20, QualityMetricsPreferences.getCrlWindow());
	}

	/** Types the window and threshold into the Quality Metrics page of Window > Preferences and presses OK if it is enabled. */
	private static boolean okOnPage(final String window, final String threshold) throws Exception
	{
		return Prefs.ok(Prefs.QUALITY_METRICS, page ->
		{
			List<Text> fields = Ui.controls(page, Text.class);
			// The first Text on the page is the window and the second is the threshold.
			fields.get(0).setText(window);
			fields.get(1).setText(threshold);
		});
	}
}
