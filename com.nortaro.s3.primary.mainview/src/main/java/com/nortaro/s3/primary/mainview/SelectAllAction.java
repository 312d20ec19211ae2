/*
 * Workbench and view action that selects every entry in the main view, enabled only while the
 * primary analysis workbook holds at least one sample. A workspace listener added in the
 * constructor and removed in dispose re-checks enablement on each change, once run or
 * selectionChanged has supplied the IAction.
 */
package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class SelectAllAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	private IAction action;
	/**
	 * Kept in a field so dispose can remove the very instance the constructor added.
	 */
	private IWorkspaceChangeListener listener = new IWorkspaceChangeListener() {
		@Override
		public void workspaceChange(IWorkspaceChangeEvent event) {
			checkEnablement();
		}
	};
	public SelectAllAction() {
		PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(listener);
	}
	
	public void run(IAction action) {
		this.action = action;
		// findView yields null when the main view is not open on the active page, and then nothing
		// is selected.
		MainView mainview = (MainView)  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.s3.primary.mainview"); //$NON-NLS-1$
		if (mainview != null) {
			mainview.selectAll();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		checkEnablement();
	}

	@Override
	public void dispose() {
		PrimaryAnalysisModelManager.getWorkspace().removeWorkspaceChangeListener(listener);
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void init(IViewPart view) {
	}
	
	private void checkEnablement() {
		if (action != null) {
			action.setEnabled(PrimaryAnalysisModelManager.getWorkbook().getNumSamples() > 0);
		}
	}

}
