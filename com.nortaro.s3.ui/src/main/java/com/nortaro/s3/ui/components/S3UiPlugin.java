package com.nortaro.s3.ui.components;

import org.eclipse.core.runtime.Plugin;

/**
 * This class represents the UI bundle. It provides common infrastructure such
 * as menus and dialogs specific to this application.
 *
 */
public class S3UiPlugin extends Plugin
{
	/**	The reference to the instance of the UI package to provide further features. */
	private static S3UiPlugin inst;

	/** Default Constructor. Plugins are singletons, so the created instance is remembered. */
	public S3UiPlugin()
	{
		super();
		// The static reference is set only here, so getDefault returns null until the framework
		// has constructed the plugin.
		inst = this;
	}

	/**
	 * This method to be used extensively to get a reference to the UI package to
	 * initiate further features.
	 *
	 * @return The reference to the instance of the UI package.
	 */
	public static S3UiPlugin getDefault()
	{
		return inst;
	}
}
