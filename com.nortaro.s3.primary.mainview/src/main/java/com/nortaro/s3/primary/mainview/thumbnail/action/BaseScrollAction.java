/*
 * Base class for the paging toolbar buttons over the main view's thumbnail pane. The constructor
 * subscribes to main-view changes and sets the first enabled state from whether the current pane's
 * display name is the thumbnails view. On each view change to thumbnails, the pane is cached in
 * tnPanel and subscribed to once. Then handlePageChange runs, so subclasses can set enablement
 * from the current and total page counts.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewChangeListener;
import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.IThumbnailChangeListener;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class BaseScrollAction extends Action implements IThumbnailChangeListener {
	
	protected MainView mainView;
	/**
	 * Holds the first thumbnail pane seen, and stays null until the thumbnails view has been
	 * current at least once.
	 */
	protected ThumbnailPanel tnPanel;
	
	public BaseScrollAction(MainView mainView) {
		this(mainView, null);
	}
	
	public BaseScrollAction(MainView mainView, ImageDescriptor imageDesc) {
		super("", imageDesc);
		this.mainView = mainView;
		
		mainView.addViewChangeListener(new IMainViewChangeListener() {
			
			@Override
			public void onViewChanged() {				
				handleViewChange();				
			}
		});
		
		IMainViewPane p = mainView.getCurrentViewPane();
		// With no current pane yet, enablement keeps the Action default until the first view
		// change.
		if (p!=null)
			setEnabled(MainView.VIEW_THUMBNAILS.equals(p.getDisplayName()));
		
	}

	public void handleViewChange() {
		IMainViewPane p = mainView.getCurrentViewPane();
		
		if (isThumbnailView()) {		
			
			// Only the first thumbnail pane seen is kept and subscribed to, so the listener is
			// added a single time and later view changes reuse it.
			if (tnPanel == null) {
				// The cast relies on a pane named as the thumbnails view being a ThumbnailPanel.
				tnPanel = (ThumbnailPanel)p;
				tnPanel.addChangeListener(this);						
			}
		
			handlePageChange();
	
		} 
	}
	
	protected boolean isThumbnailView() {
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null)
			return MainView.VIEW_THUMBNAILS.equals(p.getDisplayName());
		else
			return false;
	}
	
	/**
	 * Empty hook that subclasses override; it is called after each switch to thumbnails and as the
	 * panel's change callback.
	 */
	public void handlePageChange() {
	}
	
}
