/*
 * Callbacks around observable operations; returning false from the pre hook cancels the run.
 */
package com.nortaro.s3.primary.operations;

public interface IOperationListener {
    void handlePostOperation(IPrimaryAnalysisOperation operation, OperationResult result);
    boolean handlePreOperation(IPrimaryAnalysisOperation operation);
}
