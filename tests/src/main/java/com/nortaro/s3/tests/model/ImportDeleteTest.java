/*
 * Imports sample files through ImportSamplesOperation or Ui.importFiles and deletes them through
 * Ui.delete. It checks what the workspace is told and what is left on disk. Listeners are added to
 * the shared workspace and removed again in finally, and the samples are deleted there too.
 */
package com.nortaro.s3.tests.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.primary.messaging.SamplesAddedChangeObject;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.ChangeBaseOperation;
import com.nortaro.s3.primary.operations.ImportSamplesOperation;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** Import samples into the workbook and delete them from it. */
public class ImportDeleteTest
{
	@Test
	public void importTellsTheWorkspaceOnceOfTheSamplesItAdded() throws Exception
	{
		// the refused files' message through the import action: ImportTest
		File[] files = Ui.samples("sample_01", "sample_02"); //$NON-NLS-1$ //$NON-NLS-2$
		// A text file with a trace's extension, placed beside the samples, must be refused by the
		// import.
		File bad = new File(files[0].getParentFile(), "bad.ab1"); //$NON-NLS-1$
		Files.write(bad.toPath(), "not a trace".getBytes()); //$NON-NLS-1$
		final List<IWorkspaceChangeEvent> events = new ArrayList<IWorkspaceChangeEvent>();
		IWorkspaceChangeListener listener = events::add;
		PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(listener);
		try
		{
			// files[0] is listed twice and bad once, so only two of the four files should be
			// added, and in one event.
			Model.run(new ImportSamplesOperation(new File[] { files[0], files[1], bad, files[0] }));
			assertEquals(1, events.size());
			assertEquals(0, events.get(0).getType());
			ISampleHandle[] added = ((SamplesAddedChangeObject) events.get(0).getChangeObject()).getSamples();
			assertEquals(2, added.length);
			// The handles found for the three files must match the added ones exactly, in order,
			// so bad must have none.
			assertArrayEquals(added, Ui.samplesOf(files[0], files[1], bad));
		}
		finally
		{
			PrimaryAnalysisModelManager.getWorkspace().removeWorkspaceChangeListener(listener);
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void deleteDropsTheSampleAndItsUnsavedEditsButNotTheFile() throws Exception
	{
		File file = Ui.samples("sample_03")[0]; //$NON-NLS-1$
		byte[] bytes = Files.readAllBytes(file.toPath());
		ISampleHandle handle = Ui.importFiles(file)[0];
		// The calls are captured before the edit, so the re-import below can show that the edit
		// never reached the file.
		String calls = Model.calls(handle);
		assertFalse(Model.run(new ChangeBaseOperation(handle, 50, Model.nt('n'))).failed());
		String shadow = Model.physicalLocation(handle);
		assertTrue(new File(shadow).exists());

		// Deleting must drop the handle from the workbook, end its shadowing and remove the shadow
		// file, while the trace file keeps its bytes.
		Ui.delete(handle);
		assertFalse(Arrays.asList(PrimaryAnalysisModelManager.getWorkbook().getSamples()).contains(handle));
		assertFalse(Model.service().isShadowed(handle));
		assertFalse(new File(shadow).exists());
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		ISampleHandle again = Ui.importFiles(file)[0];
		assertEquals(calls, Model.calls(again));
		Ui.delete(again);
	}
}
