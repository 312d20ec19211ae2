package com.nortaro.s3.tests.printing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.DeleteSamplesOperation;
import com.nortaro.s3.primary.operations.ImportSamplesOperation;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * What the printing tests share: samples imported into the workbook, the dialogs of the print
 * path, and the PDF files the stand-in printer (CUPS with cups-pdf, see the README) writes.
 */
final class Printing
{
	/** Where cups-pdf writes the print jobs of this user (Out in /etc/cups/cups-pdf.conf). */
	static final File PRINTED = new File("/var/spool/cups-pdf", System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$

	private Printing()
	{
	}

	static IWorkbenchWindow window()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/** Imports the bundled samples and returns their handles, in their order. */
	static ISampleHandle[] importSamples(String... names) throws Exception
	{
		final File[] files = Ui.samples(names);
		return Ui.call(() ->
		{
			new ImportSamplesOperation(files).run(null);
			ISampleHandle[] handles = new ISampleHandle[files.length];
			for (int i = 0; i < files.length; i++)
			{
				for (ISampleHandle handle : PrimaryAnalysisModelManager.getWorkbook().getSamples())
				{
					if (handle.getLocation().equals(files[i].getAbsolutePath()))
					{
						handles[i] = handle;
					}
				}
			}
			return handles;
		});
	}

	static void delete(final ISampleHandle... handles) throws Exception
	{
		Ui.run(() -> new DeleteSamplesOperation(handles).run(null));
	}

	/** Waits for the visible shell of the title and returns it, or null after 20 s. */
	static Shell shell(final String title) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Shell shell = Ui.call(() ->
			{
				for (Shell candidate : Ui.display().getShells())
				{
					if (title.equals(candidate.getText()) && candidate.isVisible())
					{
						return candidate;
					}
				}
				return null;
			});
			if (shell != null)
			{
				return shell;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Presses the button of the dialog button id (IDialogConstants) in the shell, later on the UI
	 * thread: what the button opens next does not block this thread.
	 */
	static void press(final Shell shell, final int buttonId)
	{
		Ui.display().asyncExec(() -> find(shell, buttonId).notifyListeners(SWT.Selection, new Event()));
	}

	static Button find(Composite parent, int buttonId)
	{
		for (Control child : parent.getChildren())
		{
			if (child instanceof Button && Integer.valueOf(buttonId).equals(child.getData()))
			{
				return (Button) child;
			}
			if (child instanceof Composite && find((Composite) child, buttonId) != null)
			{
				return find((Composite) child, buttonId);
			}
		}
		return null;
	}

	/**
	 * Presses Return in the printer dialog (GTK's own dialog, not an SWT shell) once it is up: its
	 * Print button prints to the selected printer, the default one. The UI thread runs the dialog's
	 * loop meanwhile, which runs nothing posted to the UI thread: that tells the dialog is up. The key
	 * is posted from this thread.
	 */
	static void printInPrinterDialog() throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			final AtomicBoolean ran = new AtomicBoolean();
			Ui.display().asyncExec(() -> ran.set(true));
			Thread.sleep(300);
			if (!ran.get())
			{
				break;
			}
		}
		Thread.sleep(1000);
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
		{
			Event event = new Event();
			event.type = type;
			event.character = SWT.CR;
			event.keyCode = SWT.CR;
			Ui.display().post(event);
		}
	}

	/**
	 * Waits for the stand-in printer's PDF files of the jobs (each named after its trace) written
	 * since the time, one per name, and returns them in the order of the names.
	 */
	static File[] printed(long since, String... names) throws Exception
	{
		File[] found = new File[names.length];
		for (int i = 0; i < 600; i++)
		{
			File[] files = PRINTED.listFiles();
			for (int n = 0; n < names.length; n++)
			{
				for (int f = 0; files != null && f < files.length; f++)
				{
					if (files[f].getName().startsWith(names[n]) && files[f].getName().endsWith(".pdf") //$NON-NLS-1$
							&& files[f].lastModified() >= since - 1000 && isComplete(files[f]))
					{
						found[n] = files[f];
					}
				}
			}
			if (!Arrays.asList(found).contains(null))
			{
				return found;
			}
			Thread.sleep(100);
		}
		return found;
	}

	private static boolean isComplete(File pdf) throws Exception
	{
		byte[] bytes = Files.readAllBytes(pdf.toPath());
		return new String(bytes, "ISO-8859-1").contains("%%EOF"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The number of pages of the PDF file. */
	static int pages(File pdf) throws Exception
	{
		String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1"); //$NON-NLS-1$
		Matcher matcher = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text); //$NON-NLS-1$
		int count = 0;
		while (matcher.find())
		{
			count++;
		}
		return count;
	}
}
