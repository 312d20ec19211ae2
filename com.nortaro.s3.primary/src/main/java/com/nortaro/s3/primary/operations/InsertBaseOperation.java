package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An undoable operation to insert a base into a Sample
 *
 */
public class InsertBaseOperation extends SampleEditOperation {
	
	private int position;
	private MixedNt base;
	
	private MixedNt oldBase;
    
    public InsertBaseOperation(ISampleHandle handle, int position, MixedNt base) {
        super(handle);
        this.position = position;
        this.base = base;
        
        this.oldBase = null;
    }

    /**
     * oldBase stays null here, so the first doUndoRedo deletes the inserted base.
     */
    protected OperationResult runOperation(IProgressMonitor monitor) {
    	SampleEditHandler.EditResult result = SampleEditHandler.insertBaseIntoSample(this.sample, this.position, this.base, false, false);
    	
    	OperationResult operationResult = OperationResult.SUCCESS;
		if (result.message.length() > 0) {
			operationResult = new OperationResult(false, false, result.message);
		}

        return operationResult;
    }
    
    protected SampleEditResult undoOperation(IProgressMonitor monitor) {
        return doUndoRedo(monitor, true, false);
    }
    
    protected SampleEditResult redoOperation(IProgressMonitor monitor) {
        return doUndoRedo(monitor, false, true);
    }
    
    protected SampleEditResult doUndoRedo(IProgressMonitor monitor, boolean isUndo, boolean isRedo) {
    	SampleEditHandler.EditResult result = null;
    	
        // The base removed by the delete is kept in oldBase. Because it is non-null, the next call
        // reinserts base at the same position.
        if (oldBase==null) {
        	// No removed base saved yet, so delete the inserted base
        	result = SampleEditHandler.deleteBaseFromSample(this.sample, this.position, isUndo, isRedo);
            this.oldBase = result.oldBase;
        } else {
        	// Else, re-insert the same base
        	result = SampleEditHandler.insertBaseIntoSample(this.sample, this.position, this.base, isUndo, isRedo);
            this.oldBase = result.oldBase;
        }
        
        return result;
    }

	/**
	 * @return Returns the base that was, or should be, inserted.
	 */
	public MixedNt getBase() {
		return base;
	}

	/**
	 * @return Returns the old base call at the insert position.
	 */
	public MixedNt getOldBase() {
		return oldBase;
	}

	/**
	 * @return Returns the position, where the new base will be inserted.
	 */
	public int getPosition() {
		return position;
	}
}
