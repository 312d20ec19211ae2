/*
 * Configures each main window the workbench opens: its action bars come from
 * ApplicationActionBarAdvisor, and preWindowOpen sets the size and bar visibility before the
 * window's controls are created.
 */
package com.nortaro.s3.primary.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Sets up the main window: menu bar, tool bar and status line.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
	{
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen()
	{
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The initial size is 1200 by 850 pixels; the cool bar must be shown for the tool bar that
		// fillCoolBar builds to appear.
		configurer.setInitialSize(new Point(1200, 850));
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(false);
	}
}
