/*
 * Lazily creates one shared locator, and each PluginValueProvider adds itself to it when
 * constructed through getInstance().
 */
package com.nortaro.s3.core.model;

/**
 * The program's one PluginValueLocator.
 */
public class S3ValueLocator extends PluginValueLocator
{
	private static S3ValueLocator instance;

	protected S3ValueLocator()
	{
	}

	/**
	 * Synchronized so that two threads calling first at once cannot make two locators and split
	 * the providers between them.
	 */
	public static synchronized S3ValueLocator getInstance()
	{
		if (instance == null)
		{
			instance = new S3ValueLocator();
		}
		return instance;
	}
}
