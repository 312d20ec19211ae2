package com.nortaro.s3.tests.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.printing.PrintedPage;
import com.nortaro.s3.ui.printing.preview.PageSetImageProvider;
import com.nortaro.s3.ui.printing.sample.TracePageSet;
import com.nortaro.s3.ui.printing.sample.TracePageSetOptions;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** The pages a trace's page set lays out, for the whole trace and for page ranges. */
public class TracePageSetTest
{
	@Test
	public void pageSetHoldsTheIncludedPagesOfThePageRangeInOrder() throws Exception
	{
		final ISampleHandle handle = Ui.importFiles(Ui.samples("sample_05"))[0]; //$NON-NLS-1$
		try
		{
			Ui.run(() ->
			{
				// Points per panel is static. It is set before the count, so the count and every
				// later page set use 1000.
				TracePageSetOptions.setPointsPerPanel(1000);
				// Both ends at -1 give every page of the trace, as the next assertion shows.
				TracePageSetOptions all = options(true, false, 4, -1, -1);
				// The trace's last three pages are two annotation pages and one sequence page, so
				// the rest are electropherogram pages. A total of 7, for example, gives 4.
				int epgPages = TracePageSet.calculateTotalPageCount(all, handle) - 3;
				// At least two are needed, so that the range starting at epgPages - 1 leaves out
				// an earlier electropherogram page.
				assertTrue(epgPages >= 2, "" + epgPages); //$NON-NLS-1$
				assertEquals("E".repeat(epgPages) + "AAS", pages(handle, all)); //$NON-NLS-1$ //$NON-NLS-2$

				// from the first annotation page on: no electropherogram page
				assertEquals("AAS", pages(handle, options(true, false, 4, epgPages, epgPages + 2))); //$NON-NLS-1$
				// from the last electropherogram page to the sequence page: the annotation pages too
				assertEquals("EAAS", pages(handle, options(true, false, 4, epgPages - 1, epgPages + 2))); //$NON-NLS-1$
				// without electropherogram pages: the two annotation pages, no empty third one
				assertEquals("AAS", pages(handle, options(false, false, 4, 0, 2))); //$NON-NLS-1$
				// The range 1..1 holds only the second annotation page.
				assertEquals("A", pages(handle, options(false, false, 4, 1, 1))); //$NON-NLS-1$
			});
		}
		finally
		{
			Ui.delete(handle);
		}
	}

	@Test
	public void electropherogramTrimmedToAClearRangeOfTheWholeTraceHasAPageForItsLastScans() throws Exception
	{
		final ISampleHandle handle = Ui.importFiles(Ui.samples("sample_06"))[0]; //$NON-NLS-1$
		try
		{
			Ui.run(() ->
			{
				// one panel a page, one scan less than the trace: the last scan needs a second page
				TracePageSetOptions.setPointsPerPanel(handle.getSampleData().getIntValue("numAnalyzedScans") - 1); //$NON-NLS-1$
				TracePageSetOptions trimmed = options(true, true, 1, -1, -1);
				// Only electropherogram pages remain, so the count is theirs alone.
				trimmed.setAnnotationPageIncluded(false);
				trimmed.setSequencePageIncluded(false);
				assertEquals(2, TracePageSet.calculateTotalPageCount(trimmed, handle));
				assertEquals("EE", pages(handle, trimmed)); //$NON-NLS-1$
			});
		}
		finally
		{
			Ui.delete(handle);
		}
	}

	/**
	 * Annotation and sequence pages are always switched on here. Callers switch them off
	 * afterwards when needed.
	 */
	private static TracePageSetOptions options(boolean withEpg, boolean isTrimmed, int panelsPerPage, int firstPage, int lastPage)
	{
		TracePageSetOptions options = new TracePageSetOptions();
		options.setElectropherogramPageIncluded(withEpg);
		options.setElectropherogramPageTrimmed(isTrimmed);
		options.setAnnotationPageIncluded(true);
		options.setSequencePageIncluded(true);
		options.getEpgPageSetOptions().setPanelsPerPage(panelsPerPage);
		options.setFirstPage(firstPage);
		options.setLastPage(lastPage);
		return options;
	}

	/** Lays out the trace's pages and returns their kinds: E electropherogram, A annotation, S sequence. */
	private static String pages(ISampleHandle handle, TracePageSetOptions options)
	{
		// Every page is laid out on a 1000 x 750 area.
		PageSetImageProvider renderer = new PageSetImageProvider(Ui.display(), new Rectangle(0, 0, 1000, 750));
		TracePageSet pageSet = new TracePageSet("test", renderer, handle); //$NON-NLS-1$
		pageSet.setOptions(options);
		pageSet.init();
		StringBuilder kinds = new StringBuilder();
		for (Object page : pageSet.getPages())
		{
			// The kind letter is the first letter of the page's class name, so this relies on
			// those names starting with E, A or S.
			kinds.append(((PrintedPage) page).getClass().getSimpleName().charAt(0));
		}
		// The page set is disposed before the renderer it was built with.
		pageSet.dispose();
		renderer.dispose();
		return kinds.toString();
	}
}
