/*
 * Toolbar button that jumps the thumbnail pane to its last page. It is enabled unless the cached
 * panel is already on its final page.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class LastPageAction extends BaseScrollAction {
	
	private static final String LAST_PAGE_BTN_TEXT = "Show last set of 96 thumbnails";

	public LastPageAction(MainView mainView) {
		super(mainView, S3ImageRegistry.getImageDescriptor("lastPage.gif"));
		// A separate image is supplied for the disabled state, which appears whenever
		// handlePageChange turns the button off.
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("lastPaged.gif"));
		this.setToolTipText(LAST_PAGE_BTN_TEXT);
	}

	@Override
	public void handlePageChange() {				
		if (tnPanel != null && isThumbnailView()) {
			int currentPage = tnPanel.getCurrentPage();
			int lastPage = tnPanel.getTotalPageCount();		
			
			// For example, page 4 of 4 disables the button while 2 of 4 enables it; an empty 0 of
			// 0 state also compares equal, so it disables too.
			if (currentPage == lastPage) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}			
		}
	}

	
	
	@Override
	public void run() {
		// The pane is checked again at click time so the action only pages when thumbnails are
		// showing.
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null && MainView.VIEW_THUMBNAILS.equals(p.getDisplayName())) {
			ThumbnailPanel tn = (ThumbnailPanel)p;
			tn.lastPage();
		}
		
		
	}

}
