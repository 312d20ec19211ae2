/*
 * Base delegate for zoom actions contributed to a view, which apply only while the main view shows
 * thumbnails. init keeps the MainView, or null for any other view, and rechecks enablement on each
 * view change. The workbench's IAction is known only after selectionChanged or run stores it, so
 * enablement checks do nothing before that. run hands the current pane to the subclass's doZoom
 * when that pane is a ThumbnailPanel.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.IMainViewChangeListener;
import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public abstract class BaseZoomAction implements IViewActionDelegate {
	
	protected MainView mainView;
	/**
	 * This is the workbench proxy for this delegate, captured from the callbacks so that
	 * view-change events can later enable or disable it.
	 */
	private IAction action;
	
	@Override
	public void init(IViewPart view) {
		if (view instanceof MainView) {
			mainView = (MainView)view;
			
			mainView.addViewChangeListener(new IMainViewChangeListener() {
				
				@Override
				public void onViewChanged() {				
					checkEnablement();				
				}
			});
			
			checkEnablement();
		} else {
			mainView = null;
		}
	}
	
	private void checkEnablement() {
		if (action != null) {
			// This relies on init having stored a MainView, because action is only set after the
			// workbench calls back into this delegate.
			IMainViewPane p = mainView.getCurrentViewPane();
			if (p != null) {
				boolean enabled = MainView.VIEW_THUMBNAILS.equals(p.getDisplayName());
				action.setEnabled(enabled);
				// The accelerator is reapplied whenever a pane exists, whether or not the action
				// was just enabled.
				setZoomAccelerator(action);
			} else {
				action.setEnabled(false);
			}	
		}
		
	}

	@Override
	public void run(IAction action) {
		// The action is stored before the null check so that later view changes can update its
		// enablement even if this call does nothing.
		this.action = action;
		if (mainView == null)
			return;
		
		IMainViewPane mp = mainView.getCurrentViewPane();
		if (mp instanceof ThumbnailPanel) {
			doZoom((ThumbnailPanel)mp);
		}
		
	}

	/**
	 * Subclasses set the key binding on the proxy action; this runs on every enablement check that
	 * finds a current pane.
	 */
	abstract protected void setZoomAccelerator(IAction action);
	/**
	 * This is called only with a pane already known to be a ThumbnailPanel.
	 */
	abstract protected void doZoom(ThumbnailPanel p);
	
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// allows us to maintain a reference
		this.action = action;
		checkEnablement();
	}
	

}
