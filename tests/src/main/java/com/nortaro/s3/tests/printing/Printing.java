package com.nortaro.s3.tests.printing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.nortaro.s3.tests.Ui;

/**
 * What the printing tests share: the window, the dialogs of the print path, and the PDF files
 * the stand-in printer (CUPS with cups-pdf, see the README) writes.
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

	/**
	 * Presses the button of the dialog button id (IDialogConstants) in the shell, later on the UI
	 * thread: what the button opens next does not block this thread.
	 */
	static void press(final Shell shell, final int buttonId)
	{
		Ui.display().asyncExec(() -> Ui.find(shell, Button.class, buttonId).notifyListeners(SWT.Selection, new Event()));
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
