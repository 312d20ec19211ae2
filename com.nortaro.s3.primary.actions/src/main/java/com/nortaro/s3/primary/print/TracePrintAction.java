package com.nortaro.s3.primary.print;

import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsModel;
import com.nortaro.s3.primary.ui.model.preferences.PrintSettingsPreferenceModel;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.ui.model.MultiColorRangeModel;
import com.nortaro.s3.ui.printing.paper.PageSetPrinter;
import com.nortaro.s3.ui.printing.sample.EpgPageSetOptions;
import com.nortaro.s3.ui.printing.sample.TracePageSet;
import com.nortaro.s3.ui.printing.sample.TracePageSetOptions;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Prints the pages of one or more traces: the electropherogram, annotation and sequence pages
 * chosen in the print settings, one print job per trace.
 */
public class TracePrintAction
{
	static final String EPG_PAGE = "com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"; //$NON-NLS-1$
	static final String ANNOTATION_PAGE = "com.nortaro.s3.primary.actions.tracePrintDefault.annotation"; //$NON-NLS-1$
	static final String SEQUENCE_PAGE = "com.nortaro.s3.primary.actions.tracePrintDefault.sequence"; //$NON-NLS-1$

	private IWorkbenchWindow window;
	private ISampleHandle[] handles;

	public TracePrintAction(IWorkbenchWindow window, ISampleHandle handle)
	{
		this(window, new ISampleHandle[] { handle });
	}

	TracePrintAction(IWorkbenchWindow window, ISampleHandle[] handles)
	{
		this.window = window;
		this.handles = handles;
	}

	/**
	 * Lets the user change the trace print settings of the preferences and choose the printer,
	 * then prints the traces.
	 *
	 * @param isPromptUser true, as every caller passes
	 */
	public void run(boolean isPromptUser)
	{
		Shell shell = window.getShell();
		PrintSettingsModel settings = new PrintSettingsPreferenceModel(false);
		// Cancelling the settings dialog prints nothing.
		if (new TracePrintSettingsDialog(shell, settings).open() != Window.OK)
		{
			return;
		}

		PrintDialog dialog = new PrintDialog(shell);
		PrinterData initial = new PrinterData();
		// The printer dialog opens with the orientation chosen in the settings dialog.
		initial.orientation = settings.isOrientationLandscape() ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT;
		dialog.setPrinterData(initial);
		PrinterData data = dialog.open();
		// PrintDialog.open returns null when the user cancels.
		if (data == null)
		{
			return;
		}

		TracePageSetOptions options = createOptions(settings);
		// The range applies to every trace, because all page sets share these options. For
		// example, pages 2 to 3 in the dialog become 1 to 2.
		if (data.scope == PrinterData.PAGE_RANGE)
		{
			// the print dialog counts pages from 1, the page set from 0
			options.setFirstPage(data.startPage - 1);
			options.setLastPage(data.endPage - 1);
		}

		// One printer serves all traces. Each page set is rendered and disposed before the next
		// one, and the renderer is disposed before the printer it draws on.
		Printer printer = new Printer(data);
		PageSetPrinter renderer = new PageSetPrinter(printer);
		for (int i = 0; i < handles.length; i++)
		{
			TracePageSet pageSet = new TracePageSet(handles[i].getName(), renderer, handles[i]);
			pageSet.setOptions(options);
			pageSet.init();
			pageSet.render();
			pageSet.dispose();
		}
		renderer.dispose();
		printer.dispose();
	}

	/**
	 * Makes the page set options of the print settings. It also sets the settings all page sets
	 * share: the points per panel and the quality value cutoffs and colours of the preferences.
	 */
	static TracePageSetOptions createOptions(PrintSettingsModel settings)
	{
		TracePageSetOptions options = new TracePageSetOptions();
		options.setElectropherogramPageIncluded(settings.getIncludedPage(EPG_PAGE).isSelected());
		options.setElectropherogramPageTrimmed(settings.getIncludedPage(EPG_PAGE).isTrimSelected());
		options.setAnnotationPageIncluded(settings.getIncludedPage(ANNOTATION_PAGE).isSelected());
		options.setSequencePageIncluded(settings.getIncludedPage(SEQUENCE_PAGE).isSelected());
		options.setOrientationLandscape(settings.isOrientationLandscape());

		EpgPageSetOptions epgOptions = options.getEpgPageSetOptions();
		epgOptions.setPanelsPerPage(settings.getPanelsPerPage());
		epgOptions.setUserDefinedYScaleMax(settings.isUserDefinedYScaleMax());
		epgOptions.setYScaleMax(settings.getYScaleMax());
		epgOptions.setShowQvBars(settings.isShowQvBars());
		epgOptions.setShowQvValues(settings.isShowQvValues());
		// These setters are static, so each call changes the points per panel and QV settings for
		// every page set, including page sets made earlier.
		TracePageSetOptions.setPointsPerPanel(settings.getPointsPerPanel());

		MultiColorRangeModel pureQv = QualityColorPreferences.getPureQvBarModel();
		TracePageSetOptions.setMinQv(pureQv.getMin());
		TracePageSetOptions.setMaxQv(pureQv.getMax());
		// Cutoff 0 is the low bound and cutoff 1 is the OK bound, so both QV models need at least
		// two cutoffs.
		TracePageSetOptions.setLowQv(pureQv.getCutoffs()[0]);
		TracePageSetOptions.setOkQv(pureQv.getCutoffs()[1]);
		TracePageSetOptions.setQvColors(pureQv.getColors());
		MultiColorRangeModel mixedQv = QualityColorPreferences.getMixedQvBarModel();
		TracePageSetOptions.setMixedLowQv(mixedQv.getCutoffs()[0]);
		TracePageSetOptions.setMixedOkQv(mixedQv.getCutoffs()[1]);
		TracePageSetOptions.setMixedQvColors(mixedQv.getColors());
		return options;
	}
}
