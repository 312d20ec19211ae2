/*
 * Saves each given sample through the shadowed sample data service and reports one progress unit
 * per sample. A failure on one sample does not stop the loop; its error is collected, and all
 * errors come back together in one failed result.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation which saves a set of samples to the workspace location 
 * of their respective shadowed samples.
 */
public class SaveSamplesOperation 
extends ObservableOperation
{
    
    protected ISampleHandle[] handles;

    public SaveSamplesOperation(ISampleHandle[] handles) {
        this.handles = handles;
    }
    
    protected OperationResult runOperation(IProgressMonitor monitor) {
        // The monitor is optional; when it is null, no progress is reported, and the total work
        // equals the number of handles.
        if(monitor != null) {
            monitor.beginTask(PrimaryCorePlugin.getString("SaveSamplesOperation.0"), handles.length); //$NON-NLS-1$
        }
        
        IShadowedSampleDataRetrievalService dataService = 
            PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
        
        StringBuffer msgs = new StringBuffer();
        for(int i=0; i < handles.length; i++) {
            ISampleHandle handle = handles[i];
            try {
                dataService.restoreSample(handle);
            } catch(IOException ex) {
                // Each error goes on its own line: a newline is added only before the second and
                // later messages, so the text has no leading blank line.
                if(msgs.length() > 0)
                    msgs.append("\n"); //$NON-NLS-1$

                msgs.append(PrimaryCorePlugin.getString("SaveSamplesOperation.2") + handle.getName() + ": " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            // Progress advances for failed samples too, so the monitor reaches its total either
            // way.
            if(monitor != null)
                monitor.worked(1);
        }

        // Any collected text means at least one sample failed; with no errors, including an empty
        // handles array, the shared SUCCESS is returned.
        if(msgs.length() > 0) {
            OperationResult result = new OperationResult(false, false, msgs.toString());
            return result;
        }

        return OperationResult.SUCCESS;
   }
}
