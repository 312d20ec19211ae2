/*
 * Checks the metric tags computed for imported samples against values the test rebuilds from the
 * same sample data. These are QV counts and means, and per-base values from the S/N%1 and NOIS1
 * arrays, ordered by FWO_1. The second test changes the read length preferences through
 * QualityMetricsPreferences and watches sample change events for CalcTagsChangedObject. The
 * original preferences are saved back in finally before the samples are deleted.
 */
package com.nortaro.s3.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.IntFunction;

import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.messaging.CalcTagsChangedObject;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.QualityMetricsPreferences;
import com.nortaro.s3.primary.operations.ChangeClearRangeOperation;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

/** The quality metrics of PrimaryAnalysisTagFactory and their preferences. */
public class QualityMetricsTest
{
	private static int intValue(ISampleHandle handle, String tag)
	{
		return handle.getSampleData().getValue(tag, Integer.class).intValue();
	}

	/**
	 * Returns the mean of values[start, end) rounded to the nearest whole number, e.g. 40, 41, 0,
	 * 38 gives 119 / 4 = 29.75 and then 30. The sum is a double, so the division keeps its
	 * fraction until Math.round; start == end gives NaN, which rounds to 0.
	 */
	private static int mean(int[] values, int start, int end)
	{
		double sum = 0;
		for (int i = start; i < end; i++)
		{
			sum += values[i];
		}
		return (int) Math.round(sum / (end - start));
	}

	/** e.g. "A(v),C(v),G(v),T(v)" with the given separator, each v by the dye's index in FWO_1 */
	private static String perBase(ISampleData data, String separator, IntFunction<Object> value)
	{
		String dyes = new String(data.getCharValues("FWO_1")); //$NON-NLS-1$
		StringBuffer text = new StringBuffer();
		for (char base : "ACGT".toCharArray()) //$NON-NLS-1$
		{
			// The separator goes only between entries. A base missing from FWO_1 gives index -1,
			// and the lambdas then index their arrays at -1.
			text.append(text.length() > 0 ? separator : "").append(base + "(" + value.apply(dyes.indexOf(base)) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return text.toString();
	}

	@Test
	public void metricsComeFromTheQualityValuesAndTheSignalTags() throws Exception
	{
		ISampleHandle[] handles = Ui.importFiles(Ui.samples("sample_01", "sample_08")); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			ISampleData data = handles[0].getSampleData();
			int[] qvs = data.getSequence().getSequence().toCvInts();
			int q20 = 0;
			for (int qv : qvs)
			{
				q20 += qv >= 20 ? 1 : 0;
			}
			assertEquals(q20, intValue(handles[0], "q20q20")); //$NON-NLS-1$
			assertEquals(mean(qvs, 0, qvs.length), intValue(handles[0], "qualityScore")); //$NON-NLS-1$
			int readLength = intValue(handles[0], "readLength"); //$NON-NLS-1$
			int window = QualityMetricsPreferences.getCrlWindow();
			// The read length must lie strictly between the call count minus two windows and the
			// call count; the message shows the value when the check fails.
			assertTrue(readLength > qvs.length - 2 * window && readLength < qvs.length, "" + readLength); //$NON-NLS-1$

			int[] signal = data.getIntValues("S/N%1"); //$NON-NLS-1$
			double[] noise = data.getDoubleValues("NOIS1"); //$NON-NLS-1$
			assertEquals(perBase(data, ",", i -> signal[i]), data.getValue("signalIntensity", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
			// Noise and signal to noise use " , " and end with a space. Noise is rounded with
			// Math.round, while signal over noise is cut to an int.
			assertEquals(perBase(data, " , ", i -> Math.round(noise[i])) + " ", data.getValue("noise", String.class)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals(perBase(data, " , ", i -> (int) (signal[i] / noise[i])) + " ", data.getValue("signalToNoise", String.class)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// the weak trace has no read of good quality
			assertEquals(0, intValue(handles[1], "readLength")); //$NON-NLS-1$
			assertEquals(0, intValue(handles[1], "q20q20")); //$NON-NLS-1$

			// a clear range change recomputes the trace score over the new range
			assertFalse(Model.run(new ChangeClearRangeOperation(handles[0], new Interval(0, 20))).failed());
			// The expected score is now the mean of the first 20 QVs only, indices 0 to 19.
			assertEquals(mean(qvs, 0, 20), intValue(handles[0], "qualityScore")); //$NON-NLS-1$
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	@Test
	public void changingTheReadLengthPreferencesRecomputesEverySample() throws Exception
	{
		final ISampleHandle[] handles = Ui.importFiles(Ui.samples("sample_01", "sample_08")); //$NON-NLS-1$ //$NON-NLS-2$
		final int window = QualityMetricsPreferences.getCrlWindow();
		final int threshold = QualityMetricsPreferences.getCrlQVThreshold();
		// A set, so repeated events for one sample count once; only events whose change object is
		// a CalcTagsChangedObject are kept.
		final Set<ISampleHandle> told = new HashSet<ISampleHandle>();
		ISampleChangeListener listener = event ->
		{
			if (event.getChangeObject() instanceof CalcTagsChangedObject)
			{
				told.add(event.getSample());
			}
		};
		PrimaryAnalysisModelManager.getWorkspace().addSampleChangeListener(listener);
		try
		{
			// what OK on the page runs (QualityMetricsPreferencesTest): every sample, the weak one too, is recomputed and told
			Ui.run(() -> QualityMetricsPreferences.saveCrlPreferences(window / 2, 5));
			assertTrue(intValue(handles[1], "readLength") > 0); //$NON-NLS-1$
			assertTrue(told.contains(handles[0]) && told.contains(handles[1]));
		}
		finally
		{
			PrimaryAnalysisModelManager.getWorkspace().removeSampleChangeListener(listener);
			Ui.run(() -> QualityMetricsPreferences.saveCrlPreferences(window, threshold));
			Ui.delete(handles);
		}
	}
}
