/*
 * Runs base and clear range edits on imported samples through Model.run and reads the results back
 * from the handle's sample data. It then undoes and redoes them through the shared UndoManager.
 * edit fails the test with the operation's own message when an edit is refused. assertRefused
 * expects a refusal whose message is the plugin string for the given key. The undo test registers
 * an availability listener and removes it in finally before it deletes the sample.
 */
package com.nortaro.s3.tests.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.model.IUndoAvailabilityListener;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.model.UndoManager;
import com.nortaro.s3.primary.operations.ChangeBaseOperation;
import com.nortaro.s3.primary.operations.ChangeClearRangeOperation;
import com.nortaro.s3.primary.operations.DeleteBaseOperation;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.InsertBaseOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.SampleEditResult;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

/** Edit bases and the clear range, undo and redo the edits. */
public class SampleEditTest
{
	private static ClearRangeNtSequence sequence(ISampleHandle handle)
	{
		return handle.getSampleData().getSequence();
	}

	private static void edit(IPrimaryAnalysisOperation op) throws Exception
	{
		OperationResult result = Model.run(op);
		assertFalse(result.failed(), result.getMessage());
	}

	private static void assertRefused(String messageKey, IPrimaryAnalysisOperation op) throws Exception
	{
		OperationResult result = Model.run(op);
		assertTrue(result.failed());
		assertEquals(PrimaryCorePlugin.getString(messageKey), result.getMessage());
	}

	@Test
	public void editsChangeTheShadowCopyAndBadPositionsAreRefused() throws Exception
	{
		File file = Ui.samples("sample_01")[0]; //$NON-NLS-1$
		byte[] bytes = Files.readAllBytes(file.toPath());
		ISampleHandle handle = Ui.importFiles(file)[0];
		try
		{
			// The size, the call and the QV at base 40 are taken before any edit, for the
			// comparisons below.
			int size = sequence(handle).getSequence().size();
			char called = sequence(handle).getSequence().monomerAt(40).toChar();
			int qv = sequence(handle).getSequence().confidenceValueAt(40).getValue();

			// a mixed base keeps the QV; the edit goes to a shadow copy, not the file
			edit(new ChangeBaseOperation(handle, 40, Model.nt('r')));
			assertEquals('r', sequence(handle).getSequence().monomerAt(40).toChar());
			assertEquals(qv, sequence(handle).getSequence().confidenceValueAt(40).getValue());
			assertTrue(Model.service().isShadowed(handle));
			assertTrue(Model.physicalLocation(handle).startsWith(PrimaryCorePlugin.getDefault().getShadowLocation()));
			assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
			// changing back to the called base gives the caller's call again
			edit(new ChangeBaseOperation(handle, 40, Model.nt(Character.toLowerCase(called))));
			assertEquals(called, sequence(handle).getSequence().monomerAt(40).toChar());

			// insert and delete inside the clear range move its end and the peaks with the bases
			int scan = handle.getSampleData().getEditedPeakLocations().getScanLocation(100);
			edit(new InsertBaseOperation(handle, 100, Model.nt('g')));
			assertEquals(size + 1, sequence(handle).getSequence().size());
			assertEquals('g', sequence(handle).getSequence().monomerAt(100).toChar());
			assertEquals(scan, handle.getSampleData().getEditedPeakLocations().getScanLocation(101));
			assertTrue(handle.getSampleData().getEditedPeakLocations().getScanLocation(100) < scan);
			// The clear range covers the whole sequence here, so its second value grows from size
			// to size + 1 with the insert and shrinks back with the delete.
			assertEquals(new Interval(0, size + 1), sequence(handle).getClearRange());
			edit(new DeleteBaseOperation(handle, 100));
			assertEquals(scan, handle.getSampleData().getEditedPeakLocations().getScanLocation(100));
			assertEquals(new Interval(0, size), sequence(handle).getClearRange());

			// before the clear range they shift it
			edit(new ChangeClearRangeOperation(handle, new Interval(20, 300)));
			assertEquals(new Interval(20, 300), sequence(handle).getClearRange());
			// An insert at 5, before the range, moves its first value from 20 to 21 while the
			// second stays 300; the delete at 5 moves it back.
			edit(new InsertBaseOperation(handle, 5, Model.nt('a')));
			assertEquals(new Interval(21, 300), sequence(handle).getClearRange());
			edit(new DeleteBaseOperation(handle, 5));
			assertEquals(new Interval(20, 300), sequence(handle).getClearRange());

			String calls = Model.calls(handle);
			// Each bad request has its own key: a change at size, one past the last base; an
			// insert at size + 1; a delete at -1; and a clear range of size - 10 and 20. After all
			// four, the calls and the range must be unchanged.
			assertRefused("SampleEditHandler.1", new ChangeBaseOperation(handle, size, Model.nt('a'))); //$NON-NLS-1$
			assertRefused("SampleEditHandler.2", new InsertBaseOperation(handle, size + 1, Model.nt('a'))); //$NON-NLS-1$
			assertRefused("SampleEditHandler.3", new DeleteBaseOperation(handle, -1)); //$NON-NLS-1$
			assertRefused("SampleEditHandler.4", new ChangeClearRangeOperation(handle, new Interval(size - 10, 20))); //$NON-NLS-1$
			assertEquals(calls, Model.calls(handle));
			assertEquals(new Interval(20, 300), sequence(handle).getClearRange());
		}
		finally
		{
			Ui.delete(handle);
		}
	}

	@Test
	public void undoAndRedoRevertAndRepeatTheEditsAndTellTheListeners() throws Exception
	{
		ISampleHandle handle = Ui.importFiles(Ui.samples("sample_02"))[0]; //$NON-NLS-1$
		final UndoManager undo = PrimaryAnalysisModelManager.getInstance().getUndoManager();
		final List<SampleEditResult> told = new ArrayList<SampleEditResult>();
		IUndoAvailabilityListener listener = told::add;
		undo.addAvailabilityListener(listener);
		try
		{
			String original = Model.calls(handle);
			Interval clearRange = sequence(handle).getClearRange();
			edit(new ChangeBaseOperation(handle, 30, Model.nt('k')));
			edit(new InsertBaseOperation(handle, 60, Model.nt('t')));
			edit(new DeleteBaseOperation(handle, 90));
			edit(new ChangeClearRangeOperation(handle, new Interval(15, 200)));
			String edited = Model.calls(handle);
			assertTrue(undo.isUndoAvailable());
			assertFalse(undo.isRedoAvailable());

			// The notices from the four edits are dropped, so each undo must send exactly one
			// notice, marked as an undo, for this handle.
			told.clear();
			for (int i = 0; i < 4; i++)
			{
				Ui.run(undo::undoLastOperation);
			}
			assertEquals(original, Model.calls(handle));
			assertEquals(clearRange, sequence(handle).getClearRange());
			assertTrue(undo.isRedoAvailable());
			assertEquals(4, told.size());
			for (SampleEditResult result : told)
			{
				assertTrue(result.isUndo());
				assertSame(handle, result.getSampleHandle());
			}

			// Likewise for redo: one notice per step, each marked as a redo.
			told.clear();
			for (int i = 0; i < 4; i++)
			{
				Ui.run(undo::redoLastOperation);
			}
			assertEquals(edited, Model.calls(handle));
			assertEquals(new Interval(15, 200), sequence(handle).getClearRange());
			assertFalse(undo.isRedoAvailable());
			assertEquals(4, told.size());
			for (SampleEditResult result : told)
			{
				assertTrue(result.isRedo());
				assertSame(handle, result.getSampleHandle());
			}

			// a new edit after an undo drops the undone edit: later undos do not apply it again
			Ui.run(undo::undoLastOperation);
			edit(new ChangeBaseOperation(handle, 31, Model.nt('s')));
			assertFalse(undo.isRedoAvailable());
			Ui.run(undo::undoLastOperation);
			assertNotEquals('s', sequence(handle).getSequence().monomerAt(31).toChar());
			// The first undo removed the change at 31, and this one removes the delete at 90,
			// because the clear range change was undone before the edit at 31. That leaves the
			// change at 30 and the insert at 60, so the range is the original one with one more
			// base.
			Ui.run(undo::undoLastOperation);
			assertEquals(clearRange.withLengthDelta(1), sequence(handle).getClearRange());
		}
		finally
		{
			undo.removeAvailabilityListener(listener);
			Ui.delete(handle);
		}
	}
}
