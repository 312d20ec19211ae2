/*
 * Menu action that switches the main view between its panes, enabled only when the current pane's
 * display name differs, ignoring case, from viewName.
 */
package com.nortaro.s3.primary.mainview;

public class ToggleViewAction extends MainViewAction {
	
	private String viewName;

	public ToggleViewAction(MainView view, String text, String viewName) {
		super(view);
		setText(text);
		this.viewName = viewName;
	}

	@Override
	public void run() {
		view.switchViews();
	}

	@Override
	protected void handleViewChanged() {
		setEnabled(!this.viewName.equalsIgnoreCase(view.getCurrentViewPane().getDisplayName()));
	}

}
