/*
 * Keeps the last sample-change event it receives and sets a flag on delivery, so callers can
 * inspect both afterward.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;

public class EditListener implements ISampleChangeListener
{
	public boolean wasCalled = false;
	public SampleChangedEvent event = null;
	
	public void sampleChanged(SampleChangedEvent e)
	{
		this.wasCalled = true;
		this.event = e;		
	}
}
