/*
 * Eclipse plugin class that keeps its framework-created instance in a static field for getDefault.
 * It defines the preference keys the model reads and resolves localized strings from a resource
 * bundle. It creates the shadow directory under the plugin's state location when first requested,
 * and saves preferences when the bundle stops.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.PluginValueLocator;
import com.nortaro.s3.core.model.S3ValueLocator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class PrimaryCorePlugin extends Plugin
{
	final public static String IMPORT_DIR_KEY = "import.dir"; //$NON-NLS-1$

	final public static String USE_AVERAGE_FOR_QUALITY = "useAverage"; //$NON-NLS-1$
	final public static String USE_MEDIAN_FOR_QUALITY = "useMedian"; //$NON-NLS-1$
	
	final public static String SLIDING_QV_WINDOW_FOR_LOR = "slidingQvWindow"; //$NON-NLS-1$
	final public static String LOW_QV_THRESHOLD_FOR_LOR = "lowQvThreshold"; //$NON-NLS-1$
	
	private static PrimaryCorePlugin inst = null;
	private static final String SHADOW_DIR_NAME = "shadow"; //$NON-NLS-1$
	
	public PrimaryCorePlugin() 
	{
		super();
		// Each construction overwrites the shared instance, and getDefault returns null until the
		// framework has created the plugin.
		inst = this;
	}
	
	public static PrimaryCorePlugin getDefault()
	{
		return inst;
	}
	
	public String getShadowLocation()
	{
		IPath statePath = inst.getStateLocation();
		IPath shadowLocation = statePath.append(SHADOW_DIR_NAME);
		if (! shadowLocation.toFile().exists())
		{
			// The directory is made on the first request, so later calls find it and skip this
			// step.
			shadowLocation.toFile().mkdir();
		}
			
		return shadowLocation.toOSString();
	}
	
	public static PluginValueLocator getPluginValueLocator()
	{			
		return S3ValueLocator.getInstance();
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
		// force save of the preferences on stop
		savePluginPreferences();
	}
	
	private static final String BUNDLE_NAME = "com.nortaro.s3.primary.global.globalMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key)
	{
		try 
		{
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) 
		{
			// A missing key yields the key wrapped in exclamation marks instead of an exception,
			// e.g. "foo" becomes "!foo!".
			return '!' + key + '!';
		}
	}
}
