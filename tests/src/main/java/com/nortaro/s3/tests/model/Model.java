package com.nortaro.s3.tests.model;

import java.util.Arrays;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.persistence.PrimaryAnalysisSampleRetriever;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

/**
 * What the sample model tests share: run 001's operations on the UI thread as the program
 * runs them, and read the samples' files and calls.
 */
final class Model
{
	private Model()
	{
	}

	static IShadowedSampleDataRetrievalService service()
	{
		return PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
	}

	/** The file the sample's data is read from: its shadow copy while it has unsaved edits. */
	static String physicalLocation(ISampleHandle handle)
	{
		return ((PrimaryAnalysisSampleRetriever) service()).getPhysicalLocation(handle);
	}

	/** The sample's calls and their QVs, e.g. "ACgT [40, 41, 0, 38]". */
	static String calls(ISampleHandle handle)
	{
		NtSequence sequence = handle.getSampleData().getSequence().getSequence();
		return sequence + " " + Arrays.toString(sequence.toCvInts()); //$NON-NLS-1$
	}

	static MixedNt nt(char code) throws Exception
	{
		return MonomerFactory.getMixedNt(code);
	}

	/** Runs the operation on the UI thread and returns its result. */
	static OperationResult run(final IPrimaryAnalysisOperation op) throws Exception
	{
		return Ui.call(() -> op.run(null));
	}

	/** Reads the file anew, apart from the workbook's samples. */
	static ISampleData read(String location)
	{
		return new SampleHandle(location, service()).getSampleData();
	}
}
