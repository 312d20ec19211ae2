package com.nortaro.s3.primary.operations;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Represents an operation that can be undone and redone; an undoable operation
 * can reverse the most recently performed operation on { undo() } and reapply 
 * { redo() } a modification.
 *
 */

public interface IUndoableOperation {
    /**
     * Each call applies the reverse or re-application of the edit and reports its outcome.
     */
    public SampleEditResult undo(IProgressMonitor monitor);
    public SampleEditResult redo(IProgressMonitor monitor);
}
