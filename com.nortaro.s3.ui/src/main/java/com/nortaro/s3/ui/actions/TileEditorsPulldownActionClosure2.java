package com.nortaro.s3.ui.actions;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class TileEditorsPulldownActionClosure2 implements IMenuListener {
	private final TileEditorsPulldownAction.TileEditorsMenu menu;

	TileEditorsPulldownActionClosure2(TileEditorsPulldownAction.TileEditorsMenu menu) {
		this.menu = menu;
	}

	public void menuAboutToShow(IMenuManager manager) {
		manager.markDirty();
		menu.dirty = true;
	}
}
