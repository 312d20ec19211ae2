/*
 * Operation whose run step only sets runCalled and returns the shared SUCCESS result, so a caller
 * can check that the run was reached.
 */
package com.nortaro.s3.primary.operations;

import org.eclipse.core.runtime.IProgressMonitor;

class TestOperation extends ObservableOperation {
    TestOperation() {
        super();
    }

    public boolean runCalled = false;
    protected OperationResult runOperation(IProgressMonitor monitor) {
        runCalled = true;
        return OperationResult.SUCCESS;
    }
}
