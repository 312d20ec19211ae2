package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.global.GlobalMessages;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.operations.ImportOperationResult;
import com.nortaro.s3.primary.operations.ImportSamplesOperation;
import com.nortaro.s3.ui.components.swing.AddSampleFilesWrapperDlg;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Imports .ab1 sample files, either chosen in a dialog (location null) or from a dropped path that
 * may be a file or a directory. Sets of 50 or more files are split into several operations.
 */
public class ImportSampleFilesAction implements IWorkbenchWindowActionDelegate {
	public String location;  // null for menu item, a file location string for drop action
	private IWorkbenchWindow window;
	private static final String[] FILTER_EXTENSIONS = {"*.ab1"};
	private static final int IMPORT_CHUNK_SIZE = 50;
	
	public ImportSampleFilesAction() {
	}
	
	public ImportSampleFilesAction(String fileLocation) {
		this();
		this.location = fileLocation;
	}

	/**
	 * Import action has been activated.  Create an operation and execute.
	 */
	public void run(IAction action) {
		run();
	}

	/**
	 * One dialog is shared by all instances. It is built on first use with that run's shell and
	 * import directory and reused afterwards.
	 */
	private static AddSampleFilesWrapperDlg dlg;
	
	/**
	 * Import action has been activated.  Create an operation and execute.
	 */
	public void run() {
		// this will be set if we are coming from either the menu bar or the view toolbar.
		// This should never be null if we are coming  from the drag and drop.
		if (window == null) {
			// Neither init method was called, as with the drop constructor, so the active window
			// is used.
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		int ret = -1;
		String[] files = null;
		if (location == null) {
			String importDir = PrimaryCorePlugin.getDefault().getPluginPreferences().getString("import.dir");
			if (dlg == null) {
				dlg = new AddSampleFilesWrapperDlg(window.getShell(), importDir);
			}
			ret = dlg.open();
			// Cancelling imports nothing and leaves the import directory preference unchanged.
			if (ret != Window.OK) {
				return;
			}
			files = dlg.getSamples();
		} 
		else {
			files = new String[] {location};
		}
		
		if (files == null) {
			return;
		}
		
		// update the import dir preference
		if (location == null) {
			// The dialog's directory is remembered for the next import. This happens only on the
			// dialog path.
			PrimaryCorePlugin.getDefault().getPluginPreferences().setValue("import.dir",  dlg.getImportDir());
		}
		else {
			// On a drop, the single-entry array is replaced by the scan result. Null means the
			// path does not exist or holds no matching file.
			files = retrieveSampleFiles(location);
			if (files == null) {
				return;
			}
		}

		ImportRunnable runnable;
		if (files.length<IMPORT_CHUNK_SIZE) {
			ImportSamplesOperation importOperation = new ImportSamplesOperation(files);
		    runnable = new ImportRunnable(importOperation);
		} 
		else {
			// Chunk count rounds up. For example, 120 files give 120/50 = 2, and 2*50 != 120 gives
			// 3 chunks of 50, 50 and 20. Exactly 50 files take this path and give one chunk.
			int nChunks = files.length/IMPORT_CHUNK_SIZE;
			if (nChunks*IMPORT_CHUNK_SIZE != files.length) {
				nChunks++;
			}
			int nFiles = files.length;
			ImportSamplesOperation[] ops = new ImportSamplesOperation[nChunks]; 
			int iOp = 0, iFiles = 0;
			while (nFiles > 0) {
				int nInChunk = Math.min(nFiles, IMPORT_CHUNK_SIZE);
				String[] cFiles = new String[nInChunk];
				System.arraycopy(files, iFiles, cFiles, 0, nInChunk);
				ops[iOp++] = new ImportSamplesOperation(cFiles);
				nFiles -= nInChunk;
				iFiles += nInChunk;
			}
			runnable = new ImportRunnable(ops);
		}
		
		// The import is queued on the UI thread and run returns before it starts. BusyIndicator
		// shows the busy cursor only because the runnable does the whole import on that thread.
		window.getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				Display display = window.getShell().getDisplay();
				BusyIndicator.showWhile(display, runnable);
				
				if (runnable.result.failed()) {
					// there was an error!  Display the message to user and exit.
					StringBuffer buf = new StringBuffer();
					// Keys are message categories and values are counts. The order follows HashMap
					// iteration, so it is not fixed.
					HashMap map = runnable.result.getMessageToCountMap();
					Iterator messages = map.keySet().iterator();
					while (messages.hasNext()) {
						String key = (String)messages.next();
						int count = (Integer)map.get(key);
						// create a singular message for imports with a message count of 1.   
						if (key.equalsIgnoreCase("file format")) {
							if (count == 1) {
								buf.append(GlobalMessages.getString("ImportSamplesOperation.invalidABIFfile.1"));
							} else {
								buf.append(GlobalMessages.getString("ImportSamplesOperation.invalidABIFfile.2")); //$NON-NLS-1$
								buf.append(count);
								buf.append(GlobalMessages.getString("ImportSamplesOperation.invalidABIFfile.3")); //$NON-NLS-1$
							}
						} else if (key.equalsIgnoreCase("duplicate")) {
							if(count==1) {
								buf.append(count + " trace" + GlobalMessages.getString("ImportSamplesOperation.duplicateFile")); 
							} else {
								buf.append(count + " traces" + GlobalMessages.getString("ImportSamplesOperation.duplicateFileMany"));
							}

						} else {
							buf.append(count + " " + key);
						}
					}
					MessageDialog.openError(window.getShell(), GlobalMessages.getString("ImportSampleFilesAction.import_failure"), buf.toString());
				}
			}
		});
	}
	
	/**
	 * 	Runnable to allow the import to occur while displaying the hourglass cursor.  Note that this runnable must not spawn 
	 * 	another thread that performs the actual import because if it does, control will be returned immediately to the
	 *  window thread.  Hence the BusyIndicator.showWhile() will execute in an instant and the UI will be enabled when the
	 *  background thread is executing.
	 */
	private static class ImportRunnable implements Runnable {
		public ImportOperationResult result;
		private ImportSamplesOperation[] importOperations;
		
		public ImportRunnable(ImportSamplesOperation importOperation) {
			this.importOperations = new ImportSamplesOperation[] {importOperation};
		}
		
		public ImportRunnable(ImportSamplesOperation[] importOperations) {
			this.importOperations = importOperations;
		}
		
		/**
		 * The result is reset on each run, then each chunk's result is appended in order.
		 */
		public void run() {
			result = new ImportOperationResult();
			int duplicate = 0;
			for (int i=0; i<importOperations.length; i++) {
				result = ImportOperationResult.append(result, 
						(ImportOperationResult) importOperations[i].run(new NullProgressMonitor()));
			}
		}
	}

	/**
	 * Implementation for IWorkbenchWindowActionDelegate
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

	/**
	 * Implementation for IWorkbenchWindowActionDelegate
	 */
	public void dispose() {}

	/**
	 * Implementation for IWorkbenchWindowActionDelegate
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
		
	}
	
	private String[] retrieveSampleFiles(String location) {
		ArrayList fileList = new ArrayList();
		File sampleFile = new File(location);
		
		if (sampleFile.exists()) {
			if (sampleFile.isDirectory()) {
				retrieveSampleFilesFromSampleDir(sampleFile, fileList);
			} else {
				// A single dropped file must end in ".AB1", in any case, or nothing is imported.
				if (location.toUpperCase().endsWith(".AB1")) 
					fileList.add(location);
			}
		}
		
		if (fileList.size() > 0) {
			return (String[]) fileList.toArray(new String[fileList.size()]);
		} else {
			// Null rather than an empty array tells run there is nothing to import.
			return null;
		}
	}
	
	private void retrieveSampleFilesFromSampleDir(File sampleDir, ArrayList fileList) {
		// Only the directory's own entries are scanned, not subdirectories. Any path ending in
		// "AB1", in any case, is accepted.
		File[] sampleFiles = sampleDir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.getAbsolutePath().toUpperCase().endsWith("AB1");
			}
		});
		System.out.println("\n\t***** retrival sample files length = " + sampleFiles.length);
		for (int i = 0; i < sampleFiles.length; i ++) {
			fileList.add(sampleFiles[i].getAbsolutePath());
		}
	}
}
