package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.operations.ObservableOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens an editor containing a trace viewer for the selected Sample Handles.
 *
 */
public class OpenTracesOperation extends ObservableOperation {
	private ISampleHandle[] selections;
    private static final String TEST_FILE = "test.ab1"; //$NON-NLS-1$
    /**
     * Looked up once for the class, from the default editor registered for a .ab1 file name.
     */
    private static String editorId;
	
	
	/**
	 * Create an operation that opens the given sample handles.
	 * @param selection the sample handles to open
	 */
	public OpenTracesOperation(ISampleHandle[] selection) {
		this.selections = selection;
		grabEditorId();
	}
	
	private static void grabEditorId() {
		if (editorId == null) {
			// get the ID of the target trace editor.
			try {
				// If no default editor is registered, the NullPointerException leaves the id null,
				// and the next construction tries the lookup again.
				editorId = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(TEST_FILE).getId();
			}
			catch (NullPointerException ex) {
				editorId = null;
			}
		}
	}


	/**
	 * @return <code>OperationResult</code> denoting success or failure
	 * @param pm the progress monitor that reports this operation's progress
	 */
    protected OperationResult runOperation(IProgressMonitor pm) {
		// Must run on the UI thread, because Display.getCurrent() is null on other threads.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		OpenTraceRunnable OpenRunnable = new OpenTraceRunnable(selections, page);

		// Use progress monitor for this
		NoCancelProgressMonitorDialog dlg = new NoCancelProgressMonitorDialog(Display.getCurrent().getActiveShell());
		try {
			// Not forked and not cancelable: editors are opened on the UI thread, and the dialog
			// has no cancel button to match.
			dlg.run(false, false, OpenRunnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
		
		// Always reports success; a failure to open one editor is only printed.
		return OperationResult.SUCCESS;
    }
    
	private static class OpenTraceRunnable implements IRunnableWithProgress {

		private ISampleHandle[] selections;
		private IWorkbenchPage page;
		
		public OpenTraceRunnable(ISampleHandle[] selections, IWorkbenchPage page) {
			this.selections = selections;
			this.page = page;
		}
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.beginTask(UiActionMessages.getString("OpenTracesOperation.1"), selections.length); //$NON-NLS-1$
			// The editor area is shown first so the opened trace editors are visible.
			page.setEditorAreaVisible(true);
			for (int i = 0; i < selections.length; i++) {
				ISampleHandle oneSample = selections[i];
				monitor.subTask(UiActionMessages.getString("OpenTracesOperation.2") + oneSample.getName()); //$NON-NLS-1$
				SampleHandleEditorInput input = new SampleHandleEditorInput(oneSample);
				page.findEditor(input);
				// open editor with trace viewer.
				try {
					// A sample whose editor fails to open is skipped and the loop continues with
					// the rest.
					page.openEditor(input, editorId);
				} catch (PartInitException e) {
					System.err.println(e.getMessage());
				}
				monitor.worked(1);
			}
			monitor.done();
		}
	}
	
	/**
	 * Override the progress monitor dialog so that the user cannot cancel the operation.
	 */
	private static class NoCancelProgressMonitorDialog extends ProgressMonitorDialog {
		
		public NoCancelProgressMonitorDialog(Shell parent) {
			super(parent);
		}

		/**
		 * Override so that cancel button is not created.
		 */
		protected void createCancelButton(Composite parent) {
			// No cancel button is created, which matches the non-cancelable run.
			return;
		}
	}
}
