package com.nortaro.s3.core.model;

import java.util.ArrayList;

/**
 * Finds an object by key among the registered PluginValueProviders.
 */
public class PluginValueLocator
{
	private ArrayList providers = new ArrayList();

	public synchronized void addProvider(PluginValueProvider provider)
	{
		this.providers.add(provider);
	}

	/**
	 * @return the object of the first provider that has one for the key, or null
	 */
	public synchronized Object getObject(String key)
	{
		for (int i = 0; i < this.providers.size(); i++)
		{
			Object value = ((PluginValueProvider)this.providers.get(i)).getObject(key);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}
}
