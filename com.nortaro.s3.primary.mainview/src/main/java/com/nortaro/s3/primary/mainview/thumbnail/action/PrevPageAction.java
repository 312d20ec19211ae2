/*
 * Toolbar button that moves the thumbnail pane back one page. It is enabled only when both the
 * total page count and the current page exceed one.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.ui.components.S3ImageRegistry;

public class PrevPageAction extends BaseScrollAction {

	private static final String PREV_BTN_TEXT = "Show previous set of 96 thumbnails";

	public PrevPageAction(MainView mainView) {
		super(mainView, S3ImageRegistry.getImageDescriptor("previousPage.gif"));
		// A separate image is supplied for the disabled state, shown whenever handlePageChange
		// finds no earlier page.
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("previousPaged.gif"));		
		this.setToolTipText(PREV_BTN_TEXT);
	}

	@Override
	public void handlePageChange() {				
		if (tnPanel != null && isThumbnailView()) {
			int currentPage = tnPanel.getCurrentPage();
			int lastPage = tnPanel.getTotalPageCount();		
			
			// For example, page 3 of 5 enables the button, while page 1 of 5 and 0 of 0 disable
			// it.
			if (lastPage > 1 && currentPage > 1) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}			
		}
	}
	
	@Override
	public void run() {
		// The current pane is checked again at click time, so clicks outside the thumbnails view
		// do nothing.
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null && MainView.VIEW_THUMBNAILS.equals(p.getDisplayName())) {
			ThumbnailPanel tn = (ThumbnailPanel)p;
			tn.prevPage();
		}
		
		
	}

}
