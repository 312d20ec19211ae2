/*
 * Registers operation listeners and fires pre and post events; ObservableOperation runs only when
 * firePreOperation returns true.
 */
package com.nortaro.s3.primary.operations;

public interface IOperationsManager {
    void addOperationListener(IOperationListener listener);
    void removeOperationListener(IOperationListener listener);
    
    boolean firePreOperation(IPrimaryAnalysisOperation operation);
    void firePostOperation(IPrimaryAnalysisOperation operation, OperationResult result);
}
