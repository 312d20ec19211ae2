/*
 * Drives the Help menu of the active workbench window and checks what two kinds of its items
 * produce. The first test selects Help Contents and polls the file under XDG_DATA_HOME that the
 * program registered for .htm files writes the opened path into. It then compares that page byte
 * for byte with doc/seqscanner.htm in the actions bundle. The second test opens two help dialogs
 * through open, which finds the item with helpItem, posts its selection and reduces the dialog
 * named by the title to a summary built by contents before closing it.
 */
package com.nortaro.s3.tests.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.tests.Ui;

/** The Help menu's help page and help dialogs. */
public class HelpTest
{
	@Test
	public void helpContentsOpensTheHelpPageShippedWithTheProgramForHtmFiles() throws Exception
	{
		// run-tests.sh registers the program for .htm files: it writes the path it is handed to opened-page
		File opened = new File(System.getenv("XDG_DATA_HOME"), "opened-page"); //$NON-NLS-1$ //$NON-NLS-2$
		// The selection listeners run with an empty Event, as a real click would trigger them.
		Ui.run(() -> helpItem("Help Contents").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$
		// Polls at most 50 times, 100 ms apart, so about five seconds; length() is 0 both while
		// the file is empty and while it does not exist yet.
		for (int i = 0; i < 50 && opened.length() == 0; i++)
		{
			Thread.sleep(100);
		}
		// The file holds a path that may carry a trailing newline, so trim drops surrounding
		// whitespace before the text is used as a file name.
		File page = new File(new String(Files.readAllBytes(opened.toPath()), "UTF-8").trim()); //$NON-NLS-1$
		// The reference is the page as packaged in the bundle, so the test passes only when the
		// opened file is an exact copy of it.
		try (InputStream shipped = Platform.getBundle("com.nortaro.s3.primary.actions").getEntry("doc/seqscanner.htm").openStream()) //$NON-NLS-1$ //$NON-NLS-2$
		{
			assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(page.toPath()));
		}
	}

	@Test
	public void helpDialogsOpenFromTheHelpMenuWithTheirTextsAndImages() throws Exception
	{
		// The summary reads as the image count, then the texts joined with "|"; here one image
		// label and no text at all.
		assertEquals("1 images, texts: ", open("Mixed Bases Help")); //$NON-NLS-1$ //$NON-NLS-2$
		String qvChart = open("Quality Values Chart Help"); //$NON-NLS-1$
		assertTrue(qvChart.startsWith("6 images, texts: QV = -10 log|10|(Pe) where"), qvChart); //$NON-NLS-1$
		// The chart's texts must not hold a "!" anywhere, checked on the whole joined summary.
		assertFalse(qvChart.contains("!"), qvChart); //$NON-NLS-1$
	}

	/** Selects the Help menu item, then returns the images and texts of the dialog it opened and closes the dialog. */
	private static String open(final String title) throws Exception
	{
		Ui.run(() ->
		{
			final MenuItem item = helpItem(title);
			// The selection is posted rather than run in place, so the enclosing call can return
			// even if the item opens a dialog that runs its own event loop.
			Ui.display().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
		});
		final Shell shell = Ui.shell(title);
		return Ui.call(() ->
		{
			List<String> texts = new ArrayList<String>();
			int images = contents(shell, texts);
			// The shell is closed only after its summary is taken, so each dialog is gone before
			// the next one is opened.
			shell.close();
			return images + " images, texts: " + String.join("|", texts); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * Walks the widget tree depth-first in child order. A Label with an image counts as one image
	 * even if it also has text, because the image test comes first. A Label with non-empty text
	 * adds that text, labels with neither are skipped, and every StyledText adds its text even
	 * when it is empty. StyledText is itself a Composite, so its branch must come before the
	 * Composite branch or it would be recursed into instead of read. Image counts of nested
	 * composites are added to the total.
	 */
	private static int contents(Composite parent, List<String> texts)
	{
		int images = 0;
		for (Control child : parent.getChildren())
		{
			if (child instanceof Label && ((Label) child).getImage() != null)
			{
				images++;
			}
			else if (child instanceof Label && ((Label) child).getText().length() > 0)
			{
				texts.add(((Label) child).getText());
			}
			else if (child instanceof StyledText)
			{
				texts.add(((StyledText) child).getText());
			}
			else if (child instanceof Composite)
			{
				images += contents((Composite) child, texts);
			}
		}
		return images;
	}

	/**
	 * Returns null when no top-level item reads "Help" or no item under it matches the label. Both
	 * comparisons drop "&" mnemonic markers first, so "&Help" matches "Help".
	 */
	private static MenuItem helpItem(String label)
	{
		Menu bar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
		for (MenuItem top : bar.getItems())
		{
			if (top.getText().replace("&", "").equals("Help")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				// Sends SWT.Show to the menu so its show listeners run first, since they may fill
				// in the items lazily before the search below.
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem item : top.getMenu().getItems())
				{
					if (item.getText().replace("&", "").equals(label)) //$NON-NLS-1$ //$NON-NLS-2$
					{
						return item;
					}
				}
			}
		}
		return null;
	}
}
