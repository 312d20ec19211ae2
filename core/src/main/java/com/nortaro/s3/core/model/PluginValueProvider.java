package com.nortaro.s3.core.model;

/**
 * Gives objects by key to plug-ins that cannot depend on the plug-in making them.
 * A provider is registered with the S3ValueLocator when it is made.
 */
public abstract class PluginValueProvider
{
	protected static PluginValueProvider instance;

	protected PluginValueProvider()
	{
		S3ValueLocator.getInstance().addProvider(this);
	}

	/**
	 * @return the object for the key, or null if this provider has none
	 */
	public abstract Object getObject(String key);
}
