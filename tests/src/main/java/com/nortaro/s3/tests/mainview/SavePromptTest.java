package com.nortaro.s3.tests.mainview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.global.WorkbenchLifeCycleService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.WriteSampleTagsOperation;
import com.nortaro.s3.primary.ui.actions.DeleteSamplesAction;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;

/** SaveModifiedTracesDialog asks before unsaved edits are lost, at exit or by Delete. */
public class SavePromptTest
{
	/**
	 * The title of the prompt's shell, which Ui.shell waits for.
	 */
	private static final String TITLE = "Save Modified Traces"; //$NON-NLS-1$

	@Test
	public void exitWithUnsavedEditsAsksToSave() throws Exception
	{
		File[] files = Ui.samples("sample_02"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		try
		{
			edit(handles[0]);
			// Cancel keeps the program open and the edit unsaved
			assertFalse(preShutdown("Cancel")); //$NON-NLS-1$
			assertTrue(service().isShadowed(handles[0]));
			// Yes saves the edit and lets the program close
			assertTrue(preShutdown("Yes")); //$NON-NLS-1$
			assertFalse(service().isShadowed(handles[0]));
			// "unsaved" is the text that edit wrote, now read from the file itself.
			assertEquals("unsaved", comment(files[0])); //$NON-NLS-1$
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	@Test
	public void deleteWithUnsavedEditsAsksFirst() throws Exception
	{
		File[] files = Ui.samples("sample_03"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		String before = comment(files[0]);
		int count = Main.count();
		try
		{
			edit(handles[0]);
			Main.select(handles[0]);
			// runLater is used because the prompt blocks until it is answered.
			Main.runLater(new DeleteSamplesAction());
			Shell dialog = Ui.shell(TITLE);
			// No deletes the sample and drops its edit
			Main.press(dialog, "No"); //$NON-NLS-1$
			assertEquals(count - 1, Main.count());
			// After No, the file still holds the comment it had before the edit.
			assertEquals(before, comment(files[0]));
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	private static IShadowedSampleDataRetrievalService service()
	{
		return PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
	}

	/** Changes the sample's comment: an unsaved edit. */
	private static void edit(ISampleHandle handle) throws Exception
	{
		final HashMap<TagMap.Tag, Object> tags = new HashMap<TagMap.Tag, Object>();
		// This is the same tag that comment reads back from the file.
		tags.put(new TagMap.Tag("CMNT1", 2), "unsaved"); //$NON-NLS-1$ //$NON-NLS-2$
		Ui.run(() -> new WriteSampleTagsOperation(handle, tags).run(null));
		assertTrue(service().isShadowed(handle));
	}

	/** The comment in the file itself. */
	private static String comment(File file)
	{
		return new SampleHandle(file.getAbsolutePath(), service()).getSampleData().getValue("CMNT1", String.class).trim(); //$NON-NLS-1$
	}

	/** Asks the listeners whether the workbench may close, as the advisor does, answering the prompt. */
	private static boolean preShutdown(String answer) throws Exception
	{
		// One-element arrays let the lambda running on the UI thread hand its result back to the
		// test thread.
		final boolean[] proceed = new boolean[1];
		final boolean[] done = new boolean[1];
		// firePreShutdown opens the modal prompt and returns only after it is answered, so it runs
		// asynchronously while the test presses a button.
		Ui.display().asyncExec(() ->
		{
			proceed[0] = WorkbenchLifeCycleService.getInstance().firePreShutdown();
			done[0] = true;
		});
		Shell dialog = Ui.shell(TITLE);
		Main.press(dialog, answer);
		// The result is read only after the call has returned.
		assertTrue(Main.waitFor(() -> done[0]));
		return proceed[0];
	}
}
