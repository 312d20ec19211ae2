/*
 * Checks the reports view against values read straight from the samples' data. The expected
 * summary row and chart means are built from each sample's data keys, and each report is opened
 * with Reports.show and searched through Reports.text. The tests also import 24 more traces to
 * force a second page and drive the paging and zoom tool bar actions. They make a clear range edit
 * and fire a batch change to see the report rebuilt or greyed until refreshed, and plant pipeline
 * results to check the analysis log. The assertions expect eight shared samples. Widget reads go
 * through Ui.call on the UI thread.
 */
package com.nortaro.s3.tests.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.messaging.BaseChangeObject;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.analysis.PipelineAnalyzerResult;
import com.nortaro.s3.primary.model.analysis.PipelineResult;
import com.nortaro.s3.primary.operations.ChangeClearRangeOperation;
import com.nortaro.s3.primary.reports.jasper.FirstPageAction;
import com.nortaro.s3.primary.reports.jasper.FitToPageAction;
import com.nortaro.s3.primary.reports.jasper.FitToPageWidthAction;
import com.nortaro.s3.primary.reports.jasper.JasperReportView;
import com.nortaro.s3.primary.reports.jasper.LastPageAction;
import com.nortaro.s3.primary.reports.jasper.NextPageAction;
import com.nortaro.s3.primary.reports.jasper.PreviousPageAction;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

/** The reports view, its eight reports with their values, paging and refresh. */
public class ReportViewTest extends Reports
{
	/** The summary row of the sample: name, well, capillary, TS, CRL, QV20+ and the signal of A, C, G, T. */
	static String row(ISampleHandle handle)
	{
		ISampleData data = handle.getSampleData();
		// Fields are joined by newlines in the order the summary shows them; ReportExportTest
		// turns these newlines into tabs to get the exported text row.
		StringBuilder row = new StringBuilder(handle.getName() + "\n" + data.getValue("TUBE1", String.class) + "\n" + data.getIntValue("LANE1") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "\n" + data.getIntValue("qualityScore") + "\n" + data.getIntValue("readLength") + "\n" + data.getIntValue("q20q20")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// The FWO_ characters give the dye of each signal channel, so the index of a base in this
		// string is its slot in the S/N% array.
		String dyes = new String(data.getCharValues("FWO_")); //$NON-NLS-1$
		for (char dye : "ACGT".toCharArray()) //$NON-NLS-1$
		{
			// For example, if the dye string were "GATC", the A signal would be S/N%[1] and the G
			// signal S/N%[0]; a base absent from the string gives index -1 and the array access
			// throws.
			row.append('\n').append(data.getIntValues("S/N%")[dyes.indexOf(dye)]); //$NON-NLS-1$
		}
		return row.toString();
	}

	/** The mean of the value over the samples, as the charts show it. */
	static long mean(String key)
	{
		// Integer values are averaged as a double and rounded half up, so 500 and 501 give 500.5
		// and then 501; with no samples, getAsDouble throws.
		return Math.round(Arrays.stream(samples).mapToInt(handle -> handle.getSampleData().getIntValue(key)).average().getAsDouble());
	}

	static int pages() throws Exception
	{
		// The report belongs to the UI thread, so the page count is read through Ui.call.
		return Ui.call(() -> Reports.view().getReport().getNumPages());
	}

	@Test
	public void theMenuOpensTheSummaryAndEachReportShowsItsValues() throws Exception
	{
		// The view is checked before any Reports.show call in this method, so this is the report
		// it opened on.
		assertEquals(Reports.SUMMARY, Ui.call(() -> Reports.view().getReportEntry().getId()));
		String summary = Reports.text();
		for (ISampleHandle handle : samples)
		{
			assertTrue(summary.contains(row(handle)), row(handle) + " in\n" + summary);
		}
		assertTrue(summary.contains("Signal Intensity"), summary); //$NON-NLS-1$

		Reports.show("Analysis Log"); //$NON-NLS-1$
		// No pipeline results are planted here, so all eight shared samples count as passed.
		assertTrue(Reports.text().contains("Pass: 8\n"), Reports.text()); //$NON-NLS-1$
		Reports.show("Plate Report"); //$NON-NLS-1$
		assertTrue(Reports.text().contains("Plate: Plate 1"), Reports.text()); //$NON-NLS-1$
		Reports.show("Contiguous Read Length Chart"); //$NON-NLS-1$
		// The trailing space keeps a mean of 50 from matching a shown "Mean: 501".
		assertTrue(Reports.text().contains("Mean: " + mean("readLength") + " "), Reports.text()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Reports.show("Contiguous Read Length Frequency"); //$NON-NLS-1$
		assertTrue(Reports.text().contains("Traces: 8\nMean: " + mean("readLength") + " "), Reports.text()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Reports.show("Signal Strength Chart"); //$NON-NLS-1$
		assertTrue(Reports.text().contains("Signal Intensity\nTraces: 8"), Reports.text()); //$NON-NLS-1$
		Reports.show("QV20+ Chart"); //$NON-NLS-1$
		assertTrue(Reports.text().contains("Mean: " + mean("q20q20") + " "), Reports.text()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Reports.show("Trace Score Chart"); //$NON-NLS-1$
		assertTrue(Reports.text().contains("Mean: " + mean("qualityScore") + " "), Reports.text()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Eight samples fit on a single page of the last report shown.
		assertEquals(1, pages());
	}

	@Test
	public void importedSamplesAddPagesToPageThroughAndDeletedOnesGo() throws Exception
	{
		Reports.show("Summary Report"); //$NON-NLS-1$
		File[] more = new File[24];
		for (int i = 0; i < 3; i++)
		{
			// Each Ui.samples call copies into a new temporary folder, so the three copies of the
			// eight files have 24 distinct paths; the copy fills more[i*8] to more[i*8+7].
			System.arraycopy(Ui.samples("sample_01", "sample_02", "sample_03", "sample_04", "sample_05", "sample_06", "sample_07", "sample_08"), 0, more, i * 8, 8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		}
		ISampleHandle[] added = Ui.importFiles(more);
		// With the eight shared samples and the 24 new ones, 32 rows span two pages.
		assertEquals(2, pages());
		assertEquals("Page 1 of 2", pageLabel()); //$NON-NLS-1$
		assertFalse(Reports.toolbarAction(PreviousPageAction.class).isEnabled());
		Ui.run(Reports.toolbarAction(NextPageAction.class)::run);
		assertEquals("Page 2 of 2", pageLabel()); //$NON-NLS-1$
		assertFalse(Reports.toolbarAction(NextPageAction.class).isEnabled());
		assertFalse(Reports.toolbarAction(LastPageAction.class).isEnabled());
		Ui.run(Reports.toolbarAction(FirstPageAction.class)::run);
		assertEquals("Page 1 of 2", pageLabel()); //$NON-NLS-1$
		Ui.run(Reports.toolbarAction(LastPageAction.class)::run);
		// After Last, the label read "Page 2 of 2" while the report's page number is 1, so
		// getCurrentPageNumber counts from zero.
		assertEquals(1, (int) Ui.call(() -> Reports.view().getReport().getCurrentPageNumber()));

		// fit to page shows the whole page height, fit to width the page width over the view's width
		Ui.run(Reports.toolbarAction(FitToPageAction.class)::run);
		// The event loop must run the zoom before the canvas reports its new factor.
		Ui.settle(100);
		double fitPage = Ui.call(() -> Reports.view().getViewPanel().getPagePanel().getCanvas().getZoomFactor());
		Ui.run(Reports.toolbarAction(FitToPageWidthAction.class)::run);
		Ui.settle(100);
		double fitWidth = Ui.call(() -> Reports.view().getViewPanel().getPagePanel().getCanvas().getZoomFactor());
		int viewHeight = Ui.call(() -> Reports.view().getViewPanel().getPagePanel().getClientArea().height);
		// The scaled page must fit within the client area's height.
		assertTrue(595 * fitPage <= viewHeight, fitPage + " " + viewHeight); //$NON-NLS-1$
		assertTrue(fitWidth > fitPage, fitWidth + " " + fitPage); //$NON-NLS-1$

		// Deleting the added samples must shrink the report back to one page after the view has
		// handled the change.
		Ui.delete(added);
		Ui.settle(100);
		assertEquals(1, pages());
		assertEquals("Page 1 of 1", pageLabel()); //$NON-NLS-1$
	}

	@Test
	public void aClearRangeEditRebuildsTheReportAndOtherChangesGreyItUntilRefreshed() throws Exception
	{
		Reports.show("Summary Report"); //$NON-NLS-1$
		ISampleHandle handle = samples[0];
		String before = row(handle);
		// The clear range edit changes values that row reads, and the summary must show the new
		// row without any refresh.
		Ui.call(() -> new ChangeClearRangeOperation(handle, new Interval(300, 100)).run(null));
		Ui.settle(100);
		assertNotEquals(before, row(handle));
		assertTrue(Reports.text().contains(row(handle)), row(handle) + " in\n" + Reports.text()); //$NON-NLS-1$

		// The view is captured once, so both isDisabled checks read the same view.
		JasperReportView view = Reports.view();
		// A batch change that is not a clear range edit greys the report; only the Refresh tool
		// bar action enables it again.
		Ui.run(() -> PrimaryAnalysisModelManager.getWorkspace().fireBatchSampleChange(handle, new BaseChangeObject(5, null)));
		assertTrue(Ui.call(() -> view.getReport().isDisabled()));
		Ui.run(Reports.toolbarAction("com.nortaro.s3.primary.reports.actions.refresh")::run); //$NON-NLS-1$
		assertFalse(Ui.call(() -> view.getReport().isDisabled()));
	}

	@Test
	public void theAnalysisLogShowsTheMessagesAndCountsEachStatus() throws Exception
	{
		for (int status = 1; status <= 3; status++)
		{
			PipelineAnalyzerResult analyzer = new PipelineAnalyzerResult();
			// Samples 1 to 3 each get one analyzer with status 1, 2 or 3 and the message "status
			// N"; status 1 is listed as Warn with its message.
			analyzer.setStatus(status);
			analyzer.setMessages(new String[] { "status " + status }); //$NON-NLS-1$
			PipelineResult result = new PipelineResult();
			result.AnalyzerResults = new PipelineAnalyzerResult[] { analyzer };
			samples[status].getVolatileData().putValue(PipelineResult.PIPELINE_RESULT, result);
		}
		// a pipeline whose analyzers were all cancelled did not pass
		PipelineResult cancelled = new PipelineResult();
		// Every analyzer here is the null result, which the log lists as Error with "Analysis
		// cancelled".
		cancelled.AnalyzerResults = new PipelineAnalyzerResult[] { PipelineAnalyzerResult.NULL_RESULT, PipelineAnalyzerResult.NULL_RESULT };
		samples[4].getVolatileData().putValue(PipelineResult.PIPELINE_RESULT, cancelled);
		try
		{
			Reports.show("Analysis Log"); //$NON-NLS-1$
			String log = Reports.text();
			assertTrue(log.contains("Pass: 4\nPass with warning: 1\nFailed: 1\nError: 1\n"), log); //$NON-NLS-1$
			assertTrue(log.contains("Warn\n" + samples[1].getName() + "\nstatus 1\n"), log); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(log.contains("Error\n" + samples[4].getName() + "\nAnalysis cancelled\n"), log); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally
		{
			for (int status = 1; status <= 4; status++)
			{
				// Results are cleared on all four samples given one, so later tests see the shared
				// samples as passed again.
				samples[status].getVolatileData().putValue(PipelineResult.PIPELINE_RESULT, null);
			}
		}
	}

	static String pageLabel() throws Exception
	{
		// The first label in the view's shell that starts with "Page " is taken; if there is none,
		// get throws.
		return Ui.call(() -> Ui.controls(Reports.view().getViewPanel().getShell(), Label.class).stream()
			.filter(label -> label.getText().startsWith("Page ")).findFirst().get().getText()); //$NON-NLS-1$
	}
}
