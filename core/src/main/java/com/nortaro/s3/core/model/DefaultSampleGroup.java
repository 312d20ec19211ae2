package com.nortaro.s3.core.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A sample group keeping its samples in the order they were added.
 * A sample whose file is in the group already is not added again.
 */
public class DefaultSampleGroup implements ISampleGroup
{
	private String name;
	private ArrayList samples = new ArrayList();

	public DefaultSampleGroup(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * @return for each sample, whether it was added (false if its file is in the group already)
	 */
	public boolean[] addSamples(ISampleHandle[] newSamples)
	{
		boolean[] added = new boolean[newSamples.length];
		for (int i = 0; i < newSamples.length; i++)
		{
			if (!contains(newSamples[i]))
			{
				this.samples.add(newSamples[i]);
				added[i] = true;
			}
		}
		return added;
	}

	/**
	 * @return for each sample, whether it was in the group and is removed
	 */
	public boolean[] removeSamples(ISampleHandle[] oldSamples)
	{
		boolean[] removed = new boolean[oldSamples.length];
		for (int i = 0; i < oldSamples.length; i++)
		{
			removed[i] = this.samples.remove(oldSamples[i]);
		}
		return removed;
	}

	private boolean contains(ISampleHandle sample)
	{
		Iterator i = this.samples.iterator();
		while (i.hasNext())
		{
			ISampleHandle handle = (ISampleHandle)i.next();
			if (handle == sample || handle.getLocation().equals(sample.getLocation()))
			{
				return true;
			}
		}
		return false;
	}

	public Iterator iterator()
	{
		return this.samples.iterator();
	}

	public ISampleHandle[] getSamples()
	{
		return (ISampleHandle[])this.samples.toArray(new ISampleHandle[this.samples.size()]);
	}

	public int getNumSamples()
	{
		return this.samples.size();
	}
}
