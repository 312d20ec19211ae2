package com.nortaro.s3.primary.ui.model;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.ui.actions.ImportSampleFilesAction;

import java.util.List;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creating an instance starts a background thread that polls the workspace for samples to import.
 */
public class ImportSamplesManager 
{

	private static ImportSamplesManager instance;
	private ImportSamplesThread importSamplesThread;
	
	public ImportSamplesManager()
	{
		this.importSamplesThread = new ImportSamplesThread();
		importSamplesThread.start();
	}

	/**
	 * This class checks the workspace model periodically to see if we have
	 * any requests for importing sample files.  If there are samples to be
	 * imported simply open them.
	 */
	private class ImportSamplesThread extends Thread
	{
		private final static int DELAY_BETWEEN_OPEN = 200;
		
		
		public ImportSamplesThread()
		{
			super("ImportSamplesThread");
		}
		/* 
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			boolean finished = false;
			while (true) {
				try {
					sleep(DELAY_BETWEEN_OPEN);
				}
				catch (InterruptedException e) { /* just ignore */ }
				// Only the first queued sample is handled each pass, so with several queued, one
				// starts about every 200 ms.
				List samplesToImport = PrimaryAnalysisModelManager.getWorkspace().getSamplesToImport();
				if (samplesToImport.size() > 0) {
					importSample((String)samplesToImport.get(0));
				}
				if (finished || this.isInterrupted()) {
					break;
				}
			}
		}
	}
	
	 public static ImportSamplesManager getInstance()
	    {
	        if (instance == null)
	        {
	            instance = new ImportSamplesManager();         
	        }
	        return instance;
	    }

	
	/**
	 * Returns false when no workbench window is open. The sample is then still queued and is tried
	 * again on a later pass.
	 */
	public boolean importSample(String location)
	{
		final ImportSampleFilesAction action = new ImportSampleFilesAction(
				location);
		
		// Actually run the action
		try
		{
			IWorkbench workbench = PlatformUI.getWorkbench();
			final IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
			if (windows.length <= 0)
			{
				return false;
			}
			final IWorkbenchWindow window = windows[0];

			// The sample is removed from the queue before the action is scheduled, so the next
			// polling pass does not pick it up again.
			PrimaryAnalysisModelManager.getWorkspace().removeSampleToOpen(location);
		
					
			Runnable importRunnable = new Runnable() {
				public void run() {
					action.init(window);
					action.run();
				}
			};
			
			// The action runs later on the UI thread. A return of true means it was scheduled, not
			// that it finished.
			workbench.getDisplay().asyncExec(importRunnable);
			
			return true;
		}
		catch (Exception ex)
		{
			// For now, do not display any error messages to the user
			ex.printStackTrace ();
		}
		
		
		return false;
	}
	

}
