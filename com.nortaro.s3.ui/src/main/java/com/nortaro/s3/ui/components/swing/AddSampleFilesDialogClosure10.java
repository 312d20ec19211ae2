package com.nortaro.s3.ui.components.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddSampleFilesDialogClosure10 extends MouseAdapter {
	final AddSampleFilesDialog dialog;
	AddSampleFilesDialogClosure10(AddSampleFilesDialog addSampleFilesDialog) {
		dialog = addSampleFilesDialog;
	}
	public void mouseClicked(MouseEvent e) {
		dialog.importTree_mouseClicked(e);
	}
}
