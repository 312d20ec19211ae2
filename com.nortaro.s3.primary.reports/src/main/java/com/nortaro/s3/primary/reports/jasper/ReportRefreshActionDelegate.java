/*
 * Refreshes the report view, whether or not the delegate was attached to that view when it was
 * created.
 */
package com.nortaro.s3.primary.reports.jasper;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ReportRefreshActionDelegate implements IViewActionDelegate {

	private JasperReportView view;

	public void init(IViewPart viewPart) {
		// Any other view part leaves view null, which sends run to the lookup below.
		if (viewPart instanceof JasperReportView){
			view = (JasperReportView) viewPart;
		}
	}
	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (view == null){
			// Looks the view up by id in the active page and keeps the result, so later runs skip
			// the lookup.
			IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
			
			view = (JasperReportView) activePage.findView("com.nortaro.s3.primary.reports.reportView");		
		}
		view.refreshReport();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
