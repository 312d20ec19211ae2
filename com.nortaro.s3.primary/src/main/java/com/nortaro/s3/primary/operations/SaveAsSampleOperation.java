/*
 * Writes a sample to a new location through the shadowed sample data service and, when that
 * succeeds, tells the workspace that the sample was renamed.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

public class SaveAsSampleOperation extends ObservableOperation {
	protected ISampleHandle handle;
	protected String newLocation;

	public SaveAsSampleOperation(ISampleHandle handle, String newLocation) {
		this.handle = handle;
		this.newLocation = newLocation;
	}

	protected OperationResult runOperation(IProgressMonitor monitor) {
		IShadowedSampleDataRetrievalService service =
        	PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService();
        
        // Starts from the shared SUCCESS instance, which is replaced only when the write fails.
        OperationResult result = OperationResult.SUCCESS;
        try {
			service.restoreSample(handle, newLocation);
		} catch (IOException e) {
			// An IOException becomes a failed, uncancelled result carrying the exception message.
			result = new OperationResult(false, false, e.getMessage());
		}

		// Inform the workspace that this sample's location (and hence name) has changed.
		if(!result.failed()) {
		    PrimaryAnalysisModelManager.getWorkspace().fireSampleRenamed(
		        PrimaryAnalysisModelManager.getWorkbook(), handle);
		}
        
		return result;
	}

}
