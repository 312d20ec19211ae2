package com.nortaro.s3.ui.components;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * The SashForm of the S3 components; its SASH_WIDTH field sets the width of its sashes.
 */
public class S3SashForm extends SashForm
{
	/**
	 * Passes parent and style straight to SashForm and adds no behavior.
	 */
	public S3SashForm(Composite parent, int style)
	{
		super(parent, style);
	}
}
