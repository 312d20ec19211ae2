/*
 * Workbench action delegate that brings the main view into a requested pane, the action's tooltip
 * text naming the target, details or thumbnails. It opens the main view first if needed, then
 * calls switchViews only when the other pane is showing, so repeating the action leaves the view
 * unchanged.
 */
package com.nortaro.s3.primary.mainview;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ToogleViewActionDelegate implements IWorkbenchWindowActionDelegate {
	private MainView view;

	public ToogleViewActionDelegate() {
	}
	public void dispose() {}

	public void init(IWorkbenchWindow window) {}

	public void run(IAction action) {
		view = (MainView)  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.s3.primary.mainview"); //$NON-NLS-1$
		String id = action.getToolTipText();
		// If showView fails while a view was already found, the code goes on with that view; it
		// returns only when no view exists at all.
		if (view == null || !view.getCurrentViewPane().isViewVisible()) {
			final IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
			try {
				view = (MainView) activePage.showView("com.nortaro.s3.primary.mainview"); //$NON-NLS-1$
			} catch (PartInitException e) {
				e.printStackTrace();
				if (view == null) {
					return;
				}
			}
		}
		if (id.equals(MainView.VIEW_DETAILS)) {
			if (view.getCurrentViewPane().getDisplayName().equals(MainView.VIEW_THUMBNAILS)) {
				view.switchViews();
			}
		} else if (id.equals(MainView.VIEW_THUMBNAILS)) {
			if (view.getCurrentViewPane().getDisplayName().equals(MainView.VIEW_DETAILS)) {
				view.switchViews();
			}
		} 
	}

	public void selectionChanged(IAction action, ISelection selection) {}

}
