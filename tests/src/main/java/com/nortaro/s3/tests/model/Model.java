package com.nortaro.s3.tests.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.persistence.PrimaryAnalysisSampleRetriever;
import com.nortaro.s3.primary.operations.DeleteSamplesOperation;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.ImportSamplesOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

/**
 * What the sample model tests share: import files into the workbook and delete them
 * again through 001's operations, on the UI thread as the program runs them.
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

	/** Imports the files and returns the workbook's samples of those files, in their order. */
	static ISampleHandle[] importFiles(File... files) throws Exception
	{
		run(new ImportSamplesOperation(files));
		return samplesOf(files);
	}

	/** The workbook's samples of the files, in their order. */
	static ISampleHandle[] samplesOf(File... files)
	{
		List<ISampleHandle> handles = new ArrayList<ISampleHandle>();
		for (File file : files)
		{
			for (ISampleHandle handle : PrimaryAnalysisModelManager.getWorkbook().getSamples())
			{
				if (handle.getLocation().equals(file.getAbsolutePath()))
				{
					handles.add(handle);
				}
			}
		}
		return handles.toArray(new ISampleHandle[handles.size()]);
	}

	/** Deletes the samples from the workbook, dropping their unsaved edits. */
	static void delete(ISampleHandle... handles) throws Exception
	{
		run(new DeleteSamplesOperation(handles));
	}

	/** Reads the file anew, apart from the workbook's samples. */
	static ISampleData read(String location)
	{
		return new SampleHandle(location, service()).getSampleData();
	}
}
