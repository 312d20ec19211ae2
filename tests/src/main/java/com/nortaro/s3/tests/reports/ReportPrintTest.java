/*
 * Drives the print preview and print actions of the reports view and checks what they produce: the
 * number of preview pages and paging to the last one, and exactly one new PDF file in the
 * printer's output folders. Both tests go through choose. It runs the view's global action without
 * waiting so that the test thread can find the modal report dialog and pick reports in it.
 * Printing passes from SWT to Java's Swing print dialog. The test finds that dialog by polling the
 * open AWT windows, presses its Print button on the AWT event thread, and then compares the PDF
 * files seen before and after the print.
 */
package com.nortaro.s3.tests.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.actions.S3ActionFactory;
import com.nortaro.s3.ui.printing.preview.PrintPreviewPanel;

/** Preview and print the chosen reports, on the stand-in PDF printer. */
public class ReportPrintTest extends Reports
{
	/** Where the stand-in printer (CUPS PDF) writes its files, one folder per user. */
	private static final File PRINTER_OUTPUT = new File("/var/spool/cups-pdf"); //$NON-NLS-1$

	/** Runs the view's global action of that id and checks the reports of those names in its dialog. */
	static Shell choose(String actionId, String title, String... reports) throws Exception
	{
		// The handler is looked up on the UI thread through the view's site, so actionId must be
		// one the view registers as a global action handler.
		IAction action = Ui.call(() -> Reports.view().getViewSite().getActionBars().getGlobalActionHandler(actionId));
		// asyncExec is used instead of a synchronous run because the action opens a modal dialog,
		// which would block the test thread until the dialog closes; the dialog's shell is found
		// by its title instead.
		Ui.display().asyncExec(action::run);
		Shell shell = Ui.shell(title);
		Ui.run(() ->
		{
			// Each name is pressed as a button of the dialog, and Reports.press toggles a check
			// box, so naming a report that is already checked unchecks it. With no names, as in
			// the print test, the dialog keeps its own selection.
			for (String report : reports)
			{
				Reports.press(shell, report);
			}
		});
		return shell;
	}

	@Test
	public void previewPagesThroughTheChosenReports() throws Exception
	{
		// These two reports give three preview pages in all, as the assertion below expects.
		Shell shell = choose(S3ActionFactory.PRINT_PREVIEW.getId(), "Print Preview Report Dialog", "Plate Report", "QV20+ Chart"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Ui.run(() -> Reports.press(shell, "Preview")); //$NON-NLS-1$
		Shell preview = Ui.shell("Print Preview"); //$NON-NLS-1$
		PrintPreviewPanel panel = Ui.call(() -> Ui.controls(preview, PrintPreviewPanel.class).get(0));
		assertEquals(3, (int) Ui.call(() -> panel.getImageProvider().getNumPages()));
		Ui.run(panel::lastPage);
		// The page number after lastPage is 2 for three pages, so the image provider counts pages
		// from zero.
		assertEquals(2, (int) Ui.call(() -> panel.getImageProvider().getPageNumber()));
		Ui.run(() -> Reports.press(preview, IDialogConstants.CANCEL_LABEL));
		// Waits until no dialog shell remains visible, so the next test starts with only the
		// workbench window open.
		Reports.waitForDialogs();
	}

	@Test
	public void printSendsTheChosenReportsToThePrinter() throws Exception
	{
		// Takes a snapshot first, so that PDFs already in the output folders from earlier runs do
		// not count as the new print.
		Set<File> before = printed();
		Shell shell = choose(ActionFactory.PRINT.getId(), "Print Report Dialog"); //$NON-NLS-1$
		Ui.run(() -> Reports.press(shell, "Print")); //$NON-NLS-1$
		// the printer dialog of Java (Swing): press its Print button
		JDialog dialog = null;
		// Polls up to 100 times, 100 ms apart (about ten seconds), for the first visible JDialog.
		// If none appears, dialog stays null and the click below fails.
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()).findFirst().orElse(null);
		}
		// Copies the result to an effectively final variable so that the lambda below can capture
		// it.
		JDialog printDialog = dialog;
		// Swing components are touched on the AWT event thread. invokeAndWait returns after the
		// click has run, and get() throws if no button reads Print.
		SwingUtilities.invokeAndWait(() -> buttons(printDialog).stream().filter(b -> "Print".equals(b.getText())).findFirst().get().doClick()); //$NON-NLS-1$
		Set<File> after = printed();
		// The printer writes its file later, so the folders are polled up to 300 times, 100 ms
		// apart (about 30 s), until the file count changes. Removing the earlier set then leaves
		// only the new files, and one file is expected for the whole job.
		for (int i = 0; i < 300 && after.size() == before.size(); i++)
		{
			Thread.sleep(100);
			after = printed();
		}
		after.removeAll(before);
		assertEquals(1, after.size(), after.toString());
		Reports.waitForDialogs();
	}

	/**
	 * Collects PDFs one level deep, from each subfolder of the output folder. A subfolder whose
	 * listing returns null is skipped, but the output folder itself must exist, because its
	 * listing is iterated directly.
	 */
	static Set<File> printed()
	{
		Set<File> files = new HashSet<File>();
		for (File dir : PRINTER_OUTPUT.listFiles(File::isDirectory))
		{
			File[] pdfs = dir.listFiles((d, name) -> name.endsWith(".pdf")); //$NON-NLS-1$
			if (pdfs != null)
			{
				files.addAll(Arrays.asList(pdfs));
			}
		}
		return files;
	}

	/**
	 * Searches depth first. A Swing button is itself a Container, so its children are searched
	 * too.
	 */
	static List<AbstractButton> buttons(Container parent)
	{
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for (Component child : parent.getComponents())
		{
			if (child instanceof AbstractButton)
			{
				found.add((AbstractButton) child);
			}
			if (child instanceof Container)
			{
				found.addAll(buttons((Container) child));
			}
		}
		return found;
	}
}
