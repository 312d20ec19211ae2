/*
 * Do-nothing IOperationsManager, shared through one static instance as the default manager of
 * ObservableOperation. firePreOperation always returns true so operations run, while listeners are
 * neither stored nor notified.
 */
package com.nortaro.s3.primary.operations;

class NullOperationsManager implements IOperationsManager {
    static NullOperationsManager instance = new NullOperationsManager();
    
    public void firePostOperation(IPrimaryAnalysisOperation operation, OperationResult result) {

    }

    public boolean firePreOperation(IPrimaryAnalysisOperation operation) {
        return true;
    }

    public void addOperationListener(IOperationListener listener) {

    }

    public void removeOperationListener(IOperationListener listener) {

    }

}
