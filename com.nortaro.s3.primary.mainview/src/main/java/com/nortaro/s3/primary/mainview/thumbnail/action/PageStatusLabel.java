/*
 * Toolbar label showing "Page X of Y" for the thumbnail pane. It subscribes to main-view changes,
 * and the first time thumbnails are current it caches the panel and registers for its page
 * changes. Each view change to thumbnails, and each panel change callback, rewrites the text from
 * the panel's current page and total page count. The text starts as a zero placeholder until the
 * first update.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewChangeListener;
import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.IThumbnailChangeListener;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PageStatusLabel extends ControlContribution implements IThumbnailChangeListener {
	
	private MainView mainView;
	/**
	 * This ID is passed to ControlContribution and identifies the contribution item.
	 */
	static String ID = "thumbnail.paging.label";
	/**
	 * The label is created in createControl and must exist before any page update writes to it.
	 */
	private Label pageLabel;
	/**
	 * This is the first thumbnail pane seen; it stays null until thumbnails have been current
	 * once.
	 */
	private ThumbnailPanel tnPanel;

	public PageStatusLabel(MainView mainView) {
		super(ID);
		this.mainView = mainView;
		
		mainView.addViewChangeListener(new IMainViewChangeListener() {
			
			@Override
			public void onViewChanged() {				
				handleViewChange();				
			}
		});
		
	}

	/**
	 * The panel is cached and subscribed to only once, then the label text is refreshed right
	 * away.
	 */
	public void handleViewChange() {
		IMainViewPane p = mainView.getCurrentViewPane();
		
		if (isThumbnailView()) {		
			
			if (tnPanel == null) {
				// The cast relies on the thumbnails display name always belonging to a
				// ThumbnailPanel.
				tnPanel = (ThumbnailPanel)p;
				tnPanel.addChangeListener(this);						
			}
	
			handlePageChange();
		} 
	}
	
	/**
	 * Returns false when no pane is current.
	 */
	protected boolean isThumbnailView() {
		IMainViewPane p = mainView.getCurrentViewPane();
		if (p != null)
			return MainView.VIEW_THUMBNAILS.equals(p.getDisplayName());
		else
			return false;
	}

	@Override
	protected Control createControl(Composite parent) {
		pageLabel = new Label(parent, SWT.CENTER);
		pageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));		
		pageLabel.setText("   Page 0 of 0   ");
		return pageLabel;
	}
	
	@Override
	public void handlePageChange() {
		// Nothing is shown until a thumbnail panel has been cached.
		if (tnPanel==null)
			return;
		
		IMainViewPane p = mainView.getCurrentViewPane();
		// The update is skipped only when a different pane is current; with no current pane, the
		// cached panel still drives the text.
		if (p != null && !MainView.VIEW_THUMBNAILS.equals(p.getDisplayName()))
			return;

		if (tnPanel!=null) {
			int currentPage = tnPanel.getCurrentPage();
			int lastPage = tnPanel.getTotalPageCount();
			// For example, page 2 of 7 gives "   Page 2 of 7    ".
			pageLabel.setText("   Page " + currentPage + " of " + lastPage + "    ");
		}

	}

	
	
}
