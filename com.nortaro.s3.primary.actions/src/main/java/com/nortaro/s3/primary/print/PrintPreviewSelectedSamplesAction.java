package com.nortaro.s3.primary.print;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows the samples selected in a view in the print preview, one set of trace pages per sample,
 * and prints them if the user presses Print.
 */
public class PrintPreviewSelectedSamplesAction extends PrintSelectedSamplesAction
{
	public PrintPreviewSelectedSamplesAction(IViewPart view)
	{
		super(view);
	}

	public void run()
	{
		ISampleHandle[] samples = getSelectedSamples();
		// Nothing is previewed unless every selected element is a sample handle, as
		// getSelectedSamples otherwise returns no samples.
		if (samples.length == 0)
		{
			return;
		}
		IWorkbenchWindow window = view.getSite().getWorkbenchWindow();
		TracePrintPreviewAction preview = new TracePrintPreviewAction(window, samples);
		int returnCode = preview.run();
		preview.dispose();
		// 0 is PrintPreviewDialog.PRINT. The preview pages are already disposed at this point, and
		// printing builds its own page sets.
		if (returnCode == 0)
		{
			new TracePrintAction(window, samples).run(true);
		}
	}
}
