/*
 * Opens the report view on the active workbench page, then minimizes every open editor so the view
 * gets the space. The class serves as both a view and a window action delegate, but only run does
 * any work; the init, selection and dispose callbacks are empty.
 */
package com.nortaro.s3.primary.reports.jasper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * IViewActionDelegate implemented to show the Report viewer.
 */

public class ShowReportViewAction implements IViewActionDelegate, IWorkbenchWindowActionDelegate {

	public ShowReportViewAction() {
	}

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// The window and page are looked up on each run, since neither init method keeps its
		// argument.
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			activePage.showView("com.nortaro.s3.primary.reports.reportView");
			IEditorReference[] workbooks = activePage.getEditorReferences();

			// minimize all editor stacks so the report view gets the space
			for(int i = 0; i < workbooks.length; i++){
				activePage.setPartState(workbooks[i], IWorkbenchPage.STATE_MINIMIZED);
			}
		} catch (PartInitException e) {
			// If the view cannot be created, showView throws before the loop, so no editor is
			// minimized and the error is only printed.
			e.printStackTrace();
		}
	}


	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

}
