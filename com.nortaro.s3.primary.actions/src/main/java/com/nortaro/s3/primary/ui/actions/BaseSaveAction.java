package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.IOperationListener;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.SaveSamplesOperation;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Abstract base class for Save Traces actions.
 *
 */
public abstract class BaseSaveAction implements 
		IWorkbenchWindowActionDelegate, IViewActionDelegate, IExecutableExtension {
	
	protected IWorkbenchWindow window;			// workbench window of calling function
	protected IViewPart	viewPart;				// not null if we're being called from a view
	protected IStructuredSelection selection;	// saved selection
	protected IAction action;					// save our action reference
	
	public BaseSaveAction() {
		this.action = null;
	}
	
	/**
	 * @return the samples from selection, or null if the selection does not start with a sample handle
	 */
	protected ISampleHandle[] getHandlesFromSelection() {
		if (selection == null || selection.size() == 0) {
			// No selection
			return null;
		}
		
		ISampleHandle[] samples = null;
		Object obj = selection.getFirstElement();
		// Only the first element decides: once it is a sample handle, the whole selection is taken
		// as sample handles, in selection order.
		if (obj instanceof ISampleHandle) {
			// convert the selection to an array of ISampleHandles.
			Object[] objs = selection.toArray();
			samples = new ISampleHandle[selection.size()];
			for (int i = 0; i < selection.size(); ++i) {
				samples[i] = (ISampleHandle)objs[i];
			}
		}
		return samples;
	}
	
	/**
	 * Override this to specify which samples this operation should operate on.
	 */
	protected abstract ISampleHandle[] getSamplesForSave();
	
	/**
	 * Save traces command has been activated.  Create operations based on current selection.
	 */
	public void run(IAction action) {
		ISampleHandle[] samples = getSamplesForSave();
		// A null or empty list saves nothing and shows no dialog.
		if (samples == null || samples.length == 0) {
				return;
		}
	
		SaveSamplesOperation saveOp = new SaveSamplesOperation(samples);
		RunnableWithProgressAdapter runnable = new RunnableWithProgressAdapter(saveOp);
		
		// The shell comes from init(IWorkbenchWindow) when this is a window action, otherwise from
		// the view given to init(IViewPart). It may stay null.
		Shell shell = (window != null) ? window.getShell() : null; 
		
		if (shell == null && viewPart != null) {
			shell = viewPart.getSite().getWorkbenchWindow().getShell();
		}
		
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		dialog.setOpenOnRun(true);
		try {
			// The save runs in the UI thread and cannot be cancelled; setOpenOnRun makes the
			// dialog show at once.
			dialog.run(false, false, runnable);
		}
		catch (InvocationTargetException e) {
			// An exception thrown by the operation arrives wrapped, and the wrapped exception is
			// the one shown.
			e.printStackTrace();
			MessageDialog.openError(shell, UiActionMessages.getString("BaseSaveAction.0"), e.getTargetException().toString());  //$NON-NLS-1$
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		// result stays null when the operation threw before returning, so only a failure that was
		// returned is reported here.
		if (runnable.result != null && runnable.result.failed()) {
			// there was an error
			MessageDialog.openError(shell, UiActionMessages.getString("BaseSaveAction.0"), runnable.result.getMessage());  //$NON-NLS-1$
		}
		// The selection is cleared after every run, whatever the outcome; the next
		// selectionChanged sets it again.
		selection = null;
	}
	
	/**
	 * Adapter between operation and runnable with progress.
	 */
	private static class RunnableWithProgressAdapter implements IRunnableWithProgress {
		private IPrimaryAnalysisOperation op;
		/**
		 * Set by run, and null until the operation has returned.
		 */
		public OperationResult result;
		
		public RunnableWithProgressAdapter(IPrimaryAnalysisOperation op) {
			this.op = op;
		}
		
		public void run(IProgressMonitor pm) {
			result = op.run(pm);
		}
	}
	
	/**
	 * Selection has changed in the Project Explorer view.  The contribution must be associated
	 * with a menu item, otherwise this is not called.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// store the action
		this.action = action;
		if (selection instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection)selection;
			// Determine enablement
			checkEnablement();
		}
		else {
			// Any selection that is not structured counts as none, but enablement is still
			// rechecked.
			this.selection = null;
			checkEnablement();
		}
	}
	
	/**
	 * Called after extension is initialized by the workbench.
	 */
	public void setInitializationData(IConfigurationElement configElement, String propertyName, Object data) throws CoreException {
		// The operation listener is registered here rather than in the constructor; dispose
		// removes it.
		listenForChanges();
	}
	
	/**
	 * Listen for operations to maintain menu item enablement.
	 */
	private void listenForChanges() {
		// listener is a field initialiser, so it already exists when the workbench calls
		// setInitializationData.
		PrimaryAnalysisModelManager.getInstance().getOperationsManager().addOperationListener(listener);
	}
	
	/**
	 * Return true if any of the given sample handles have unsaved modifications.
	 */
	protected boolean areAnyDirty(ISampleHandle[] handles) {
		if (handles == null || handles.length == 0) {
			return false;
		}
		IShadowedSampleDataRetrievalService service = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
		// A sample counts as dirty when the service lists a shadow for it; only whether the list
		// is empty matters.
		ISampleHandle[] shadows = service.getShadowList(handles);
		return shadows.length > 0;
	}
	
	/**
	 * implement IViewActionDelegate's init method
	 *
	 */
	public void init(IViewPart viewPart) {
		this.viewPart = viewPart;
	}
	
	public void dispose() {
		// remove the listener
		PrimaryAnalysisModelManager.getInstance().getOperationsManager().removeOperationListener(listener);
	}
	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	/**
	 * Listen to operations that have occurred.
	 */
	private IOperationListener listener = new IOperationListener() {
		public boolean handlePreOperation(IPrimaryAnalysisOperation operation) {
			// doesn't prohibit anything.
			return true;
		}
		
		public void handlePostOperation(IPrimaryAnalysisOperation operation, OperationResult result) {
			// re-check enablement after every operation.
			checkEnablement();
		}
	};

	protected void checkEnablement() {
		// Before the first selectionChanged there is no action to update, so operations that
		// finish earlier change nothing.
		if (action == null) {
			return;
		}
		// The action is enabled only while at least one sample to save has unsaved changes. A null
		// or empty result from getSamplesForSave disables it.
		action.setEnabled(areAnyDirty(getSamplesForSave()));
	}
}
