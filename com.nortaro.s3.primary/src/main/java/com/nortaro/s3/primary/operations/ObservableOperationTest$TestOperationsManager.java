/*
 * Keeps listeners in a hash set and sends pre- and post-operation events to each of them; the pre
 * event lets any single listener veto the operation.
 */
package com.nortaro.s3.primary.operations;

import java.util.HashSet;
import java.util.Iterator;

class TestOperationsManager implements IOperationsManager {
    TestOperationsManager() {
        super();
    }

    /**
     * A set, so adding the same listener twice registers it once. Iteration order is unspecified.
     */
    private HashSet listeners = new HashSet();

    public void addOperationListener(IOperationListener listener) {
        listeners.add(listener);
    }

    public void removeOperationListener(IOperationListener listener) {
        listeners.remove(listener);
    }

    public boolean firePreOperation(IPrimaryAnalysisOperation op) {
        boolean continueOperation = true;
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            IOperationListener listener = (IOperationListener) i.next();
            // The non-short-circuit &= still calls every remaining listener after one returns
            // false. The result is true only if all agree, and it is true when there are no
            // listeners.
            continueOperation &= listener.handlePreOperation(op);
        }

        return continueOperation;
     }

    public void firePostOperation(IPrimaryAnalysisOperation op, OperationResult result) {
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            IOperationListener listener = (IOperationListener) i.next();
            listener.handlePostOperation(op, result);
        }
     }

}
