/*
 * Checks which task links the pane beside the details table shows, first with an empty selection
 * and then with the test's samples selected. It reaches the pane through the widget tree from
 * Main.details(), sets the selection through the workspace selection provider, and gathers the
 * visible link texts with a recursive walk. Every widget access runs on the UI thread through
 * Ui.call or Ui.run.
 */
package com.nortaro.s3.tests.mainview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.mainview.ListenerTaskPane;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** The main view of the default perspective, its task pane following the selection. */
public class TaskPaneTest
{
	@Test
	public void taskPaneOffersTheTasksOfTheSelection() throws Exception
	{
		// The pane lookup below assumes the default perspective's layout, so this is checked
		// first.
		assertEquals(IPrimaryConstants.DEFAULT_PERSPECTIVE_ID, Ui.call(() -> Ui.page().getPerspective().getId()));
		File[] files = Ui.samples("sample_06"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		// The task pane is taken as the first child of the details table's grandparent. A change
		// to the view's layout would break this lookup.
		ListenerTaskPane pane = Ui.call(() -> (ListenerTaskPane) Main.details().getParent().getParent().getChildren()[0]);
		try
		{
			// Clears the selection so that links needing a selected sample are hidden.
			Ui.run(() -> PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().setSelection(StructuredSelection.EMPTY));
			List<String> tasks = Ui.call(() -> links(pane, new ArrayList<String>()));
			assertTrue(tasks.containsAll(List.of("Import Traces...", "Save All Traces", "Select All Traces", "Show Details", "Show Thumbnails")), tasks.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			// Open Traces must show only once something is selected.
			assertFalse(tasks.contains("Open Traces"), tasks.toString()); //$NON-NLS-1$

			Main.select(handles);
			tasks = Ui.call(() -> links(pane, new ArrayList<String>()));
			// containsAll allows other links to show as well.
			assertTrue(tasks.containsAll(List.of("Open Traces", "Save Traces", "Save Trace As...", "Delete Traces")), tasks.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	/** The texts of the task links shown. */
	private static List<String> links(Control control, List<String> texts)
	{
		// Skips hidden links and links without text. In SWT, isVisible is false when any ancestor
		// is hidden.
		if (control instanceof ImageHyperlink && control.isVisible() && ((ImageHyperlink) control).getText() != null)
		{
			texts.add(((ImageHyperlink) control).getText());
		}
		// Walks every child composite, hidden ones too, since their links still fail the
		// visibility check.
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				links(child, texts);
			}
		}
		return texts;
	}
}
