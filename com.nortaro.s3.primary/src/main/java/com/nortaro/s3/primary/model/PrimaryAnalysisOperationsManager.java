/*
 * Keeps a set of operation listeners and tells each one before and after an operation. Before an
 * operation, each listener votes, and the votes are combined with AND, so any single false vetoes
 * the operation. After an operation, listeners only receive the result. Because listeners live in
 * a HashSet, adding the same listener twice registers it once, and the order of notification is
 * unspecified.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.primary.operations.IOperationListener;
import com.nortaro.s3.primary.operations.IOperationsManager;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.OperationResult;

import java.util.HashSet;
import java.util.Iterator;

/** 
 * Implements IOperationsManager
 * 
 */
class PrimaryAnalysisOperationsManager implements IOperationsManager {

	private HashSet listeners = new HashSet();
	
	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.operations.IOperationsManager#addOperationListener(com.nortaro.s3.primary.operations.IOperationListener)
	 */
	public void addOperationListener(IOperationListener listener) {
		listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.operations.IOperationsManager#removeOperationListener(com.nortaro.s3.primary.operations.IOperationListener)
	 */
	public void removeOperationListener(IOperationListener listener) {
		listeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.operations.IOperationsManager#firePreOperation(com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation)
	 */
	public boolean firePreOperation(IPrimaryAnalysisOperation operation) {
		boolean shouldContinue = true;
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			IOperationListener listener = (IOperationListener)i.next();
			// The non-short-circuit &= still calls every remaining listener after one returns
			// false; with no listeners the result stays true.
			shouldContinue &= listener.handlePreOperation(operation);
		}
		return shouldContinue;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.operations.IOperationsManager#firePostOperation(com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation, com.nortaro.s3.primary.operations.OperationResult)
	 */
	public void firePostOperation(IPrimaryAnalysisOperation operation, OperationResult result) {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			IOperationListener listener = (IOperationListener)i.next();
			// There is no return value here. An exception thrown by one listener propagates and
			// the listeners after it are not called.
			listener.handlePostOperation(operation, result);
		}
	}

}
