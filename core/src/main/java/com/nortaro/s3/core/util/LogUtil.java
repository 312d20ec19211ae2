package com.nortaro.s3.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to a plug-in's log.
 */
public class LogUtil
{
	private LogUtil()
	{
	}

	/**
	 * Logs the error in the plug-in's log; without a running plug-in it goes to standard error.
	 */
	public static void logError(Plugin plugin, Throwable t, String message)
	{
		if (plugin == null)
		{
			System.err.println(message);
			t.printStackTrace();
			return;
		}
		plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), IStatus.OK, message, t));
	}
}
