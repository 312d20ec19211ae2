package com.nortaro.s3.primary.print;

import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsModel;
import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsPreferenceModel;
import com.nortaro.s3.ui.printing.preview.PageSetImageProvider;
import com.nortaro.s3.ui.printing.preview.PrintPreviewDialog;
import com.nortaro.s3.ui.printing.sample.TracePageSet;
import com.nortaro.s3.ui.printing.sample.TracePageSetOptions;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows the pages of one or more traces, as the trace print settings of the preferences print
 * them, in the print preview dialog.
 */
public class TracePrintPreviewAction
{
	private IWorkbenchWindow window;
	private ISampleHandle[] handles;
	private TracePageSet[] pageSets;
	private PageSetImageProvider imageProvider;

	public TracePrintPreviewAction(IWorkbenchWindow window, ISampleHandle handle)
	{
		this(window, new ISampleHandle[] { handle });
	}

	TracePrintPreviewAction(IWorkbenchWindow window, ISampleHandle[] handles)
	{
		this.window = window;
		this.handles = handles;
	}

	/**
	 * Opens the print preview.
	 *
	 * @return PrintPreviewDialog.PRINT (0) if the user pressed Print
	 */
	public int run()
	{
		Shell shell = window.getShell();
		PrintSettingsModel settings = new PrintSettingsPreferenceModel(false);
		TracePageSetOptions options = TracePrintAction.createOptions(settings);
		// The preview images use the page size in screen pixels, so pages are laid out as they
		// would print.
		imageProvider = new PageSetImageProvider(shell.getDisplay(),
				getPageSize(shell.getDisplay(), settings.isOrientationLandscape()));
		// The page sets are kept so dispose can free them after the dialog closes. All of them are
		// rendered before the dialog opens.
		pageSets = new TracePageSet[handles.length];
		for (int i = 0; i < handles.length; i++)
		{
			pageSets[i] = new TracePageSet(handles[i].getName(), imageProvider, handles[i]);
			pageSets[i].setOptions(options);
			pageSets[i].init();
			pageSets[i].render();
		}
		return new PrintPreviewDialog(shell, imageProvider).open();
	}

	/**
	 * Disposes the previewed pages.
	 */
	public void dispose()
	{
		// Does nothing when run was never called, because both fields are still null.
		for (int i = 0; pageSets != null && i < pageSets.length; i++)
		{
			pageSets[i].dispose();
		}
		if (imageProvider != null)
		{
			imageProvider.dispose();
		}
	}

	/**
	 * @return the printable area of a page of the default printer in screen pixels, or of a letter
	 *         page without quarter-inch edges if there is no printer
	 */
	private static Rectangle getPageSize(Display display, boolean isLandscape)
	{
		Point dpi = display.getDPI();
		PrinterData data = Printer.getDefaultPrinterData();
		if (data == null)
		{
			// With no default printer, a letter page of 8.5 by 11 inches less a quarter inch on
			// each edge is used, which is 8 by 10.5 inches. At 96 dpi portrait that is 768 by
			// 1008. Multiplying by 21 before halving keeps the half inch exact.
			return isLandscape ? new Rectangle(0, 0, dpi.x * 21 / 2, dpi.y * 8) : new Rectangle(0, 0, dpi.x * 8, dpi.y * 21 / 2);
		}
		// The orientation is set before the printer is made, so the client area matches it.
		data.orientation = isLandscape ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT;
		Printer printer = new Printer(data);
		Rectangle area = printer.getClientArea();
		Point printerDpi = printer.getDPI();
		printer.dispose();
		// Printer pixels become screen pixels, multiplying first to limit rounding. For example,
		// 4800 pixels wide at 600 dpi gives 4800 * 96 / 600 = 768.
		return new Rectangle(0, 0, area.width * dpi.x / printerDpi.x, area.height * dpi.y / printerDpi.y);
	}
}
