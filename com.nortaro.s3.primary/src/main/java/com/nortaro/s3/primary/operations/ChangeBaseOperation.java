package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation that changes what base is called at a specified position.
 *
 */
public class ChangeBaseOperation extends SampleEditOperation {

	/* To change a base following parameters are required.
	 * base - the new base to be called
	 * position - position in the range of a sample. 
	 */
	private int position;
	private MixedNt base;
	
	/* To revert a 'change the base' (used in undo and re-do operation), 
	 * the oldBase has to be known  
	 */
	private MixedNt oldBase;
	
	/** Constructor */
	public ChangeBaseOperation(ISampleHandle sample, int position, MixedNt base) {
		super(sample);
		this.position = position;
		this.base = base;
	}

	/** @see SampleEditOperation#runOperation(IProgressMonitor) */
	protected OperationResult runOperation(IProgressMonitor monitor) {
		// Both flags are false because this is the first application, not an undo or a redo.
		SampleEditHandler.EditResult editResult = SampleEditHandler.changeBaseInSample(
				this.sample, position, base, false, false);
		
		// Save the old base while it is available.
		this.oldBase = editResult.oldBase;

		// An empty edit message means success. The old base is recorded even when the edit fails.
		OperationResult result = OperationResult.SUCCESS;
		
		if (editResult.message.length() > 0) {
			// Fail operation with the edit error message.
			result = new OperationResult(false, false, editResult.message);
		}

		return result;
	}

	/** @see IUndoableOperation#undo(IProgressMonitor) */
	protected SampleEditResult undoOperation(IProgressMonitor monitor) {
		return doUndoRedo(monitor, true, false);
	}

	/** @see IUndoableOperation#redo(IProgressMonitor) */
	protected SampleEditResult redoOperation(IProgressMonitor monitor) {
		return doUndoRedo(monitor, false, true);
	}
	
	/**
	 * @param isUndo to indicate if changing base Operation was an undo operation
	 */
	protected SampleEditResult doUndoRedo(IProgressMonitor monitor,
			boolean isUndo, boolean isRedo) {
		// Swap properties.
		MixedNt temp = base;
		base = oldBase;
		oldBase = temp;

		SampleEditResult result = SampleEditHandler.changeBaseInSample(
				this.sample, position, base, isUndo, isRedo);

		return result;
	}

	/**
	 * @return Returns the new base.
	 */
	public MixedNt getBase() {
		return base;
	}

	/**
	 * @return Returns the old base, the base before the change.
	 */
	public MixedNt getOldBase() {
		return oldBase;
	}

	/**
	 * @return Returns the position, of 'change a base operation'.
	 */
	public int getPosition() {
		return position;
	}
}
