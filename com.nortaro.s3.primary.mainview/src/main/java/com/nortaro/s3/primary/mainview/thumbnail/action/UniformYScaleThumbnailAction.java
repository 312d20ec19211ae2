/*
 * Sets the current thumbnail pane's Y scale to 1 when run from a MainView;
 * IndividualYScaleThumbnailAction passes 0.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class UniformYScaleThumbnailAction implements IViewActionDelegate {
	
	private IViewPart targetPart;

	@Override
	public void init(IViewPart view) {
		// Any view part is kept here; run decides later whether it is a MainView.
		targetPart = view;
	}

	@Override
	public void run(IAction action) {
		// Run does nothing unless the part is a MainView whose current pane is a ThumbnailPanel.
		if (targetPart instanceof MainView) {
			IMainViewPane mp = ((MainView)targetPart).getCurrentViewPane();
			if (mp instanceof ThumbnailPanel) {
				((ThumbnailPanel)mp).setYScale(1);
			}
		}

	
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// not currently applicable
	}

}
