package com.nortaro.s3.tests.mainview;

import java.util.concurrent.Callable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionDelegate;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.filelist.FileListPane;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * What the main view tests share: the view, the workbook's samples, running an action
 * delegate the way the workbench does, and pressing the buttons of the dialogs the actions open.
 */
final class Main
{
	private Main()
	{
	}

	static MainView view() throws Exception
	{
		return Ui.call(() -> (MainView) Ui.page().findView(IPrimaryConstants.MAIN_VIEW_ID));
	}

	static FileListPane details() throws Exception
	{
		return (FileListPane) pane(0);
	}

	static ThumbnailPanel thumbnails() throws Exception
	{
		return (ThumbnailPanel) pane(1);
	}

	/** The details table (0) or the thumbnails (1), whichever shows. */
	private static Control pane(final int index) throws Exception
	{
		final Control current = (Control) view().getCurrentViewPane();
		return Ui.call(() -> current.getParent().getChildren()[index]);
	}

	static int count()
	{
		return PrimaryAnalysisModelManager.getWorkbook().getNumSamples();
	}

	static void select(ISampleHandle... handles) throws Exception
	{
		Ui.run(() -> PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().setSelection(new StructuredSelection(handles)));
	}

	/** Hands the workbench's selection to the delegate and runs it, as a menu entry does. */
	static void run(final IActionDelegate delegate) throws Exception
	{
		final IAction action = new Action()
		{
		};
		Ui.run(() ->
		{
			delegate.selectionChanged(action, PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().getSelection());
			delegate.run(action);
		});
	}

	/** As run, but later on the UI thread: for delegates that open a dialog. */
	static void runLater(final IActionDelegate delegate)
	{
		final IAction action = new Action()
		{
		};
		Ui.display().asyncExec(() ->
		{
			delegate.selectionChanged(action, PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().getSelection());
			delegate.run(action);
		});
	}

	/** Waits up to 10 s until the value is true. */
	static boolean waitFor(Callable<Boolean> value) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			if (value.call().booleanValue())
			{
				return true;
			}
			Ui.settle(100);
		}
		return false;
	}

	/** Presses the button of that text in the control (a shell or a pane). */
	static void press(final Control control, final String text) throws Exception
	{
		Ui.display().asyncExec(() ->
		{
			Button button = Ui.find(control, Button.class, text);
			button.setSelection(!button.getSelection());
			button.notifyListeners(SWT.Selection, null);
		});
		Ui.settle(300);
	}
}
