package com.nortaro.s3.primary.model;

import com.nortaro.s3.primary.operations.SampleEditResult;

/**
 * Interface for listening to availability of undo operations
 *
 */
public interface IUndoAvailabilityListener {
	/**
	 * Called with the edit result whenever undo availability changes.
	 */
	public void undoAvailabilityChanged(SampleEditResult result);
}
