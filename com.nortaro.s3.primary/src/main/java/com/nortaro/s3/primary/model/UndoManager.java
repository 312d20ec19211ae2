package com.nortaro.s3.primary.model;

import com.nortaro.s3.primary.operations.IOperationListener;
import com.nortaro.s3.primary.operations.IOperationsManager;
import com.nortaro.s3.primary.operations.IPrimaryAnalysisOperation;
import com.nortaro.s3.primary.operations.IUndoableOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.s3.primary.operations.SampleEditResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Manages queue of undoable operations
 */
public class UndoManager {
    
    /** Queue of operations that can be undone */
    protected ArrayList undoOps;
    
    /** Index of current operation in the 'undoOps' list. */
    protected int currentOp;
    
    /** Set of listeners notified any time the manager undo enablement changes. */
    protected HashSet listeners;
    
    /** Normally false, but when reexecuting in undo/redo, set true to avoid re-adding
     * operation to queue.
     */
    private boolean dontAddOperation = false;
    
    /**
     * Creates the undo manager to listen on the given operations manager
     * and track operations.
     */
    UndoManager(IOperationsManager manager) {
        undoOps = new ArrayList();
        
        // Tap into the sample editing operations as they're run
        manager.addOperationListener(
                new IOperationListener() {
                    // Never vetoes; every operation is allowed to run.
                    public boolean handlePreOperation(IPrimaryAnalysisOperation operation) {
                        return true;
                    }
    
                    public void handlePostOperation(IPrimaryAnalysisOperation operation, 
                            OperationResult result){
                        doPostOperation(operation, result);
                    }
                }
            );
        
        // currentOp counts undoable entries: those before it can be undone, those from it on can
        // be redone.
        currentOp = 0;
        
        listeners = new HashSet();
    }
    
    protected void pushOperation(IPrimaryAnalysisOperation operation) {
        // Set only while undo or redo runs, so operations they trigger are not queued as new
        // history.
        if (dontAddOperation) return;
        
        // Operations undone before can no longer be redone
        undoOps.subList(currentOp, undoOps.size()).clear();
        
        // Append only undoable operations to the list of undoable operations
        if (operation instanceof IUndoableOperation) {
            // A non-undoable operation still clears the redo entries and notifies listeners, but
            // adds nothing.
            undoOps.add(operation);
        }
        
        // Reset current location tracker to end of queue, in case was using undo
        currentOp = undoOps.size();
        
        // A null result means only availability changed; there is no edit result to report.
        notifyAvailabilityListeners(null);
    }
    
    /**
     * Pops the last operation on the undo queue.
     */
    protected IUndoableOperation popUndoOperation() {
        // No operations, do nothing
        if (undoOps.size()==0) return null;
        
        if (currentOp<=0) return null;
        
        // E.g. with 3 entries and currentOp 3, undo returns entry 2 and leaves currentOp at 2, so
        // redo returns that same entry.
        currentOp--;
        
        return (IUndoableOperation)undoOps.get(currentOp);
    }
    
    protected IUndoableOperation popRedoOperation() {
        // any position less than 0 or above the size is invalid
        if ((currentOp<0)||(currentOp>=undoOps.size())) return null;
        
        IUndoableOperation op = (IUndoableOperation)undoOps.get(currentOp);
        
        currentOp++;
        
        return op;
    }
    
    protected void doPostOperation(IPrimaryAnalysisOperation operation, OperationResult result) {
        // If operation failed, do nothing, otherwise track it.
        if (!result.failed()) this.pushOperation(operation);
    }
    
    public void undoLastOperation() {
        SampleEditResult result = null;
        IUndoableOperation op = this.popUndoOperation();
        if (op!=null) {
            // Suppresses pushOperation while the operation undoes itself.
            dontAddOperation = true;
            result = op.undo(new NullProgressMonitor());
            dontAddOperation = false;
        }
        // Listeners are notified even when nothing was undone, then with a null result.
        notifyAvailabilityListeners(result);
    }
    
    public void redoLastOperation() {
        SampleEditResult result = null;
        IUndoableOperation op = this.popRedoOperation();
        if (op!=null) {
            dontAddOperation = true;
            result = op.redo(new NullProgressMonitor());
            dontAddOperation = false;
        }
        
        notifyAvailabilityListeners(result);
    }
    
    public boolean isUndoAvailable() {
        return currentOp>0;
    }
    
    public boolean isRedoAvailable() {
        return (undoOps.size()>0)&&(currentOp<undoOps.size());
    }
    
    public void addAvailabilityListener(IUndoAvailabilityListener listener) {
        // A set, so adding the same listener twice registers it once; notification order is not
        // fixed.
        listeners.add(listener);
    }
    
    public void removeAvailabilityListener(IUndoAvailabilityListener listener) {
        listeners.remove(listener);
    }
    
    protected void notifyAvailabilityListeners(SampleEditResult theResult) {
        Iterator i = listeners.iterator();
        
        while (i.hasNext()) {
            IUndoAvailabilityListener listener = (IUndoAvailabilityListener)i.next();
            listener.undoAvailabilityChanged(theResult);
        }
    }
}
