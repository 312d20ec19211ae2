/*
 * Opens the selected sample handles in trace editors. selectionChanged stores the workbench
 * selection, and run turns it into an ISampleHandle array, wraps an OpenTracesOperation in an
 * OpenRunnable and posts it to the display thread. There the busy cursor shows while the operation
 * runs, and a failed result is shown in an error dialog.
 */
package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.global.GlobalMessages;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a chromatogram for the selected Sample Handle in the proprietary trace viewer.
 *
 */
public class OpenTracesAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;
	private IWorkbenchPart targetPart;
	private StructuredSelection selections;

	
	public OpenTracesAction() {
		super();
	}
	
	
	/**
	 * Implement IWorkbenchWindowActionDelegate
	 */
	public void run(IAction action) {
		if (selections == null || selections.size() == 0) {
			return;
		}
		Object obj = selections.getFirstElement();
		// Only the first element is tested, but every element is cast below, so the selection must
		// hold only sample handles.
		if (obj instanceof ISampleHandle) {
			// convert the selection to an array of ISampleHandles.
			Object[] objs = selections.toArray();
			ISampleHandle[] samples = new ISampleHandle[selections.size()];
			for (int i = 0; i < selections.size(); ++i) {
				samples[i] = (ISampleHandle)objs[i];
			}
			OpenTracesOperation op = new OpenTracesOperation(samples);
			OpenRunnable runnable = new OpenRunnable(op);
			// Used when init was not called, so the active workbench window supplies the shell.
			if (window == null) {
				// get the active window
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			}
			// asyncExec queues the work on the UI thread, so run returns before any editor opens.
			window.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					Display display = window.getShell().getDisplay();
					// showWhile runs the runnable synchronously, so its result is already set when
					// the check below reads it.
					BusyIndicator.showWhile(display, runnable);
					
					if (runnable.result.failed()) {
						// there was an error!  Display the message to user and exit.
						MessageDialog.openError(window.getShell(), GlobalMessages.getString("OpenTracesAction.openSampleErrorTitle"), runnable.result.getMessage());
					}
				}
			});
		}
	}

	private static class OpenRunnable implements Runnable {
		/**
		 * Holds the operation's result after run; it is null until then.
		 */
		public OperationResult result;
		public OpenTracesOperation op;
		
		public OpenRunnable(OpenTracesOperation op) {
			this.op = op;
		}
		
		public void run() {
			result = op.run(new NullProgressMonitor());
		}
	}

	/**
	 * Implement IWorkbenchWindowActionDelegate
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// A null selection passes the cast and makes run return early.
		this.selections = (StructuredSelection)selection;
	}

	/**
	 * Implement IWorkbenchWindowActionDelegate
	 */
	public void dispose() {}

	/**
	 * Implement IWorkbenchWindowActionDelegate
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
