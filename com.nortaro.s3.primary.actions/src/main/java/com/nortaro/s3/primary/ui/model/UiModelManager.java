/*
 * Lazily created singleton that registers itself with the workbench life-cycle service so it can
 * take part in shutdown. When preShutdown is called, it asks the sample data retrieval service for
 * shadow handles of the workbook's samples. If any exist, it lets the user decide through the save
 * dialog whether shutdown proceeds; the startup and post-shutdown callbacks do nothing.
 */
package com.nortaro.s3.primary.ui.model;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.global.IWorkbenchLifeCycleListener;
import com.nortaro.s3.primary.global.WorkbenchLifeCycleService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.ui.actions.SaveModifiedTracesDialog;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Contains all global model information for the UI.
 */
public class UiModelManager implements IWorkbenchLifeCycleListener 
{
        private static UiModelManager instance = null;
        
		
		protected UiModelManager()
		{
			// Registering in the constructor means every instance, including the one getInstance
			// creates, receives the life-cycle callbacks.
			WorkbenchLifeCycleService.getInstance().addListener(this);
		}

		public static UiModelManager getInstance()
		{
		    // The instance is created on the first call, and later calls return that same object.
		    if (instance == null)
		    {
		        instance = new UiModelManager();       
		    }
		    return instance;
		}

		

       
        /* (non-Javadoc)
         * @see com.nortaro.s3.primary.global.IWorkbenchLifeCycleListener#postStartup()
         */
       public void postStartup() {
       }

       /**
        * Returning true lets the workbench shut down; the result comes straight from the shadow
        * check below.
        */
       public boolean preShutdown() 
       {
    	   // Look at all the dirty samples and check with the user before exiting.
    	   return promptForSavingDirtySamples();
       }
	
       private boolean promptForSavingDirtySamples()
       {
    	   IShadowedSampleDataRetrievalService service = PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
    	   PrimaryWorkbook workbook = PrimaryAnalysisModelManager.getWorkbook();
    	   ISampleHandle [] shadows = service.getShadowList(workbook.getSamples());
    	   // With no shadow handles there is nothing to offer for saving, so the dialog is skipped
    	   // and shutdown goes ahead.
    	   if (shadows.length == 0)
    	   {
    		   return true; // allowed to exit
    	   }
    	   
    	   // The dialog's answer is passed back unchanged as the shutdown decision.
    	   boolean proceed = SaveModifiedTracesDialog.open(shadows);
    	   
    	   return proceed;
       }

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.global.IWorkbenchLifeCycleListener#postShutdown()
	 */
	public void postShutdown() {
	}
}
