/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * A sample file; its data is read through the retrieval service when first asked for
 * and kept until released.
 */
public class SampleHandle implements ISampleHandle
{
	private String location;
	private String name;
	private ISampleDataRetrievalService service;
	private ISampleData data;
	private IVolatileData volatileData = new VolatileData();

	public SampleHandle(String location, ISampleDataRetrievalService service)
	{
		this.location = location;
		this.name = new File(location).getName();
		this.service = service;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public synchronized ISampleData getSampleData()
	{
		if (data == null)
		{
			try
			{
				data = service.getSampleData(this);
			}
			catch (IOException e)
			{
				data = null;
			}
		}
		return data;
	}

	public synchronized void releaseSampleData()
	{
		if (data != null)
		{
			service.releaseSampleData(this);
			data = null;
		}
	}

	public IVolatileData getVolatileData()
	{
		return volatileData;
	}

	public boolean isAnalyzed()
	{
		ISampleData sampleData = getSampleData();
		return sampleData != null && sampleData.getSequence() != null;
	}

	public String toString()
	{
		return name;
	}

	private static class VolatileData implements IVolatileData
	{
		private HashMap values = new HashMap();

		public synchronized void putValue(String key, Object value)
		{
			values.put(key, value);
		}

		public synchronized Object getValue(String key, Class valueClass)
		{
			Object value = values.get(key);
			return valueClass.isInstance(value) ? value : null;
		}
	}
}
