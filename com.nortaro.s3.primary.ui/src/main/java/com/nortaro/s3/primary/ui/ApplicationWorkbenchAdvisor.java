/*
 * The workbench calls createWorkbenchWindowAdvisor for each window it opens, and the three
 * life-cycle hooks in the order postStartup, preShutdown, postShutdown.
 */
package com.nortaro.s3.primary.ui;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.global.WorkbenchLifeCycleService;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the default perspective and tells the WorkbenchLifeCycleService listeners
 * when the workbench has started and when it shuts down.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor
{
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
	{
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId()
	{
		return IPrimaryConstants.DEFAULT_PERSPECTIVE_ID;
	}

	@Override
	public void postStartup()
	{
		super.postStartup();
		// Fired after the default startup work, so listeners see a started workbench.
		WorkbenchLifeCycleService.getInstance().firePostStartup();
	}

	@Override
	public boolean preShutdown()
	{
		// Returning false cancels the shutdown, so the service's answer decides whether the
		// workbench closes.
		return WorkbenchLifeCycleService.getInstance().firePreShutdown();
	}

	@Override
	public void postShutdown()
	{
		// Listeners run before super.postShutdown, while the workbench's own final shutdown steps
		// have not yet run.
		WorkbenchLifeCycleService.getInstance().firePostShutdown();
		super.postShutdown();
	}
}
