package com.nortaro.s3.primary.operations;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Represents an operation that can be invoked by the user and/or an operation queue.
 *
 */
public interface IPrimaryAnalysisOperation {
    /**
     * The monitor is passed through to the operation's work.
     */
    public OperationResult run(IProgressMonitor monitor);
}
