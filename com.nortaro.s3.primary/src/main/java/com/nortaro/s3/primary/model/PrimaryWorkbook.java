/*
 * A single workbook named default that is its own only sample group and reports membership changes
 * to its owning workspace. Adding and removing samples delegate to the base group. Only the
 * samples whose per-index flag came back true are then reported to the workspace as one added or
 * removed event. Visitors see the group first and then each sample, until a visit returns false.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.DefaultSampleGroup;
import com.nortaro.s3.core.model.ISampleGroup;
import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.core.model.IWorkbookVisitor;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Iterator;

public class PrimaryWorkbook extends DefaultSampleGroup implements IWorkbook
{
	private static final String WORKBOOK_NAME = "default"; //$NON-NLS-1$
	private PrimaryWorkspace parent;
	
	public PrimaryWorkbook(PrimaryWorkspace parent)
	{
		super(WORKBOOK_NAME);
		this.parent = parent;
	}

	public ISampleGroup[] getSampleGroups()
	{
		return new ISampleGroup[] { this };
	}

	public PrimaryWorkspace getWorkspace()
	{
		return this.parent;
	}

	public boolean[] addSamples(ISampleHandle[] samples) 
	{
		// Empty input returns at once, so no base call is made and no empty event fires.
		if (samples.length == 0)
			return new boolean[0];
		
		boolean [] addSucceeded = super.addSamples(samples);
		
		if (this.parent != null)
		{
			ArrayList addedSamplesList = new ArrayList(samples.length);
			// The result array lines up with the input by index, e.g. flags {true,false,true} keep
			// samples 0 and 2 for the event.
			for (int i = 0; i < addSucceeded.length; i++)
			{
				if (addSucceeded[i])
				{
					addedSamplesList.add(samples[i]);
				}
			}
			
			ISampleHandle [] addedSamples = (ISampleHandle[])addedSamplesList.toArray(new ISampleHandle[addedSamplesList.size()]);
			
			// Notify the workspace that the samples are added to the workbook.
			this.parent.fireSamplesAdded(this, addedSamples);			
		}
		
		return addSucceeded;
	}

	public void accept(IWorkbookVisitor v)
	{
		// Ask the workbook itself if we should continue doing its own children
		boolean shouldContinue = v.visitSampleGroup(this);
		if (shouldContinue == false)
		{
			return;
		}

		Iterator i = this.iterator();
		// Iteration stops right after the first sample visit that returns false, and a false from
		// the group visit skips every sample.
		while (i.hasNext() && shouldContinue)
		{
			ISampleHandle sample = (ISampleHandle)i.next();
			
			shouldContinue = v.visitSample(sample);				
		}
	}

	public boolean[] removeSamples(ISampleHandle[] samples) 
	{
		if (samples.length == 0)
			return new boolean[0];
		
		boolean [] removedSucceeded = super.removeSamples(samples);
		ArrayList removedSamplesList = null;
		
		if (this.parent != null)
		{	 
			removedSamplesList = new ArrayList(samples.length);
			for (int i = 0; i < removedSucceeded.length; i++)
			{
				if (removedSucceeded[i])
				{
					removedSamplesList.add(samples[i]);
					// Data sources are closed only for samples actually removed, and only when a
					// workspace is attached, since this sits inside that branch.
					samples[i].getSampleData().closeDataSource(); // Shut off open inputstream or file.
				}
			}

			ISampleHandle [] removedSamples = (ISampleHandle[])removedSamplesList.toArray(new ISampleHandle[removedSamplesList.size()]);
			
			// Notify the workspace that the samples are removed from the workbook.
			this.parent.fireSamplesRemoved(this, removedSamples);			
		}

		return removedSucceeded;
	}
}
