/*
 * Boots the product as its users see it, then runs the bundle's JUnit 5 test classes once the
 * workbench is up. The workbench advisor's postStartup starts runTests on a daemon thread, so the
 * UI thread stays free to run its event loop for the tests. runTests counts results in passed and
 * failed, prints them, then posts a close to the UI thread. Closing the workbench ends
 * super.start, and start turns failed into the exit code.
 */
package com.nortaro.s3.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.osgi.framework.Bundle;

import com.nortaro.s3.primary.ui.Application;
import com.nortaro.s3.primary.ui.ApplicationWorkbenchAdvisor;

/**
 * Starts the product the way its users do and, once the workbench is up, runs every
 * JUnit 5 test class of this bundle (the *Test classes) on a thread of its own; then
 * prints each result, the closing line "N passed, N failed" and closes the workbench.
 * The system property s3.tests (simple class names, comma separated) limits the run.
 */
public class TestApplication extends Application
{
	private int passed;
	/**
	 * While this stays -1, start returns 1; runTests resets it to 0 just before the launcher runs.
	 */
	private int failed = -1;

	@Override
	protected ApplicationWorkbenchAdvisor createAdvisor()
	{
		return new ApplicationWorkbenchAdvisor()
		{
			@Override
			public void postStartup()
			{
				super.postStartup();
				Thread thread = new Thread(TestApplication.this::runTests, "tests"); //$NON-NLS-1$
				thread.setDaemon(true);
				thread.start();
			}
		};
	}

	@Override
	public Object start(IApplicationContext context) throws Exception
	{
		super.start(context);
		// super.start blocks until the workbench closes, which runTests asks for once every test
		// has run.
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private void runTests()
	{
		try
		{
			// The JUnit launcher looks up its test engines through the context class loader, so it
			// must see this bundle's classes.
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
			for (Class<?> testClass : findTestClasses())
			{
				request.selectors(DiscoverySelectors.selectClass(testClass));
			}
			LauncherDiscoveryRequest discovery = request.build();
			Launcher launcher = LauncherFactory.create();
			failed = 0;
			launcher.execute(discovery, new TestExecutionListener()
			{
				@Override
				public void executionFinished(TestIdentifier id, TestExecutionResult result)
				{
					// Only containers that succeed are skipped, so a test class whose setup fails
					// is still counted as failed.
					if (!id.isTest() && result.getStatus() == TestExecutionResult.Status.SUCCESSFUL)
					{
						return;
					}
					String name = id.getLegacyReportingName() + " " + id.getUniqueId(); //$NON-NLS-1$
					if (result.getStatus() == TestExecutionResult.Status.SUCCESSFUL)
					{
						passed++;
						System.out.println("PASSED " + name); //$NON-NLS-1$
					}
					else
					{
						failed++;
						System.out.println("FAILED " + name); //$NON-NLS-1$
						result.getThrowable().ifPresent(t -> t.printStackTrace(System.out));
					}
				}
			});
		}
		catch (Throwable t)
		{
			failed++;
			t.printStackTrace(System.out);
		}
		System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.flush();
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// The close is posted because this thread is not the UI thread.
		display.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private List<Class<?>> findTestClasses() throws ClassNotFoundException
	{
		Bundle bundle = Platform.getBundle("com.nortaro.s3.tests"); //$NON-NLS-1$
		String only = System.getProperty("s3.tests", ""); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> names = Arrays.asList(only.split(",")); //$NON-NLS-1$
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Enumeration<URL> entries = bundle.findEntries("com/nortaro/s3/tests", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		// findEntries returns null when nothing matches, which leaves the list empty.
		while (entries != null && entries.hasMoreElements())
		{
			String path = entries.nextElement().getPath();
			// For example, "/com/nortaro/s3/tests/mainview/MainTest.class" becomes
			// "com.nortaro.s3.tests.mainview.MainTest".
			String className = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
			// Matches on the simple name, e.g. s3.tests=MainTest,PrefsTest; an empty property
			// selects every class.
			if (only.isEmpty() || names.contains(className.substring(className.lastIndexOf('.') + 1)))
			{
				classes.add(bundle.loadClass(className));
			}
		}
		return classes;
	}
}
