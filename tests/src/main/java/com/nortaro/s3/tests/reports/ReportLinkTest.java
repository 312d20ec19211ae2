package com.nortaro.s3.tests.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.reports.jasper.ShowReportViewAction;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.tests.Ui;
import com.nortaro.s3.ui.components.pages.PageViewCanvas;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** A trace name, a well or a chart point links to its trace, which a click opens. */
public class ReportLinkTest extends Reports
{
	/** The samples the links of the shown page lead to, found over the whole page. */
	static Set<Object> linked() throws Exception
	{
		// This lets the page finish rendering before its links are read.
		Ui.settle(500);
		return Ui.call(() ->
		{
			Set<Object> found = new HashSet<Object>();
			Rectangle page = Reports.view().getViewPanel().getPagePanel().getCanvas().getOriginalPageSize();
			// The page is scanned on a 3-unit grid in page coordinates, so a link narrower or
			// shorter than 3 units can be missed.
			for (int x = 0; x < page.width; x += 3)
			{
				for (int y = 0; y < page.height; y += 3)
				{
					Object link = Reports.view().getReport().getHyperlinkProvider().getHyperlinkObject(x, y);
					if (link != null)
					{
						found.add(link);
					}
				}
			}
			return found;
		});
	}

	/** The page point of the first link to the sample. */
	static int[] linkTo(ISampleHandle handle) throws Exception
	{
		return Ui.call(() ->
		{
			Rectangle page = Reports.view().getViewPanel().getPagePanel().getCanvas().getOriginalPageSize();
			for (int y = 0; y < page.height; y++)
			{
				for (int x = 0; x < page.width; x += 2)
				{
					if (Reports.view().getReport().getHyperlinkProvider().getHyperlinkObject(x, y) == handle)
					{
						// The point is moved one unit in from the first hit, away from the link's
						// top-left edge.
						return new int[] { x + 1, y + 1 };
					}
				}
			}
			// This returns null when no link leads to the sample.
			return null;
		});
	}

	@Test
	public void theSummaryThePlateAndTheChartsLinkEachTrace() throws Exception
	{
		// The links are compared with the sample handles by equality, so each link object must be
		// the handle itself.
		Set<Object> all = new HashSet<Object>(Arrays.asList(samples));
		assertEquals(all, linked());
		Reports.show("Plate Report"); //$NON-NLS-1$
		assertEquals(all, linked());
		Reports.show("QV20+ Chart"); //$NON-NLS-1$
		assertEquals(all, linked());
		Reports.show("Signal Strength Chart"); //$NON-NLS-1$
		assertEquals(all, linked());
	}

	@Test
	public void clickingALinkOpensItsTrace() throws Exception
	{
		Reports.show("Summary Report"); //$NON-NLS-1$
		Ui.settle(500);
		int[] point = linkTo(samples[2]);
		// a click there on the page canvas, which draws the page centred, 5 pixels from the top
		Ui.call(() ->
		{
			PageViewCanvas canvas = Reports.view().getViewPanel().getPagePanel().getCanvas();
			double zoom = canvas.getZoomFactor();
			Event event = new Event();
			event.button = 1;
			// The page is centred, and the offset is clamped at 0 when the zoomed page is wider
			// than the canvas. A width of 1000, a page of 600 at zoom 1 and a point x of 51 give
			// 200 + 51 = 251.
			event.x = Math.max(0, canvas.getClientArea().width / 2 - (int) (canvas.getOriginalPageSize().width * zoom) / 2) + (int) Math.round(point[0] * zoom);
			event.y = 5 + (int) Math.round(point[1] * zoom);
			// Both the down and the up event are sent, as a real click would send them.
			canvas.notifyListeners(SWT.MouseDown, event);
			canvas.notifyListeners(SWT.MouseUp, event);
			return null;
		});
		Ui.settle(500);
		IEditorReference[] editors = Ui.call(() -> Ui.page().getEditorReferences());
		// Exactly one editor opens, holding the clicked sample.
		assertEquals(1, editors.length);
		assertEquals(samples[2], Ui.call(() -> ((SampleHandleEditorInput) editors[0].getEditorInput()).getHandle()));

		// the menu action gives the reports view the room of the editors
		Ui.run(() -> new ShowReportViewAction().run(null));
		assertEquals(IWorkbenchPage.STATE_MINIMIZED, (int) Ui.call(() -> Ui.page().getPartState(editors[0])));
	}
}
