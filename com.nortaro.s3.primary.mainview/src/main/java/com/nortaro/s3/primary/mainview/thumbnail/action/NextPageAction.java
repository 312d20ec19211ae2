/*
 * Toolbar button that advances the thumbnail pane one page. It is enabled only while pages remain
 * after the current one.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class NextPageAction extends BaseScrollAction {
	
	private static final String NEXT_BTN_TEXT = "Show next set of 96 thumbnails";

	public NextPageAction(MainView mainView) {
		super(mainView, S3ImageRegistry.getImageDescriptor("nextPage.gif"));
		// A separate image is supplied for the disabled state, shown whenever handlePageChange
		// finds no later page.
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("nextPaged.gif"));		
		this.setToolTipText(NEXT_BTN_TEXT);
	}
	

	@Override
	public void handlePageChange() {				
		if (tnPanel != null && isThumbnailView()) {
			int currentPage = tnPanel.getCurrentPage();
			int lastPage = tnPanel.getTotalPageCount();		
			
			// For example, 2 of 5 enables the button; 5 of 5, 1 of 1 and 0 of 0 all disable it,
			// because the current page must be below the total and there must be more than one
			// page.
			if (currentPage < lastPage && lastPage>1) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}			
		}
	}
	
	
	@Override
	public void run() {
		// The click is ignored unless the current pane is the thumbnails view.
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null && MainView.VIEW_THUMBNAILS.equals(p.getDisplayName())) {
			ThumbnailPanel tn = (ThumbnailPanel)p;
			tn.nextPage();
		}
	}

}
