/*
 * Deletes one base call at a fixed position of a sample and toggles it for undo and redo.
 * runOperation deletes through SampleEditHandler and keeps the removed base and confidence value.
 * Undo and redo both go through doUndoRedo, which reinserts or deletes depending on whether a
 * removed base is held. A non-empty handler message turns the run into a failed OperationResult.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.ConfidenceValue;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An undoable operation to delete a base from a Sample
 *
 */
public class DeleteBaseOperation extends SampleEditOperation {
	
	private int position;
	
	/**
	 * Null until a delete has returned a base; while non-null, the next undo or redo reinserts it.
	 */
	private MixedNt oldBase;
	private ConfidenceValue oldCV;
	
    public DeleteBaseOperation(ISampleHandle sample, int position) {
        super(sample);
        this.position = position;
        
        this.oldBase = null;
        this.oldCV = null;
    }

    protected OperationResult runOperation(IProgressMonitor monitor) {
    	SampleEditHandler.EditResult result = SampleEditHandler.deleteBaseFromSample(this.sample, this.position, false, false);
    	
    	// Save the old base call and confidence value to support undo.
    	this.oldBase = result.oldBase;
    	// oldCV is set only here, so every later reinsert uses the confidence value from the first
    	// delete.
    	this.oldCV = result.oldCV;
    	
    	OperationResult returnResult = OperationResult.SUCCESS;
		if (result.message.length() > 0) {
			returnResult = new OperationResult(false, false, result.message);
		}

        return returnResult;
    }
    
    protected SampleEditResult undoOperation(IProgressMonitor monitor) {
        return doUndoRedo(monitor, true, false);
    }
    
    protected SampleEditResult redoOperation(IProgressMonitor monitor) {
        return doUndoRedo(monitor, false, true);
    }
    
    protected SampleEditHandler.EditResult doUndoRedo(IProgressMonitor monitor, boolean isUndo, boolean isRedo) {
    	SampleEditHandler.EditResult result = null;
    	
    	if (this.oldBase != null) {
    		result = SampleEditHandler.insertBaseIntoSample(this.sample, this.position, this.oldBase, this.oldCV, isUndo, isRedo);
            // The handler's returned oldBase decides the next toggle: null makes the next call
            // delete, non-null makes it insert.
            this.oldBase = result.oldBase;
    	} else {
    		result = SampleEditHandler.deleteBaseFromSample(this.sample, this.position, isUndo, isRedo);
            this.oldBase = result.oldBase;
    	}

        
        return result;
    }

	/**
	 * @return Returns the old base call at the deleted position's location.
	 */
	public MixedNt getOldBase() {
		return oldBase;
	}

	/**
	 * @return Returns the position of the deleted base.
	 */
	public int getPosition() {
		return position;
	}
}
