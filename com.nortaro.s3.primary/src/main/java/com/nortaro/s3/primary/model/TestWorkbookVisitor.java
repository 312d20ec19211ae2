/*
 * Test visitor that always accepts the group and records the last sample seen, and when built with
 * stopAfterSample true it ends the walk after the first sample.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.ISampleGroup;
import com.nortaro.s3.core.model.IWorkbookVisitor;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

class TestWorkbookVisitor implements IWorkbookVisitor 
{
	public boolean visitedGroup;
	public ISampleHandle lastSample;
	private boolean stopAfterSample;
	
	public TestWorkbookVisitor(boolean stopAfterSample)
	{
		this.stopAfterSample = stopAfterSample;
	}
	
	public boolean visitSample(ISampleHandle sampleHandle)
	{
		this.lastSample = sampleHandle;
		return !this.stopAfterSample;
	}
	
	public boolean visitSampleGroup(ISampleGroup group)
	{
		this.visitedGroup = true; 
		return true;
	}
}
