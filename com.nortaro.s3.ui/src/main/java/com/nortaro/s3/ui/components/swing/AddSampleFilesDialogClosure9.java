/*
 * An action listener that, when fired, passes its AddSampleFilesDialog to
 * AddSampleFilesDialog.access$4.
 */
package com.nortaro.s3.ui.components.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSampleFilesDialogClosure9 implements ActionListener {
	final AddSampleFilesDialog dialog;
	AddSampleFilesDialogClosure9(AddSampleFilesDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent ev) {
		AddSampleFilesDialog.access$4(dialog);
	}
}
