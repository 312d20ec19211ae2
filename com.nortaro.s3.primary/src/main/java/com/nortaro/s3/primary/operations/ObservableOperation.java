package com.nortaro.s3.primary.operations;

import com.nortaro.s3.primary.analysis.PrimaryAnalysisPlugin;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Abstract decorator for operations; this decorator gives a class the ability to be
 * observed by an external observer, like an {IOperationsManager}.
 *
 */
public abstract class ObservableOperation implements IPrimaryAnalysisOperation {
    
    /**
     * Static, so it is shared by every operation. It must not be set to null, because run
     * dereferences it.
     */
    protected static IOperationsManager manager = NullOperationsManager.instance;
    
    public OperationResult run(IProgressMonitor monitor) {
        // The post notification fires only when the operation actually ran. A veto returns a
        // failed result without calling runOperation.
        if(manager.firePreOperation(this)) {
            OperationResult result = runOperation(monitor);
            manager.firePostOperation(this, result);
            
            return result;
        } else {                
            return new OperationResult(false, true, PrimaryAnalysisPlugin.getString("ObservableOperation.0")); //$NON-NLS-1$
        }
    }
    
    protected abstract OperationResult runOperation(IProgressMonitor monitor);
    
    public static void setOperationsManager(IOperationsManager mgr) {
        manager = mgr;
    }
    
    public static IOperationsManager getOperationsManager() {
        return manager;
    }
}
