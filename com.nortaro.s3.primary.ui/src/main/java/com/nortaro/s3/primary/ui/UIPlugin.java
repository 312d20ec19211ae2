package com.nortaro.s3.primary.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in of the program's start and its electropherogram panels.
 */
public class UIPlugin extends AbstractUIPlugin
{
	private static UIPlugin plugin;

	public UIPlugin()
	{
		super();
		// getDefault returns null until this constructor has run; setColorProvider tests for that.
		plugin = this;
	}

	public static UIPlugin getDefault()
	{
		return plugin;
	}
}
