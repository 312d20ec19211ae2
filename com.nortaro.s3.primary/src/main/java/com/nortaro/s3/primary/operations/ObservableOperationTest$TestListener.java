/*
 * Listener that records whether its pre- and post-operation hooks ran, and vetoes the operation
 * from the pre hook when built with shouldCancel set.
 */
package com.nortaro.s3.primary.operations;

class TestListener implements IOperationListener {
    public boolean preCalled = false;
    public boolean postCalled = false;
    public boolean shouldCancel = false;

    public TestListener(boolean shouldCancel){
        this.shouldCancel = shouldCancel;
    }

    public boolean handlePreOperation(IPrimaryAnalysisOperation op) {
        preCalled = true;
        if(shouldCancel)
            return false;
        return true;
    }

    public void handlePostOperation(IPrimaryAnalysisOperation op, OperationResult result) {
        postCalled = true;
    }
}
