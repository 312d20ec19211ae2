/*
 * Checkbox action whose checked state, label, tooltip and icon mirror whether the main view
 * currently shows its thumbnails pane; running it switches panes, and handleViewChanged re-syncs
 * the presentation afterwards.
 */
package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.ui.components.UiUtils;

public class ToggleViewCheckboxAction extends MainViewAction {
	
	private static final String[] TEXTS = {MainViewPlugin.getString("ToggleViewCheckboxAction.0"), //$NON-NLS-1$
											  MainViewPlugin.getString("ToggleViewCheckboxAction.1") }; //$NON-NLS-1$
	private static final String[] TOOLTIPS = {MainViewPlugin.getString("ToggleViewCheckboxAction.2"), //$NON-NLS-1$
											  MainViewPlugin.getString("ToggleViewCheckboxAction.3") }; //$NON-NLS-1$
	public static final String DETAIL_IMAGE = "details.gif"; //$NON-NLS-1$
	public static final String THUMB_IMAGE = "thumbnail.gif"; //$NON-NLS-1$
	
	public ToggleViewCheckboxAction(MainView view) {
		super(view, 1);
		update();
	}

	@Override
	public void run() {
		view.switchViews();
	}

	private void update() {
		boolean thumbs = isThumbnails();
		setChecked(thumbs);
		setText(TEXTS[thumbs ? 1 : 0]);
		setToolTipText(TOOLTIPS[thumbs ? 1 : 0]);
		// The icon shows the mode a click would switch to: the details image while thumbnails are
		// shown, the thumbnail image otherwise.
		String image = (thumbs ? DETAIL_IMAGE : THUMB_IMAGE);
		setImageDescriptor(UiUtils.getPluginImageDescriptor(MainViewPlugin.getDefault(),image));
	}

	private boolean isThumbnails() {
		// With no view or no current pane, the action falls back to the unchecked, non-thumbnail
		// state.
		if (view != null && view.getCurrentViewPane() != null) {
			return view.getCurrentViewPane().getDisplayName().equals(MainView.VIEW_THUMBNAILS);
		}
		return false;
	}

	@Override
	protected void handleViewChanged() {
		update();
	}

	
}
