package com.nortaro.s3.primary.ui.actions;

import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * This action allows to user to select a set of sample files and import them into the Project
 * Explorer.
 *
 */
public class ImportSamplesViewAction extends ImportSampleFilesAction implements IViewActionDelegate {

	/**
	 * implement IViewActionDelegate's init method
	 *
	 */
	public void init(IViewPart viewPart) {
		// A view contribution takes its window from the view site, so run uses that window instead
		// of the active one.
		super.init(viewPart.getViewSite().getWorkbenchWindow());
	}
}
