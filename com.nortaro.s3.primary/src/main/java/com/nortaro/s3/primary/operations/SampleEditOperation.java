/*
 * Abstract base for undoable edits on one sample: undo and redo wrap the subclass steps in the
 * manager's pre- and post-operation events, so listeners can veto the step or react to it.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A class which encapsulates an undoable operation that is performed on a single sample. 
 */
public abstract class SampleEditOperation 
extends ObservableOperation
implements IUndoableOperation 
{

	protected ISampleHandle sample;
	
	protected SampleEditOperation(ISampleHandle sample) {
		this.sample = sample;
	}
		
	public SampleEditResult undo(IProgressMonitor monitor) {
		// A listener veto returns null without running the undo step, so callers must handle a
		// null result.
		if(!manager.firePreOperation(this))
			return null;
		
		SampleEditResult result = undoOperation(monitor);
		// Post listeners always receive SUCCESS here, whatever message the edit result carries.
		manager.firePostOperation(this, OperationResult.SUCCESS);
		return result;
	}
	
	protected abstract SampleEditResult undoOperation(IProgressMonitor monitor);

	public SampleEditResult redo(IProgressMonitor monitor) {
		if(!manager.firePreOperation(this))
			return null;
		
		SampleEditResult result = redoOperation(monitor);
		manager.firePostOperation(this, OperationResult.SUCCESS);
		return result;
	}

	protected abstract SampleEditResult redoOperation(IProgressMonitor monitor);

	public ISampleHandle getSample() {
		return sample;
	}

}
