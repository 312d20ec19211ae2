package com.nortaro.s3.ui.printing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The root of a printed page's widgets: an off-screen composite in the printer shell, as large
 * as the client area of the medium the page is printed on.
 */
public class PageComposite extends Composite
{
	public PageComposite(Shell printerShell, Rectangle mediumClientArea)
	{
		super(printerShell, SWT.NONE);
		// White, so any area no child paints prints as blank paper.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Placed at 0,0 so child coordinates are page coordinates.
		setBounds(0, 0, mediumClientArea.width, mediumClientArea.height);
	}
}
