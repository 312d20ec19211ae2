/*
 * Test workspace listener that counts deliveries, keeps the last change object, and asserts each
 * event's type and change-object class against the values given at construction.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.core.model.IWorkspaceChangeObject;

class TestListener implements IWorkspaceChangeListener 
{
	public boolean wasCalled = false;
	public int listenerCount = 0; 
	private int expectedEventType;
	private Class expectedChangeObjectType;
	public IWorkspaceChangeObject changeObject;
	
	public TestListener(int eventType, Class changeObjectType)
	{
		this.expectedEventType = eventType;
		this.expectedChangeObjectType = changeObjectType;
	}
	
	public void workspaceChange(IWorkspaceChangeEvent e)
	{
		this.wasCalled = true;
		// A mismatch fails the assertion before the change object is stored or the count is
		// raised.
		PrimaryWorkbookTest.assertEquals("incorrect event type", this.expectedEventType, e.getType()); //$NON-NLS-1$
		PrimaryWorkbookTest.assertEquals("incorrect change object type", this.expectedChangeObjectType, e.getChangeObject().getClass()); //$NON-NLS-1$
		this.changeObject = e.getChangeObject();
		
		this.listenerCount++;
	}	
}
