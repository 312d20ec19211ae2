/*
 * Removes the given sample handles from the workbook held by PrimaryAnalysisModelManager, running
 * inside ObservableOperation.run so operation listeners are notified.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation to delete samples from the workbook
 *
 */
public class DeleteSamplesOperation extends ObservableOperation {
	
	private ISampleHandle[] handles;
    
    public DeleteSamplesOperation(ISampleHandle[] sampleToDelete) {
        handles = sampleToDelete;
    }

    protected OperationResult runOperation(IProgressMonitor monitor) {
        PrimaryWorkbook workbook = PrimaryAnalysisModelManager.getWorkbook();
    	workbook.removeSamples(handles);
    	
        // Always returns SUCCESS; since the class is not an IUndoableOperation, UndoManager never
        // adds it to its queue.
        return OperationResult.SUCCESS;
    }
}
