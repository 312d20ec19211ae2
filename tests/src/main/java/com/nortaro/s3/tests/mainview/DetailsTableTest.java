/*
 * Drives the main view's details table by sending SWT events to its widgets, then checks that the
 * table, the thumbnail model and the sample files agree. Each test imports its own samples through
 * Ui, gets the table from Main.details(), and deletes those samples in a finally block so they do
 * not stay in the workbook. The static helpers find rows by matching each TableItem's data to a
 * handle by identity. They read widgets, so callers run them inside Ui.call or Ui.run.
 */
package com.nortaro.s3.tests.mainview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.mainview.filelist.FileListPane;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailEntry;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.SaveAsSampleOperation;
import com.nortaro.s3.primary.ui.actions.SaveSamplesAction;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.SampleHandle;

/** The details table's columns by category, header sorting, and editing a cell. */
public class DetailsTableTest
{
	@Test
	public void eachCategoryHasItsColumns() throws Exception
	{
		File[] files = Ui.samples("sample_01"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		FileListPane details = Main.details();
		try
		{
			// The test expects the table to start on the Trace category, which the finally block
			// restores. Column 1 there is Trace Name, which reads sample_01_A01 for this file.
			assertEquals("[Trace File Name, Trace Name, Trace Comments, File Path]", Ui.call(() -> columns(details))); //$NON-NLS-1$
			assertEquals("sample_01_A01", Ui.call(() -> cell(details, handles[0], 1))); //$NON-NLS-1$

			category(details, "Quality"); //$NON-NLS-1$
			assertEquals("[Trace File Name, Trace Score, Contiguous Read Length, QV20+, Signal Intensity, Signal to Noise, Noise]", //$NON-NLS-1$
					Ui.call(() -> columns(details)));
			assertEquals("sample_01.ab1", Ui.call(() -> cell(details, handles[0], 0))); //$NON-NLS-1$
			// Under Quality, column 1 is Trace Score; the check is only that it parses as an
			// integer above zero.
			assertTrue(Integer.parseInt(Ui.call(() -> cell(details, handles[0], 1))) > 0);
		}
		finally
		{
			// Sets the category back to Trace, because the other tests read column 2 as Trace
			// Comments and column 3 as File Path.
			category(details, "Trace"); //$NON-NLS-1$
			Ui.delete(handles);
		}
	}

	@Test
	public void headerDoubleClickSortsTheRowsAndTheThumbnails() throws Exception
	{
		File[] files = Ui.samples("sample_02", "sample_03", "sample_04"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ISampleHandle[] handles = Ui.importFiles(files);
		FileListPane details = Main.details();
		try
		{
			// The test treats a DefaultSelection event on a column as a header double-click. The
			// first one sorts column 0 descending, so the rows run sample_04, sample_03,
			// sample_02.
			Ui.run(() -> ((Table) details.getControl()).getColumn(0).notifyListeners(SWT.DefaultSelection, new Event()));
			ISampleHandle[] descending = { handles[2], handles[1], handles[0] };
			// mine drops any other samples in the workbook, so only the order of these three is
			// compared.
			assertArrayEquals(descending, Ui.call(() -> mine(details.getSortedData(), handles)));
			List<ISampleHandle> thumbnails = new ArrayList<ISampleHandle>();
			// The thumbnail model must follow the same order as the table rows.
			for (Object entry : Main.thumbnails().getModel().getEntries())
			{
				thumbnails.add(((ThumbnailEntry) entry).getHandle());
			}
			assertArrayEquals(descending, mine(thumbnails.toArray(new ISampleHandle[0]), handles));

			// A second double-click on the same header reverses the sort, giving back the import
			// order sample_02, sample_03, sample_04.
			Ui.run(() -> ((Table) details.getControl()).getColumn(0).notifyListeners(SWT.DefaultSelection, new Event()));
			assertArrayEquals(handles, Ui.call(() -> mine(details.getSortedData(), handles)));
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	@Test
	public void editedCommentIsWrittenToTheFile() throws Exception
	{
		File[] files = Ui.samples("sample_05"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		FileListPane details = Main.details();
		IShadowedSampleDataRetrievalService service = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
		try
		{
			// a click on the Trace Comments cell opens its editor; Return writes the text to the sample
			Ui.run(() ->
			{
				Table table = (Table) details.getControl();
				// Under the Trace category, column 2 is Trace Comments. A press 2 px inside the
				// top-left corner of that cell lands in the cell.
				Rectangle cell = item(table, handles[0]).getBounds(2);
				Event click = new Event();
				click.x = cell.x + 2;
				click.y = cell.y + 2;
				click.button = 1;
				table.notifyListeners(SWT.MouseDown, click);
				// With a null text, Ui.find is given no text to match, and the Text found here is
				// the cell editor the click just opened.
				Text editor = Ui.find(table, Text.class, null);
				editor.setText("checked by the test"); //$NON-NLS-1$
				Event enter = new Event();
				// A Return traverse commits the editor's text, much as pressing Enter would.
				enter.detail = SWT.TRAVERSE_RETURN;
				editor.notifyListeners(SWT.Traverse, enter);
			});
			// Waits 300 ms for the committed text to reach the row before it is read.
			Ui.settle(300);
			assertEquals("checked by the test", Ui.call(() -> cell(details, handles[0], 2))); //$NON-NLS-1$
			// An edit that has not been saved leaves the sample shadowed in the retrieval service.
			assertTrue(service.isShadowed(handles[0]));

			// SaveSamplesAction works on the workbench selection, so the sample is selected before
			// the action runs.
			Main.select(handles[0]);
			Main.run(new SaveSamplesAction());
			assertFalse(service.isShadowed(handles[0]));
			// A new SampleHandle reads the file on disk, so this checks the saved CMNT1 tag rather
			// than the in-memory edit; the value is trimmed before it is compared.
			assertEquals("checked by the test", //$NON-NLS-1$
					new SampleHandle(files[0].getAbsolutePath(), service).getSampleData().getValue("CMNT1", String.class).trim()); //$NON-NLS-1$
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	@Test
	public void doubleClickOpensTheTraceAndMarksItOpen() throws Exception
	{
		File[] files = Ui.samples("sample_07"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		FileListPane details = Main.details();
		IWorkbenchPage page = Ui.page();
		// findEditor later looks up the editor opened for this handle through this input.
		SampleHandleEditorInput input = new SampleHandleEditorInput(handles[0]);
		try
		{
			Ui.run(() ->
			{
				Table table = (Table) details.getControl();
				table.setSelection(item(table, handles[0]));
				table.notifyListeners(SWT.DefaultSelection, new Event());
			});
			// The editor is polled for through Main.waitFor, up to 10 s, rather than checked once.
			assertTrue(Main.waitFor(() -> Ui.call(() -> page.findEditor(input) != null)));
			assertTrue(Main.thumbnails().getModel().getThumbnailEntry(handles[0]).isOpened());

			// Closing without saving must clear the thumbnail's opened flag.
			Ui.run(() -> page.closeEditor(page.findEditor(input), false));
			assertFalse(Main.thumbnails().getModel().getThumbnailEntry(handles[0]).isOpened());
		}
		finally
		{
			// Closes every editor even when an assertion failed, so no trace editor stays open
			// after this test.
			Ui.run(() -> page.closeAllEditors(false));
			Ui.delete(handles);
		}
	}

	@Test
	public void saveAsShowsTheNewFileInTheTableAndThumbnails() throws Exception
	{
		File[] files = Ui.samples("sample_08"); //$NON-NLS-1$
		ISampleHandle[] handles = Ui.importFiles(files);
		FileListPane details = Main.details();
		File copy = new File(files[0].getParentFile(), "copy_of_08.ab1"); //$NON-NLS-1$
		try
		{
			// what Save As runs once its file dialog has the new file
			Ui.run(() -> new SaveAsSampleOperation(handles[0], copy.getAbsolutePath()).run(null));
			assertTrue(copy.exists());
			// The same handle now refers to the copy: column 0 shows the new file name and column
			// 3 its full path.
			assertEquals("copy_of_08.ab1", Ui.call(() -> cell(details, handles[0], 0))); //$NON-NLS-1$
			assertEquals(copy.getAbsolutePath(), Ui.call(() -> cell(details, handles[0], 3)));
			assertEquals("copy_of_08.ab1", Main.thumbnails().getModel().getThumbnailEntry(handles[0]).getName()); //$NON-NLS-1$
		}
		finally
		{
			Ui.delete(handles);
		}
	}

	/**
	 * Joins the column headers with List.toString, for example "[Trace File Name, Trace Name]".
	 */
	private static String columns(FileListPane details)
	{
		List<String> names = new ArrayList<String>();
		for (TableColumn column : ((Table) details.getControl()).getColumns())
		{
			names.add(column.getText());
		}
		return names.toString();
	}

	/**
	 * Returns null when no row holds the handle, so cell then throws a NullPointerException.
	 */
	private static TableItem item(Table table, ISampleHandle handle)
	{
		for (TableItem item : table.getItems())
		{
			if (item.getData() == handle)
			{
				return item;
			}
		}
		return null;
	}

	private static String cell(FileListPane details, ISampleHandle handle, int column)
	{
		return item((Table) details.getControl(), handle).getText(column);
	}

	/** Chooses the category in the table's View combo. */
	private static void category(final FileListPane details, final String name) throws Exception
	{
		Ui.run(() ->
		{
			// Takes the View combo as the first CCombo found under the pane. The Selection event
			// is sent by hand because select() alone notifies no listeners.
			CCombo combo = Ui.find(details, CCombo.class, null);
			combo.select(combo.indexOf(name));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** The order of these test's samples among all. */
	private static ISampleHandle[] mine(ISampleHandle[] all, ISampleHandle[] handles)
	{
		// Keeps the order of all, for example all = [x, h3, y, h1] with handles = [h1, h3] gives
		// [h3, h1].
		List<ISampleHandle> own = new ArrayList<ISampleHandle>();
		for (ISampleHandle handle : all)
		{
			for (ISampleHandle h : handles)
			{
				if (h == handle)
				{
					own.add(handle);
				}
			}
		}
		return own.toArray(new ISampleHandle[0]);
	}
}
