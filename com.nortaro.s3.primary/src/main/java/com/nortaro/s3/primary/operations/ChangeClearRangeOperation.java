package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An operation that adjusts the clear range on a sample, and any associated base calls.
 *
 */
public class ChangeClearRangeOperation extends SampleEditOperation {

	/* The new clear range is the clear range after the operation is done */
	private Interval newClearRange;

	/* The old clear range is the clear range before the change */
	private Interval oldClearRange;

	public ChangeClearRangeOperation(ISampleHandle sample, Interval newClearRange) {
		super(sample);
		
		this.newClearRange = newClearRange;
	}

	/** @see SampleEditOperation#runOperation(IProgressMonitor) */
	protected OperationResult runOperation(IProgressMonitor monitor) {
		// Both flags are false because this is the first application. The previous range is taken
		// from the edit result.
		SampleEditHandler.ClearRangeEditResult editResult = SampleEditHandler
				.changeClearRangeInSample(this.sample, newClearRange, false,
						false);

		// Capture the old values for undo while it's available.
		this.oldClearRange = editResult.oldClearRange;

		OperationResult result = OperationResult.SUCCESS;

		// An empty edit message means success.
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
	 * Swaps the two ranges on each call, so undo and redo alternate between them. After the swap,
	 * newClearRange holds the range being applied. This needs oldClearRange from runOperation.
	 */
	protected SampleEditResult doUndoRedo(IProgressMonitor monitor,
			boolean isUndo, boolean isRedo) {
		Interval tempValue = oldClearRange;
		this.oldClearRange = this.newClearRange;
		this.newClearRange = tempValue;

		SampleEditResult result = SampleEditHandler.changeClearRangeInSample(
				sample, this.newClearRange, isUndo, isRedo);

		return result;
	}

	/**
	 * @return Returns the newClearRange.
	 */
	public Interval getNewClearRange() {
		return newClearRange;
	}

	/**
	 * @return Returns the oldClearRange.
	 */
	public Interval getOldClearRange() {
		return oldClearRange;
	}
}
