package com.nortaro.s3.tests.mainview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.mainview.SampleFileDropListener;
import com.nortaro.s3.primary.mainview.filelist.FileListPane;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.ui.actions.ImportSampleFilesAction;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** Samples arrive by the import action, a drop and the command line, and leave by Delete. */
public class ImportTest
{
	@Test
	public void importDialogAddsTheChosenFilesAndRemembersTheFolder() throws Exception
	{
		final File[] files = Ui.samples("sample_07", "sample_08"); //$NON-NLS-1$ //$NON-NLS-2$
		Preferences preferences = PrimaryCorePlugin.getDefault().getPluginPreferences();
		String importDir = preferences.getString("import.dir"); //$NON-NLS-1$
		int before = Main.count();
		try
		{
			Ui.display().asyncExec(() -> new ImportSampleFilesAction().run());
			Shell dialog = Ui.shell("Import Traces"); //$NON-NLS-1$
			// in the Swing chooser inside the dialog: choose the files, then Add Selected Traces >>
			Object wrapper = Ui.field(ImportSampleFilesAction.class, null, "dlg"); //$NON-NLS-1$
			Object chooserPanel = Ui.field(wrapper.getClass(), wrapper, "dlg"); //$NON-NLS-1$
			JFileChooser chooser = (JFileChooser) Ui.field(chooserPanel.getClass(), chooserPanel, "fileChooser"); //$NON-NLS-1$
			JButton add = (JButton) Ui.field(chooserPanel.getClass(), chooserPanel, "addSelectedSamplesButton"); //$NON-NLS-1$
			SwingUtilities.invokeAndWait(() ->
			{
				chooser.setCurrentDirectory(files[0].getParentFile());
				chooser.setSelectedFiles(files);
				add.doClick();
			});
			Main.press(dialog, "OK"); //$NON-NLS-1$
			assertTrue(Main.waitFor(() -> Main.count() == before + 2));
			assertEquals(2, Ui.samplesOf(files).length);
			assertEquals(files[0].getParentFile().getAbsolutePath(), preferences.getString("import.dir")); //$NON-NLS-1$
		}
		finally
		{
			preferences.setValue("import.dir", importDir); //$NON-NLS-1$
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void importActionAddsTheFolderAndRefusesWhatItCannotAdd() throws Exception
	{
		final File[] files = Ui.samples("sample_01", "sample_02", "sample_03"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int before = Main.count();
		try
		{
			Ui.run(() -> new ImportSampleFilesAction(files[0].getParent()).run());
			assertTrue(Main.waitFor(() -> Main.count() == before + 3));
			final ISampleHandle[] handles = Ui.samplesOf(files);
			// the table and the thumbnails show them
			FileListPane details = Main.details();
			ThumbnailPanel thumbnails = Main.thumbnails();
			Ui.run(() -> assertTrue(Arrays.asList(details.getSortedData()).containsAll(Arrays.asList(handles))));
			for (ISampleHandle handle : handles)
			{
				assertNotNull(thumbnails.getModel().getThumbnailEntry(handle));
			}

			// files already in the list and an unreadable one are refused with a message
			Files.write(new File(files[0].getParentFile(), "unreadable.ab1").toPath(), new byte[] { 1, 2, 3 }); //$NON-NLS-1$
			Ui.run(() -> new ImportSampleFilesAction(files[0].getParent()).run());
			Shell error = Ui.shell("Import Problem"); //$NON-NLS-1$
			String message = Ui.call(() -> messages(error));
			assertTrue(message.contains("1 file is not a readable trace"), message); //$NON-NLS-1$
			assertTrue(message.contains("3 traces are already in the list"), message); //$NON-NLS-1$
			Main.press(error, "OK"); //$NON-NLS-1$
			assertEquals(before + 3, Main.count());
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void dropImportsTheDroppedAb1Files() throws Exception
	{
		File[] files = Ui.samples("sample_04", "sample_05"); //$NON-NLS-1$ //$NON-NLS-2$
		int before = Main.count();
		try
		{
			SampleFileDropListener listener = new SampleFileDropListener();
			// on GTK no file list is readable before the drop: the drag is accepted all the same
			DropTargetEvent enter = event(null);
			enter.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
			listener.dragEnter(enter);
			assertEquals(DND.DROP_COPY, enter.detail);

			// a list holding another kind of file is not imported
			DropTargetEvent mixed = event(new String[] { files[0].getPath(), files[0].getPath() + ".txt" }); //$NON-NLS-1$
			Ui.run(() -> listener.drop(mixed));
			assertEquals(before, Main.count());

			DropTargetEvent drop = event(new String[] { files[0].getPath(), files[1].getPath() });
			Ui.run(() -> listener.drop(drop));
			assertEquals(before + 2, Main.count());
			assertEquals(2, Ui.samplesOf(files).length);
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void commandLineFilesAreImportedWhenTheWindowIsOpen() throws Exception
	{
		File[] files = Ui.samples("sample_06"); //$NON-NLS-1$
		try
		{
			// the start hands the command line's .ab1 files to the workspace; the actions bundle imports them
			PrimaryAnalysisModelManager.getWorkspace().requestOpenSample(new String[] { files[0].getPath() });
			assertTrue(Main.waitFor(() -> Ui.samplesOf(files).length == 1));
			assertTrue(PrimaryAnalysisModelManager.getWorkspace().getSamplesToImport().isEmpty());
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	@Test
	public void deleteRemovesTheSelectedSamples() throws Exception
	{
		File[] files = Ui.samples("sample_07", "sample_08"); //$NON-NLS-1$ //$NON-NLS-2$
		ISampleHandle[] handles = Ui.importFiles(files);
		int before = Main.count();
		try
		{
			Main.select(handles[0]);
			// the DELETE key in the details table (key bindings need the window active)
			Ui.activateWindow();
			FileListPane details = Main.details();
			IWorkbenchPage page = Ui.page();
			Ui.run(() ->
			{
				page.activate(page.findView(IPrimaryConstants.MAIN_VIEW_ID));
				Event key = new Event();
				key.keyCode = SWT.DEL;
				key.character = SWT.DEL;
				Ui.find(details, Table.class, null).notifyListeners(SWT.KeyDown, key);
			});
			assertEquals(before - 1, Main.count());
			assertArrayEquals(new ISampleHandle[] { handles[1] }, Ui.samplesOf(files));
			assertNull(Main.thumbnails().getModel().getThumbnailEntry(handles[0]));
		}
		finally
		{
			Ui.delete(Ui.samplesOf(files));
		}
	}

	/** The texts of the labels in the composite (a dialog's message). */
	private static String messages(Composite composite)
	{
		StringBuilder text = new StringBuilder();
		for (Control control : composite.getChildren())
		{
			if (control instanceof Label)
			{
				text.append(((Label) control).getText());
			}
			else if (control instanceof Composite)
			{
				text.append(messages((Composite) control));
			}
		}
		return text.toString();
	}

	/** A drop event on the main view's table carrying the file list (null: none yet). */
	static DropTargetEvent event(String[] files) throws Exception
	{
		Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DropTargetEvent.class.getClassLoader()); //$NON-NLS-1$
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event dnd = (Event) constructor.newInstance();
		dnd.widget = Main.details().getControl();
		dnd.display = Ui.display();
		DropTargetEvent event = DropTargetEvent.class.getConstructor(type).newInstance(dnd);
		event.data = files;
		return event;
	}
}
