/*
 * Prints and previews two samples through the main view's global Print Preview and Print handlers,
 * with both samples selected in the workspace selection provider. The expected page count for each
 * sample comes from TracePrintTest.defaultPageCount. The preview must show the sum of the two
 * counts. Printing goes through the preview's Print button, the settings dialog and the printer
 * dialog, and then each sample's PDF is waited for and its page count compared. With the selection
 * cleared, both handlers must report disabled, and the imported samples are deleted in finally.
 */
package com.nortaro.s3.tests.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.actions.S3ActionFactory;
import com.nortaro.s3.ui.printing.preview.PrintPreviewPanel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** Print preview and print of the samples selected in the main view. */
public class SelectedSamplesPrintTest
{
	@Test
	public void previewAndPrintHaveOneSetOfPagesPerSelectedSample() throws Exception
	{
		final ISampleHandle[] handles = Ui.importFiles(Ui.samples("sample_03", "sample_04")); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			// the main view's File > Print Preview and File > Print handlers
			final IAction[] actions = Ui.call(() ->
			{
				IActionBars bars = ((IViewSite) Ui.page().findView("com.nortaro.s3.primary.mainview").getSite()).getActionBars(); //$NON-NLS-1$
				// The selection is set together with looking up the handlers; their enabled state
				// follows it, as the last two assertions show.
				PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().setSelection(new StructuredSelection(handles));
				return new IAction[] { bars.getGlobalActionHandler(S3ActionFactory.PRINT_PREVIEW.getId()),
						bars.getGlobalActionHandler(ActionFactory.PRINT.getId()) };
			});
			assertTrue(actions[0].isEnabled());
			assertTrue(actions[1].isEnabled());
			// defaultPageCount also sets the static points per panel to 1000, so the preview and
			// print below lay out with that value.
			int[] pageCounts = Ui.call(() -> new int[] { TracePrintTest.defaultPageCount(handles[0]), TracePrintTest.defaultPageCount(handles[1]) });

			// Taken before anything is printed; Printing.printed accepts PDFs modified from one
			// second before this moment.
			long since = System.currentTimeMillis();
			// Posted so this thread can go on to find the preview shell while the action runs the
			// preview.
			Ui.display().asyncExec(actions[0]::run);
			Shell preview = Ui.shell("Print Preview"); //$NON-NLS-1$
			// Two samples at 3 and 4 pages each, for example, would give 7 preview pages here.
			assertEquals(pageCounts[0] + pageCounts[1], (int) Ui.call(() -> Ui.find(preview, PrintPreviewPanel.class, null).getImageProvider().getNumPages()));

			// the preview's Print button prints them, after the settings and the printer are chosen
			Printing.press(preview, IDialogConstants.OK_ID);
			Shell settings = Ui.shell("Trace Print Settings"); //$NON-NLS-1$
			Printing.press(settings, IDialogConstants.OK_ID);
			Printing.printInPrinterDialog();
			// Names are matched as PDF file-name prefixes, one file per sample, returned in the
			// order of the names.
			File[] pdfs = Printing.printed(since, "sample_03", "sample_04"); //$NON-NLS-1$ //$NON-NLS-2$
			// On failure the message lists the print directory, showing which files did appear.
			assertNotNull(pdfs[0], Arrays.toString(Printing.PRINTED.list()));
			assertNotNull(pdfs[1], Arrays.toString(Printing.PRINTED.list()));
			assertEquals(pageCounts[0], Printing.pages(pdfs[0]));
			assertEquals(pageCounts[1], Printing.pages(pdfs[1]));

			// nothing selected: nothing to print
			Ui.run(() -> PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().setSelection(StructuredSelection.EMPTY));
			// After the selection is cleared, both handlers must be disabled.
			assertFalse(actions[0].isEnabled());
			assertFalse(actions[1].isEnabled());
		}
		finally
		{
			Ui.delete(handles);
		}
	}
}
