package com.nortaro.s3.tests;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.DeleteSamplesOperation;
import com.nortaro.s3.primary.operations.ImportSamplesOperation;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Helpers for the tests, which run off the UI thread: run code on the UI thread, let the
 * event loop work, copy the bundled sample files to a fresh folder, import and delete samples,
 * wait for a dialog and find controls.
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

	/** The active workbench page, from any thread. */
	public static IWorkbenchPage page()
	{
		final IWorkbenchPage[] page = new IWorkbenchPage[1];
		display().syncExec(() -> page[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		return page[0];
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

	/** Imports the files into the workbook, lets the views show them, and returns the workbook's samples of those files. */
	public static ISampleHandle[] importFiles(final File... files) throws Exception
	{
		run(() -> new ImportSamplesOperation(files).run(null));
		settle(300);
		return samplesOf(files);
	}

	/** The workbook's samples of the files, in their order. */
	public static ISampleHandle[] samplesOf(File... files)
	{
		List<ISampleHandle> handles = new ArrayList<ISampleHandle>();
		for (File file : files)
		{
			for (ISampleHandle handle : PrimaryAnalysisModelManager.getWorkbook().getSamples())
			{
				if (handle.getLocation().equals(file.getAbsolutePath()))
				{
					handles.add(handle);
				}
			}
		}
		return handles.toArray(new ISampleHandle[handles.size()]);
	}

	/** Deletes the samples from the workbook, dropping their unsaved edits. */
	public static void delete(final ISampleHandle... handles) throws Exception
	{
		run(() -> new DeleteSamplesOperation(handles).run(null));
	}

	/** The visible shell of the title, or null; on the UI thread. */
	public static Shell visibleShell(String title)
	{
		for (Shell shell : display().getShells())
		{
			if (shell.isVisible() && title.equals(shell.getText()))
			{
				return shell;
			}
		}
		return null;
	}

	/** Waits up to 20 s for the visible shell of the title (a dialog the code under test opened); fails if none shows. */
	public static Shell shell(final String title) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Shell shell = call(() -> visibleShell(title));
			if (shell != null)
			{
				return shell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title); //$NON-NLS-1$
	}

	/** The controls of the type under the control, itself included, in tree order. */
	public static <T> List<T> controls(Control control, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
		{
			found.add(type.cast(control));
		}
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				found.addAll(controls(child, type));
			}
		}
		return found;
	}

	/** The first control of the type under the control whose data (a dialog button id), tooltip or button text is the key (any if null). */
	public static <T extends Control> T find(Control control, Class<T> type, Object key)
	{
		for (T found : controls(control, type))
		{
			if (key == null || key.equals(found.getData()) || key.equals(found.getToolTipText())
					|| (found instanceof Button && key.equals(((Button) found).getText())))
			{
				return found;
			}
		}
		return null;
	}

	/** The value of the declared field of that name, private or not; owner is null for a static field. */
	public static Object field(Class<?> type, Object owner, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The actions of the items under the menu or tool bar manager, its sub-menus and tool bars included, in their order. */
	public static List<IAction> actions(IContributionManager manager)
	{
		List<IAction> actions = new ArrayList<IAction>();
		for (IContributionItem item : manager.getItems())
		{
			item = item instanceof SubContributionItem ? ((SubContributionItem) item).getInnerItem() : item;
			if (item instanceof ActionContributionItem)
			{
				actions.add(((ActionContributionItem) item).getAction());
			}
			else if (item instanceof IContributionManager)
			{
				actions.addAll(actions((IContributionManager) item));
			}
			else if (item instanceof ToolBarContributionItem)
			{
				actions.addAll(actions(((ToolBarContributionItem) item).getToolBarManager()));
			}
		}
		return actions;
	}
}
