/*
 * Drives the thumbnail pane of the main view with traces imported through Ui, and checks its sort
 * order, paging, Y scaling, zoom and Select All. Widget calls go through Ui.run or Ui.call so they
 * reach the UI thread, and Ui.settle follows each menu action before any state is read. The
 * helpers show and run replay the Window menu and the view's menu by handing a bare Action to
 * their delegates. Every test deletes its samples in finally. The tests that change the pane, the
 * sort or the Y scale also set them back there, because all tests share the view and the workbook.
 */
package com.nortaro.s3.tests.mainview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.SelectAllAction;
import com.nortaro.s3.primary.mainview.ToogleViewActionDelegate;
import com.nortaro.s3.primary.mainview.thumbnail.SampleThumbnail;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.primary.mainview.thumbnail.action.IndividualYScaleThumbnailAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.UniformYScaleThumbnailAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.ZoomInThumbnailAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.ZoomOutThumbnailAction;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** The thumbnails, their sorting, paging and Y scale, and Select All. */
public class ThumbnailsTest
{
	@Test
	public void pageShowsTheSamplesSortedDescending() throws Exception
	{
		File[] files = Ui.samples("sample_01", "sample_02", "sample_03"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ISampleHandle[] handles = Ui.importFiles(files);
		ThumbnailPanel thumbnails = Main.thumbnails();
		try
		{
			show(MainView.VIEW_THUMBNAILS);
			assertEquals(MainView.VIEW_THUMBNAILS, Main.view().getCurrentViewPane().getDisplayName());

			// sort by Trace Name, descending
			Main.press(thumbnails, "Sort descending"); //$NON-NLS-1$
			Ui.run(() ->
			{
				// CCombo.select fires no Selection event, so one is sent by hand to make the panel
				// sort by the chosen key.
				CCombo sort = Ui.find(thumbnails, CCombo.class, null);
				sort.select(sort.indexOf("Trace Name")); //$NON-NLS-1$
				sort.notifyListeners(SWT.Selection, new Event());
			});
			Ui.settle(300);
			List<String> names = new ArrayList<String>();
			// The panel may show other samples too, so only the three imported handles are kept,
			// in panel order, before they are compared with the descending order.
			for (Object nail : thumbnails.getSampleThumbnails())
			{
				ISampleHandle handle = ((SampleThumbnail) nail).getThumbnailEntry().getHandle();
				if (Arrays.asList(handles).contains(handle))
				{
					names.add(handle.getName());
				}
			}
			assertEquals("[sample_03.ab1, sample_02.ab1, sample_01.ab1]", names.toString()); //$NON-NLS-1$
			// the sorted thumbnails draw their traces again
			assertTrue(Main.waitFor(() -> Ui.call(() ->
			{
				for (Object nail : thumbnails.getSampleThumbnails())
				{
					if (!((SampleThumbnail) nail).getPlot().gotData())
					{
						return false;
					}
				}
				return true;
			})));
			assertEquals(1, thumbnails.getCurrentPage());
			assertEquals(1, thumbnails.getTotalPageCount());

			// the last and the previous page never start before the first sample, even with none left
			Ui.delete(handles);
			Ui.run(() ->
			{
				// With every sample deleted, lastPage has no page to land on, and prevPage then
				// tries to step before it.
				thumbnails.lastPage();
				thumbnails.prevPage();
			});
			assertEquals(0, thumbnails.getSampleThumbnails().size());
		}
		finally
		{
			// Ascending order and the Details pane are put back for later tests. The samples are
			// found again by file because their handles may already have been deleted above.
			Main.press(thumbnails, "Sort ascending"); //$NON-NLS-1$
			show(MainView.VIEW_DETAILS);
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void uniformYScaleGivesEveryThumbnailTheHighestPeak() throws Exception
	{
		File[] files = Ui.samples("sample_07", "sample_08"); //$NON-NLS-1$ //$NON-NLS-2$
		ISampleHandle[] handles = Ui.importFiles(files);
		ThumbnailPanel thumbnails = Main.thumbnails();
		try
		{
			show(MainView.VIEW_THUMBNAILS);
			Ui.settle(1000);
			// Two traces let the scales differ. Under uniform scale every maximum is the same, so
			// distinct() leaves one value; under individual scale each trace shows its own peak.
			run(new UniformYScaleThumbnailAction());
			assertEquals(1, Ui.call(() -> maxima(thumbnails, handles).stream().distinct().count()).intValue());
			run(new IndividualYScaleThumbnailAction());
			assertNotEquals(1, Ui.call(() -> maxima(thumbnails, handles).stream().distinct().count()).intValue());
		}
		finally
		{
			run(new IndividualYScaleThumbnailAction());
			show(MainView.VIEW_DETAILS);
			Ui.delete(handles);
		}
	}

	@Test
	public void selectAllSelectsEveryTraceInBothPanes() throws Exception
	{
		File[] files = Ui.samples("sample_04", "sample_05"); //$NON-NLS-1$ //$NON-NLS-2$
		ISampleHandle[] handles = Ui.importFiles(files);
		try
		{
			Main.run(new SelectAllAction());
			// Select All must reach the whole workbook, Main.count(), and not only the two
			// imported samples. This holds for the workspace selection and for the thumbnail
			// model's selection alike.
			int selected = ((IStructuredSelection) PrimaryAnalysisModelManager.getWorkspace().getSelectionProvider().getSelection()).size();
			assertEquals(Main.count(), selected);
			assertEquals(Main.count(), ((IStructuredSelection) Main.thumbnails().getModel().getSelection()).size());

			// closed and shown again from the Window menu, the view is the one Select All works on
			Ui.run(() -> Ui.page().hideView(Ui.page().findView(IPrimaryConstants.MAIN_VIEW_ID)));
			// The second Select All has no assert; it only has to run without an exception on the
			// view that was shown again.
			show(MainView.VIEW_DETAILS);
			Main.run(new SelectAllAction());
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	@Test
	public void pagesHoldNinetySixThumbnails() throws Exception
	{
		File[] one = Ui.samples("sample_02"); //$NON-NLS-1$
		// The 97 copies of one trace, page_000.ab1 to page_096.ab1 beside it, are one more than a
		// page holds. Files.copy throws if such a copy already exists.
		File[] files = new File[97];
		for (int i = 0; i < files.length; i++)
		{
			files[i] = new File(one[0].getParentFile(), String.format("page_%03d.ab1", Integer.valueOf(i))); //$NON-NLS-1$
			Files.copy(one[0].toPath(), files[i].toPath());
		}
		ISampleHandle[] handles = Ui.importFiles(files);
		ThumbnailPanel thumbnails = Main.thumbnails();
		try
		{
			assertEquals(2, thumbnails.getTotalPageCount());
			Ui.run(() -> thumbnails.nextPage());
			assertEquals(2, thumbnails.getCurrentPage());
			assertEquals(Main.count() - 96, thumbnails.getSampleThumbnails().size());

			// with ten deleted, all fit on one page again, which shows
			Ui.delete(Arrays.copyOf(handles, 10));
			assertEquals(1, thumbnails.getTotalPageCount());
			assertEquals(1, thumbnails.getCurrentPage());
			assertEquals(Main.count(), thumbnails.getSampleThumbnails().size());
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void zoomKeepsTheThumbnailsBetweenHalfAndThreeTimesTheirSize() throws Exception
	{
		File[] files = Ui.samples("sample_06"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		ThumbnailPanel thumbnails = Main.thumbnails();
		try
		{
			// each step is 1.25 or 0.75 times the last, as long as it stays between 0.5 and 3
			ZoomInThumbnailAction zoomIn = new ZoomInThumbnailAction(thumbnails);
			ZoomOutThumbnailAction zoomOut = new ZoomOutThumbnailAction(thumbnails);
			// Eight steps each way run past both limits. 1.25^4 ≈ 2.44 is the last factor allowed,
			// since 1.25^5 ≈ 3.05 passes 3, so four zoom-ins are refused. From 2.44, five
			// zoom-outs reach ≈ 0.58, and a sixth would give ≈ 0.43, below 0.5.
			for (int i = 0; i < 8; i++)
			{
				Ui.run(zoomIn::run);
			}
			assertEquals(366, Ui.call(() -> width(thumbnails, handles[0])).intValue()); // 150 x 1.25^4
			for (int i = 0; i < 8; i++)
			{
				Ui.run(zoomOut::run);
			}
			// 150 × 2.44 × 0.237 ≈ 86.9, and the width keeps only the whole part.
			assertEquals(86, Ui.call(() -> width(thumbnails, handles[0])).intValue()); // 150 x 1.25^4 x 0.75^5
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	/**
	 * Returns the width from the RowData of the thumbnail that holds the given handle, matched by
	 * identity, or -1 when no thumbnail on the current page holds it.
	 */
	private static int width(ThumbnailPanel thumbnails, ISampleHandle handle)
	{
		for (Object nail : thumbnails.getSampleThumbnails())
		{
			if (((SampleThumbnail) nail).getThumbnailEntry().getHandle() == handle)
			{
				return ((RowData) ((SampleThumbnail) nail).getLayoutData()).width;
			}
		}
		return -1;
	}

	/** Runs the Window menu's Details or Thumbnails entry (its tooltip names the pane). */
	private static void show(String pane) throws Exception
	{
		// JFace's Action is abstract, so an empty subclass is made just to carry the tooltip to
		// ToogleViewActionDelegate.
		final IAction action = new Action()
		{
		};
		action.setToolTipText(pane);
		Ui.run(() -> new ToogleViewActionDelegate().run(action));
		Ui.settle(300);
	}

	/** Runs the main view's menu entry. */
	private static void run(final org.eclipse.ui.IViewActionDelegate delegate) throws Exception
	{
		final MainView view = Main.view();
		Ui.run(() ->
		{
			// init hands over the main view before run, as IViewActionDelegate expects; the empty
			// Action is only the argument that run needs.
			delegate.init(view);
			delegate.run(new Action()
			{
			});
		});
		Ui.settle(300);
	}

	/** The top of each sample's thumbnail Y range. */
	private static List<Integer> maxima(ThumbnailPanel thumbnails, ISampleHandle[] handles)
	{
		// Collects, in panel order, one maximum for each thumbnail whose handle is among those
		// given. Other samples, and handles that are not on the current page, add nothing.
		List<Integer> maxima = new ArrayList<Integer>();
		for (Object nail : thumbnails.getSampleThumbnails())
		{
			SampleThumbnail thumbnail = (SampleThumbnail) nail;
			for (ISampleHandle handle : handles)
			{
				if (thumbnail.getThumbnailEntry().getHandle() == handle)
				{
					maxima.add(Integer.valueOf(thumbnail.getPlot().getVerticalZoomModel().getMaximum()));
				}
			}
		}
		return maxima;
	}
}
