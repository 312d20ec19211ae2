package com.nortaro.s3.primary.ui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * The program's start: runs the workbench with the sequencing trace viewer's advisor.
 */
public class Application implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			int code = PlatformUI.createAndRunWorkbench(display, createAdvisor());
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			display.dispose();
			// started by "java -jar org.eclipse.osgi", the framework outlives the application: stop it
			FrameworkUtil.getBundle(Application.class).getBundleContext().getBundle(0).stop();
		}
	}

	/**
	 * @return the advisor the workbench runs with
	 */
	protected ApplicationWorkbenchAdvisor createAdvisor()
	{
		return new ApplicationWorkbenchAdvisor();
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
		{
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable()
		{
			public void run()
			{
				if (!display.isDisposed())
				{
					PlatformUI.getWorkbench().close();
				}
			}
		});
	}
}
