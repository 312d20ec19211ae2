/*
 * Edits or retags imported samples through Model.run and saves them with SaveSamplesOperation or
 * SaveAsSampleOperation. It reads the written file back through Model.read, with a new handle kept
 * apart from the workbook. succeeds fails the test with the operation's message. Every test
 * deletes its sample in finally, and the Save As test also removes its workspace listener there.
 */
package com.nortaro.s3.tests.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.messaging.SampleRenamedChangeObject;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.ChangeBaseOperation;
import com.nortaro.s3.primary.operations.DeleteBaseOperation;
import com.nortaro.s3.primary.operations.InsertBaseOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.SaveAsSampleOperation;
import com.nortaro.s3.primary.operations.SaveSamplesOperation;
import com.nortaro.s3.primary.operations.WriteSampleTagsOperation;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;

/** Save edits and header tags into the file, Save As a new file. */
public class SampleSaveTest
{
	private static void succeeds(OperationResult result)
	{
		assertFalse(result.failed(), result.getMessage());
	}

	@Test
	public void saveWritesTheEditsAndKeepsTheCallersCalls() throws Exception
	{
		File file = Ui.samples("sample_04")[0]; //$NON-NLS-1$
		ISampleHandle handle = Ui.importFiles(file)[0];
		try
		{
			ISampleData data = handle.getSampleData();
			String calls = data.getSequence().getSequence().toString();
			// These values are read before any edit: the original QVs, one trace channel and the
			// SMPL1 tag, which the saved file must still hold.
			int[] qvs = data.getIntValues("PCON1"); //$NON-NLS-1$
			int[] trace = data.getIntValues("DATA9"); //$NON-NLS-1$
			String name = data.getValue("SMPL1", String.class); //$NON-NLS-1$
			succeeds(Model.run(new ChangeBaseOperation(handle, 50, Model.nt('y'))));
			succeeds(Model.run(new InsertBaseOperation(handle, 120, Model.nt('c'))));
			String edited = handle.getSampleData().getSequence().getSequence().toString();
			String shadow = Model.physicalLocation(handle);

			// Saving ends the shadowing and removes the shadow file, so reads go back to the trace
			// file itself.
			succeeds(Model.run(new SaveSamplesOperation(new ISampleHandle[] { handle })));
			assertFalse(Model.service().isShadowed(handle));
			assertFalse(new File(shadow).exists());
			ISampleData saved = Model.read(file.getAbsolutePath());
			assertEquals(edited, saved.getSequence().getSequence().toString());
			// PBAS1 and PLOC1 must now follow the edits, one entry longer for the insert, with QV
			// 0 for the inserted base at 120. PBAS2 and PCON2 keep the caller's calls and QVs, and
			// PLOC2 keeps the original length.
			assertEquals(edited, new String(saved.getCharValues("PBAS1"))); //$NON-NLS-1$
			assertEquals(calls.length() + 1, saved.getIntValues("PLOC1").length); //$NON-NLS-1$
			assertEquals(0, saved.getIntValues("PCON1")[120]); //$NON-NLS-1$
			assertEquals(calls, new String(saved.getCharValues("PBAS2"))); //$NON-NLS-1$
			assertEquals(calls, saved.getOriginalBasecalls().toString());
			assertEquals(calls.length(), saved.getIntValues("PLOC2").length); //$NON-NLS-1$
			assertArrayEquals(qvs, saved.getIntValues("PCON2")); //$NON-NLS-1$
			// The trace data and the SMPL1 tag pass through unchanged, and the open handle still
			// shows the edited calls.
			assertArrayEquals(trace, saved.getIntValues("DATA9")); //$NON-NLS-1$
			assertEquals(name, saved.getValue("SMPL1", String.class)); //$NON-NLS-1$
			assertEquals(edited, handle.getSampleData().getSequence().getSequence().toString());
		}
		finally
		{
			Ui.delete(handle);
		}
	}

	@Test
	public void saveAsWritesANewFileAndRenamesTheSample() throws Exception
	{
		File file = Ui.samples("sample_05")[0]; //$NON-NLS-1$
		File copy = new File(file.getParentFile(), "copy_05.ab1"); //$NON-NLS-1$
		byte[] bytes = Files.readAllBytes(file.toPath());
		ISampleHandle handle = Ui.importFiles(file)[0];
		final List<IWorkspaceChangeEvent> events = new ArrayList<IWorkspaceChangeEvent>();
		IWorkspaceChangeListener listener = events::add;
		PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(listener);
		try
		{
			succeeds(Model.run(new DeleteBaseOperation(handle, 70)));
			String edited = handle.getSampleData().getSequence().getSequence().toString();
			String shadow = Model.physicalLocation(handle);

			succeeds(Model.run(new SaveAsSampleOperation(handle, copy.getAbsolutePath())));
			// Save As moves the handle itself to the copy: its location and name change, and the
			// first workspace event reports the rename for this same handle.
			assertEquals(copy.getAbsolutePath(), handle.getLocation());
			assertEquals("copy_05.ab1", handle.getName()); //$NON-NLS-1$
			assertEquals(2, events.get(0).getType());
			assertSame(handle, ((SampleRenamedChangeObject) events.get(0).getChangeObject()).getSample());
			assertFalse(new File(shadow).exists());
			assertFalse(Model.service().isShadowed(handle));
			// A new handle on the original path is checked too, so that the old location is not
			// shadowed either.
			assertFalse(Model.service().isShadowed(new SampleHandle(file.getAbsolutePath(), Model.service())));
			assertEquals(edited, Model.read(copy.getAbsolutePath()).getSequence().getSequence().toString());
			assertEquals(edited, handle.getSampleData().getSequence().getSequence().toString());
			// The copy holds the edit, while the original file keeps its bytes.
			assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		}
		finally
		{
			PrimaryAnalysisModelManager.getWorkspace().removeWorkspaceChangeListener(listener);
			Ui.delete(handle);
		}
	}

	@Test
	public void sampleNameIsWrittenIntoTheFileOnSave() throws Exception
	{
		// the comment's way through the details table and Save: DetailsTableTest
		File file = Ui.samples("sample_06")[0]; //$NON-NLS-1$
		ISampleHandle handle = Ui.importFiles(file)[0];
		try
		{
			HashMap<TagMap.Tag, Object> tags = new HashMap<TagMap.Tag, Object>();
			// The tag is given by its display name, Trace Name, and the test expects it to land in
			// SMPL1, first in memory and after saving in the file.
			tags.put(TagMap.getTag("Trace Name"), "renamed trace"); //$NON-NLS-1$ //$NON-NLS-2$
			succeeds(Model.run(new WriteSampleTagsOperation(handle, tags)));
			assertEquals("renamed trace", handle.getSampleData().getValue("SMPL1", String.class)); //$NON-NLS-1$ //$NON-NLS-2$

			succeeds(Model.run(new SaveSamplesOperation(new ISampleHandle[] { handle })));
			assertEquals("renamed trace", Model.read(file.getAbsolutePath()).getValue("SMPL1", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally
		{
			Ui.delete(handle);
		}
	}
}
