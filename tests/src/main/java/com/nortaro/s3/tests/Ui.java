package com.nortaro.s3.tests;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for the tests, which run off the UI thread: run code on the UI thread, let the
 * event loop work, and copy the bundled sample files to a fresh folder.
 */
public final class Ui
{
	private Ui()
	{
	}

	public static Display display()
	{
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** Runs the code on the UI thread and returns its value; its exception is thrown here. */
	public static <T> T call(final Callable<T> code) throws Exception
	{
		final AtomicReference<T> value = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		display().syncExec(() ->
		{
			try
			{
				value.set(code.call());
			}
			catch (Throwable e)
			{
				error.set(e);
			}
		});
		if (error.get() instanceof Error)
		{
			throw (Error) error.get();
		}
		if (error.get() != null)
		{
			throw (Exception) error.get();
		}
		return value.get();
	}

	public static void run(final Runnable code) throws Exception
	{
		call(() ->
		{
			code.run();
			return null;
		});
	}

	/** Lets the UI thread handle what is queued, then waits the given milliseconds. */
	public static void settle(long millis) throws Exception
	{
		run(() ->
		{
			while (display().readAndDispatch())
			{
			}
		});
		Thread.sleep(millis);
	}

	/** Makes the workbench window the active shell, as key bindings need: with no window manager, a closed dialog leaves none. */
	public static void activateWindow() throws Exception
	{
		run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive());
		settle(300);
	}

	public static IWorkbenchPage page() throws Exception
	{
		return call(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/** Copies the named bundled samples (e.g. "sample_01") into a new temporary folder. */
	public static File[] samples(String... names) throws Exception
	{
		File dir = Files.createTempDirectory("samples").toFile(); //$NON-NLS-1$
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
		{
			files[i] = new File(dir, names[i] + ".ab1"); //$NON-NLS-1$
			try (InputStream in = Platform.getBundle("com.nortaro.s3.tests") //$NON-NLS-1$
					.getEntry("samples/" + names[i] + ".ab1").openStream()) //$NON-NLS-1$ //$NON-NLS-2$
			{
				Files.copy(in, files[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return files;
	}
}
