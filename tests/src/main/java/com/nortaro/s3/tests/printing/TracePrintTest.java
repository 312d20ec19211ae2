/*
 * Prints one trace and pages through another trace's print preview. The print test checks that
 * SWT's default printer is named "PDF" and runs TracePrintAction. It accepts the settings dialog,
 * presses Return in the printer dialog, and compares the PDF's page count with defaultPageCount.
 * The preview test runs TracePrintPreviewAction asynchronously, keeps its return code, and moves
 * through the pages with the toolbar items, found by tooltip. It reads each shown page with look
 * and ends with Cancel. defaultPageCount is shared with SelectedSamplesPrintTest and sets the
 * static points per panel as a side effect.
 */
package com.nortaro.s3.tests.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.print.TracePrintAction;
import com.nortaro.s3.primary.print.TracePrintPreviewAction;
import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.components.pages.IPagedImageProvider;
import com.nortaro.s3.ui.printing.preview.PrintPreviewPanel;
import com.nortaro.s3.ui.printing.sample.TracePageSet;
import com.nortaro.s3.ui.printing.sample.TracePageSetOptions;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** Print a trace, and page through its print preview. */
public class TracePrintTest
{
	@Test
	public void printWritesEveryPageOfTheTraceToThePrinter() throws Exception
	{
		final ISampleHandle handle = Ui.importFiles(Ui.samples("sample_01"))[0]; //$NON-NLS-1$
		try
		{
			// SWT lists the stand-in printer, the default one
			assertEquals("PDF", Ui.call(() -> Printer.getDefaultPrinterData().name)); //$NON-NLS-1$
			// The same printer must also appear in the list SWT reports.
			assertTrue(Ui.call(() -> Arrays.stream(Printer.getPrinterList()).anyMatch(p -> "PDF".equals(p.name)))); //$NON-NLS-1$
			long since = System.currentTimeMillis();
			// Posted because the action goes on to open the settings and printer dialogs, which
			// would hold this thread if the action ran in place.
			Ui.display().asyncExec(() -> new TracePrintAction(Printing.window(), handle).run(true));
			Shell settings = Ui.shell("Trace Print Settings"); //$NON-NLS-1$
			Printing.press(settings, IDialogConstants.OK_ID);
			Printing.printInPrinterDialog();
			// The PDF is matched by the sample's name as a file-name prefix and accepted from one
			// second before since.
			File pdf = Printing.printed(since, "sample_01")[0]; //$NON-NLS-1$
			assertNotNull(pdf, Arrays.toString(Printing.PRINTED.list()));
			assertEquals((int) Ui.call(() -> defaultPageCount(handle)), Printing.pages(pdf));
		}
		finally
		{
			Ui.delete(handle);
		}
	}

	@Test
	public void previewShowsThePagesAsImagesAndPagesThroughThem() throws Exception
	{
		final ISampleHandle handle = Ui.importFiles(Ui.samples("sample_02"))[0]; //$NON-NLS-1$
		final TracePrintPreviewAction preview = Ui.call(() -> new TracePrintPreviewAction(Printing.window(), handle));
		// Holds the preview's return code, with -1 until run returns; an array lets the posted
		// lambda write it.
		final int[] result = { -1 };
		Ui.display().asyncExec(() -> result[0] = preview.run());
		try
		{
			final Shell shell = Ui.shell("Print Preview"); //$NON-NLS-1$
			Ui.settle(1000);
			final PrintPreviewPanel panel = Ui.call(() -> Ui.find(shell, PrintPreviewPanel.class, null));
			final IPagedImageProvider pages = panel.getImageProvider();
			assertEquals((int) Ui.call(() -> defaultPageCount(handle)), (int) Ui.call(pages::getNumPages));

			// the first page: an electropherogram page, with the coloured traces drawn
			int[] first = Ui.call(() -> look(panel));
			assertEquals(0, first[0]);
			// More than 1000 pixels with strongly unequal channels shows the coloured traces were
			// drawn, not just grey axes and text.
			assertTrue(first[2] > 1000, "coloured pixels: " + first[2]); //$NON-NLS-1$
			// On the first page the Previous item must be disabled.
			assertFalse(Ui.call(() -> item(shell, "Go to the previous page").getEnabled())); //$NON-NLS-1$

			// Next shows the second page, Last the sequence page
			Ui.run(() -> select(item(shell, "Go to the next page"))); //$NON-NLS-1$
			Ui.settle(500);
			int[] second = Ui.call(() -> look(panel));
			assertEquals(1, second[0]);
			// A different image hash shows the canvas really changed page, not only its page
			// number.
			assertNotEquals(first[1], second[1]);
			Ui.run(() -> select(item(shell, "Go to the last page"))); //$NON-NLS-1$
			Ui.settle(500);
			int[] last = Ui.call(() -> look(panel));
			// Last must show page index numPages - 1, and Next is then disabled.
			assertEquals(last[0], Ui.call(pages::getNumPages) - 1);
			assertNotEquals(second[1], last[1]);
			assertFalse(Ui.call(() -> item(shell, "Go to the next page").getEnabled())); //$NON-NLS-1$

			Printing.press(shell, IDialogConstants.CANCEL_ID);
			Ui.settle(500);
			// Cancel in the preview makes run return CANCEL_ID, which the posted lambda stored.
			assertEquals(IDialogConstants.CANCEL_ID, result[0]);
		}
		finally
		{
			// The preview action is disposed even when the test fails.
			Ui.run(preview::dispose);
			Ui.delete(handle);
		}
	}

	/** The number of pages the default print settings (all three page kinds, 4 panels of 1000 scans) give. */
	static int defaultPageCount(ISampleHandle handle)
	{
		TracePageSetOptions options = new TracePageSetOptions();
		options.setElectropherogramPageIncluded(true);
		options.setAnnotationPageIncluded(true);
		options.setSequencePageIncluded(true);
		options.getEpgPageSetOptions().setPanelsPerPage(4);
		// The points per panel is static, so this call also changes the setting for every page set
		// built afterwards.
		TracePageSetOptions.setPointsPerPanel(1000);
		return TracePageSet.calculateTotalPageCount(options, handle);
	}

	/** The page shown: its number, a hash of its image, and the number of its coloured pixels. */
	private static int[] look(PrintPreviewPanel panel)
	{
		// Each pixel's value is looked up in the image palette. A pixel counts as coloured when
		// its largest channel exceeds its smallest by more than 100. For example, (220,0,0) gives
		// 220 and counts, while (128,128,128) gives 0 and does not.
		ImageData image = panel.getViewPanel().getCanvas().getPageImage().getImageData();
		int coloured = 0;
		for (int y = 0; y < image.height; y++)
		{
			for (int x = 0; x < image.width; x++)
			{
				RGB rgb = image.palette.getRGB(image.getPixel(x, y));
				int max = Math.max(rgb.red, Math.max(rgb.green, rgb.blue));
				int min = Math.min(rgb.red, Math.min(rgb.green, rgb.blue));
				if (max - min > 100)
				{
					coloured++;
				}
			}
		}
		// The page number comes from the image provider, and the hash of the raw image data tells
		// pages apart.
		return new int[] { panel.getImageProvider().getPageNumber(), Arrays.hashCode(image.data), coloured };
	}

	/**
	 * Returns the first tool item of the shell's toolbar whose tooltip equals the text exactly, or
	 * null when none does.
	 */
	private static ToolItem item(Shell shell, String toolTip)
	{
		for (ToolItem item : Ui.find(shell, ToolBar.class, null).getItems())
		{
			if (toolTip.equals(item.getToolTipText()))
			{
				return item;
			}
		}
		return null;
	}

	private static void select(ToolItem item)
	{
		// Runs the item's selection listeners with an empty event, as a click would.
		item.notifyListeners(SWT.Selection, new Event());
	}
}
