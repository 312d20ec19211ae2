/*
 * Toolbar button that jumps the thumbnail pane to its first page. It is enabled only when the
 * cached panel is past page one.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class FirstPageAction extends BaseScrollAction {

	private static final String FIRST_PAGE_BTN_TEXT = "Show first set of 96 thumbnails";

	public FirstPageAction(MainView mainView) {
		super(mainView, S3ImageRegistry.getImageDescriptor("firstPage.gif"));
		// A separate image is supplied for the disabled state, which is shown whenever
		// handlePageChange turns the button off.
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("firstPaged.gif"));
		this.setToolTipText(FIRST_PAGE_BTN_TEXT);
	}

	@Override
	public void handlePageChange() {				
		if (tnPanel != null && isThumbnailView()) {
			int currentPage = tnPanel.getCurrentPage();
			int lastPage = tnPanel.getTotalPageCount();		
			
			// Pages are numbered from 1, so page 1 of 5 disables the button and page 3 enables it;
			// a 0 of 0 state also disables it.
			if (currentPage <= 1) {
				setEnabled(false);
			} else {
				setEnabled(true);
			}			
		}
	}
	

	
	@Override
	public void run() {
		// The current pane is checked again instead of using tnPanel, so a click while another
		// view is showing does nothing.
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null && MainView.VIEW_THUMBNAILS.equals(p.getDisplayName())) {
			ThumbnailPanel tn = (ThumbnailPanel)p;
			tn.firstPage();
		}
		
		
	}
}
