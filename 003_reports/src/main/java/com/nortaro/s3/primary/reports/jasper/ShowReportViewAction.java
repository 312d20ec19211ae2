package com.nortaro.s3.primary.reports.jasper;

import java.util.ArrayList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorAreaHelper;
import org.eclipse.ui.internal.EditorSashContainer;
import org.eclipse.ui.internal.EditorStack;
import org.eclipse.ui.internal.WorkbenchPage;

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
		WorkbenchPage activePage = (WorkbenchPage)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			activePage.showView("com.nortaro.s3.primary.reports.reportView");
			EditorAreaHelper helper = activePage.getEditorPresentation();
			EditorSashContainer editorArea = (EditorSashContainer) helper.getLayoutPart();
			ArrayList workbooks = editorArea.getEditorWorkbooks();

			// minimize all editor stacks so the report view gets the space
			for(int i = 0; i < workbooks.size(); i++){
				EditorStack stack = (EditorStack) workbooks.get(i);
				stack.setMinimized(true);
			}
		} catch (PartInitException e) {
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
