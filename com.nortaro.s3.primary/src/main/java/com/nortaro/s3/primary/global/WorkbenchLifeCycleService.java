/*
 * Keeps one shared set of workbench life-cycle listeners and passes startup and shutdown
 * notifications to each of them. getInstance creates the single instance on its first call, and
 * the three fire methods walk whatever set addListener and removeListener have built.
 */
package com.nortaro.s3.primary.global;

import java.util.HashSet;
import java.util.Iterator;

public class WorkbenchLifeCycleService {
	private static WorkbenchLifeCycleService instance;
	/**
	 * Being a set, an equal listener added twice is held once, and listeners are notified in set
	 * iteration order, not the order they were added.
	 */
	private HashSet listeners = new HashSet();

    protected WorkbenchLifeCycleService() {
    }

	public static WorkbenchLifeCycleService getInstance() {
		if (instance == null) {
			instance = new WorkbenchLifeCycleService();
		}
		
		return instance;
	}
	
	public void addListener(IWorkbenchLifeCycleListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(IWorkbenchLifeCycleListener listener) {
		listeners.remove(listener);
	}
	
	public void firePostStartup() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			IWorkbenchLifeCycleListener listener = (IWorkbenchLifeCycleListener) i.next();
			listener.postStartup();
		}
	}
	
	public boolean firePreShutdown() {
		boolean proceedWithShutdown = true;
		
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			IWorkbenchLifeCycleListener listener = (IWorkbenchLifeCycleListener) i.next();
			// The && short-circuits, so once a listener returns false the result stays false and
			// later listeners' preShutdown is skipped; for example true, false, true yields false
			// after only two calls.
			proceedWithShutdown = proceedWithShutdown && listener.preShutdown();
		}
		
		return proceedWithShutdown;
	}
	
	public void firePostShutdown() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			IWorkbenchLifeCycleListener listener = (IWorkbenchLifeCycleListener) i.next();
			listener.postShutdown();
		}
	}
}
