package com.nortaro.s3.primary.reports.jasper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * a delegate for the modify report parameters action. The action doesn't do much
 * but delegate the request to the current report view component.
 *
 */
public class ModifyReportSettingsActionDelegate implements IViewActionDelegate {

	private JasperReportView view;
	
	public void init(IViewPart view) {
		if (view instanceof JasperReportView) {
			this.view = (JasperReportView)view;
		}
		
	}

	public void run(IAction action) {
		// If init got a view that is not a JasperReportView, the field is still null here. The
		// view is then looked up by id on the active page and kept for later runs.
		if (view == null) {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			view = (JasperReportView)page.findView("com.nortaro.s3.primary.reports.reportView"); //$NON-NLS-1$
		}
		view.showSettingsDialog();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Do nothing
	}

}
