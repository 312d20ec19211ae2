/*
 * Registers default preferences: the import directory defaults to the platform install location's
 * absolute path, and quality scoring defaults to average rather than median.
 */
package com.nortaro.s3.primary.model;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PrimaryCorePreferencesInitializer extends AbstractPreferenceInitializer
{
	public PrimaryCorePreferencesInitializer()
	{
		super();
	}

	public void initializeDefaultPreferences()
	{
		Preferences pref = PrimaryCorePlugin.getDefault().getPluginPreferences();
		String importLocation = getPlatformLocation();
		// A location that cannot be parsed falls back to an empty string, so a default is still
		// registered.
		if (importLocation == null)
		{
			importLocation = ""; //$NON-NLS-1$
		}
		pref.setDefault(PrimaryCorePlugin.IMPORT_DIR_KEY,
			importLocation);
		
		pref.setDefault(PrimaryCorePlugin.USE_MEDIAN_FOR_QUALITY, false);
		pref.setDefault(PrimaryCorePlugin.USE_AVERAGE_FOR_QUALITY, true);
	}

	private String getPlatformLocation()
	{
		URL platformUrl = Platform.getInstallLocation().getURL();
		File platformFile = null;
		try
		{
			// Converting through URI turns a file URL into a File path, and a URL string that is
			// not a valid URI returns null.
			platformFile = new File(new URI(platformUrl.toString()));
		}
		catch(URISyntaxException e)
		{
			return null;
		}

		return platformFile.getAbsolutePath();
	}


}
