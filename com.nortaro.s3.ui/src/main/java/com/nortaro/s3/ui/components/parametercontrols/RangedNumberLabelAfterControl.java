/*
 * Builds the same ranged number field as its parent, but the field is created before the name
 * label, so the field takes the first grid column and the label follows it. Only createContents
 * changes; value handling, validation and listener notification are inherited unchanged.
 */
package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RangedNumberLabelAfterControl extends RangedNumberControl {

	public RangedNumberLabelAfterControl(Composite parent, Parameter parameter) {
		super(parent, parameter);
	}

	protected void createContents() {
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayout(layout);

		fieldControl = createControl(this);

		GridData controlData = new GridData(133);
		controlData.widthHint = MIN_LABEL_WIDTH;
		fieldControl.setLayoutData(controlData);

		fieldLabel = new Label(this, SWT.TRAIL);
		fieldLabel.setText(parameter.getName());
		fieldLabel.setToolTipText(parameter.getDescription());
		GridData labelData = new GridData(135);
		fieldLabel.setLayoutData(labelData);
	}
}
