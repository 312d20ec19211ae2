package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.DeleteSamplesOperation;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class supports deletion of samples.  It may be called from either the toolbar or the menu or by pressing the
 * DELETE key while in a view.
 *
 */
public class DeleteSamplesAction extends Action implements
		IViewActionDelegate, IWorkbenchWindowActionDelegate {

	private IStructuredSelection selections;
	private IWorkbenchWindow window;
	private IAction action = null;

	public void init(IViewPart view) {}
	
	/**
	 * Delete action has been activated.  Create operations and execute.
	 * This method supports the DELETE key.
	 */
	public void run() {
		// The DELETE key path has no action object, so null is passed; run(IAction) never reads
		// its argument.
		run(null);
	}
	
	/**
	 * Delete action has been activated.  Create operations and execute.
	 */
	public void run(IAction action) {
		// Nothing is selected, or the selection was already used by an earlier run.
		if (selections == null || selections.size() == 0) {
			return;
		}
		Object obj = selections.getFirstElement();
		// Only the first element's type is checked; every element is then cast to a sample handle,
		// so the selection must hold only sample handles.
		if (obj instanceof ISampleHandle) {
			// convert the selection to an array of ISampleHandles.
			Object[] objs = selections.toArray();
			ISampleHandle[] samples = new ISampleHandle[selections.size()];
			for (int i = 0; i < selections.size(); ++i) {
				samples[i] = (ISampleHandle)objs[i];
			}
			// Deletion goes ahead only if no selected sample is shadowed, or if the user agrees in
			// the save dialog.
			if (confirmDelete(samples)) {
				DeleteSamplesOperation op = new DeleteSamplesOperation(samples);
				op.run(new NullProgressMonitor());
			}
		}
		// The selection is cleared after every run, so running again does nothing until
		// selectionChanged supplies a new one.
		selections = null;
	}

	/**
	 * Confirms Shadowed Trace record deletion with the users.
	 * @param samples an array of the to be deleted Sample Handles
	 * @return true if ok to delete.
	 */
	private boolean confirmDelete(ISampleHandle[] samples) {
		// Asks the user whether to save any unsaved modifications, then returns false if the user cancels
		// the operation.
		
		IShadowedSampleDataRetrievalService service = 
				PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
		
		ArrayList shadows = new ArrayList();
		for (int i=0; i<samples.length; i++) {
			// Only shadowed samples, those with unsaved modifications, are shown to the user.
			if (service.isShadowed(samples[i])) {
				shadows.add(samples[i]);
			}
		}
		// all OK for delete if there are no unsaved shadowed trace records.
		if (shadows.size() == 0) {
			return true;
		}
		
		// ask the user to save modifications before it can be deleted.
		boolean proceed = SaveModifiedTracesDialog.open(
				(ISampleHandle[]) shadows.toArray(new ISampleHandle[0]));
		return proceed;
	}


	/**
	 * Selection has changed in the Project Explorer view.  The contribution must be associated
	 * with a menu item, otherwise this is not called.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// store the action
		this.action = action;
			if (selection instanceof IStructuredSelection) {
			this.selections = (IStructuredSelection)selection;
			if (this.selections.isEmpty() || this.selections.size() == 0) {
				setEnabled(false);
			}
			else {
				this.setEnabled(true);
			}
		}
		else {
			// A selection that is not structured disables the action and clears the stored
			// selection, so run returns at once.
			this.selections = null;
			this.setEnabled(false);
		}
	}

	/**
	 * Implement IWorkbenchWindowActionDelegate.
	 */
	public void dispose() {}

	/**
	 * Implement IWorkbenchWindowActionDelegate.
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
