package com.nortaro.s3.primary.ui;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;

/**
 * The program's start: runs the workbench with the sequencing trace viewer's advisor.
 */
public class Application implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		// Runs before the workbench starts. The files are only queued here and are opened after
		// the window is open.
		requestOpenSamples((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
		try
		{
			int code = PlatformUI.createAndRunWorkbench(display, createAdvisor());
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			// This also runs when the workbench ends with a restart.
			display.dispose();
			// started by "java -jar org.eclipse.osgi", the framework outlives the application:
			// stop it, and end the program once it has stopped, as the native launcher does
			final Framework framework = (Framework) FrameworkUtil.getBundle(Application.class).getBundleContext().getBundle(0);
			framework.stop();
			// The daemon thread does not keep the JVM alive on its own. It waits without a time
			// limit, and an interruption still ends the program.
			Thread exit = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						framework.waitForStop(0);
					}
					catch (InterruptedException e)
					{
					}
					System.exit(0);
				}
			});
			exit.setDaemon(true);
			exit.start();
		}
	}

	/**
	 * Hands the .ab1 files named on the command line to the workspace, whose open requests
	 * the actions bundle's ImportSamplesManager imports once the window is open.
	 */
	private void requestOpenSamples(String[] args)
	{
		ArrayList files = new ArrayList();
		for (int i = 0; args != null && i < args.length; i++)
		{
			// The match is case-insensitive, and other arguments are ignored.
			if (args[i].toLowerCase().endsWith(".ab1")) //$NON-NLS-1$
			{
				files.add(new File(args[i]).getAbsolutePath());
			}
		}
		// No request is made when no argument names an .ab1 file.
		if (files.size() > 0)
		{
			PrimaryAnalysisModelManager.getWorkspace().requestOpenSample((String[]) files.toArray(new String[files.size()]));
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
		// stop may be called before the workbench has started or after it has ended.
		if (!PlatformUI.isWorkbenchRunning())
		{
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// The workbench must be closed on the UI thread. syncExec blocks the caller until the
		// close is done.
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
