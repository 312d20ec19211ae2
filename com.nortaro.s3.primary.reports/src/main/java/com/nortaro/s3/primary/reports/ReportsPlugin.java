package com.nortaro.s3.primary.reports;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The reports plug-in: its preferences (the report settings), its state location, the directory
 * of the report designs and their images, and the class loader the reports are filled with.
 */
public class ReportsPlugin extends AbstractUIPlugin
{
	/** The bundle folder holding the compiled report designs, the logo and the status images. */
	private static final String RESOURCE_FOLDER = "reports/"; //$NON-NLS-1$

	private static ReportsPlugin plugin;

	private String resourceDir;

	public ReportsPlugin()
	{
		// The instance is set here and again in start. stop clears it, so getDefault returns null
		// once the plug-in has stopped.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static ReportsPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * @return the directory of the report designs as a plain file path (the folder is unpacked
	 * from the bundle on first use)
	 */
	public String getResourceDir()
	{
		// The path is resolved once and cached. After an IOException it stays null, and the next
		// call tries again.
		if (resourceDir == null)
		{
			try
			{
				// toFileURL gives a file URL. Its path is turned into an absolute path of the
				// local file system.
				resourceDir = new File(FileLocator.toFileURL(getBundle().getEntry(RESOURCE_FOLDER)).getPath()).getAbsolutePath();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return resourceDir;
	}

	/**
	 * @return the file of that name in the resource directory, or null if there is none
	 */
	public File getResourceFile(String name)
	{
		File file = new File(getResourceDir(), name);
		return file.exists() ? file : null;
	}

	public String getOutputDir()
	{
		// Output goes to the plug-in's state location, returned as a path in the platform's
		// format.
		return getStateLocation().toOSString();
	}

	/**
	 * @return the class loader of this bundle, which sees the embedded JasperReports libraries
	 */
	public ClassLoader getClassLoader()
	{
		return getClass().getClassLoader();
	}
}
