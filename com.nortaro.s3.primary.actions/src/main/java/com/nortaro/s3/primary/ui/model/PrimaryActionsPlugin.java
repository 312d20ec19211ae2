/*
 * Plug-in class that stores itself as the shared instance and, while being constructed, eagerly
 * creates the UI model manager, sample import manager and preference value provider singletons; on
 * stop it saves the plug-in preferences after the superclass stop.
 */
package com.nortaro.s3.primary.ui.model;

import com.nortaro.s3.primary.ui.model.preferences.PrimaryUiValueProvider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class PrimaryActionsPlugin extends Plugin {

	private static PrimaryActionsPlugin instance;

	public PrimaryActionsPlugin() {
		super();
		instance = this;
		loadUiModelManager();
		ImportSamplesManager.getInstance();
		PrimaryUiValueProvider.getInstance();
	}

	private void loadUiModelManager() {
		UiModelManager.getInstance();
	}

	public static PrimaryActionsPlugin getDefault() {
		return instance;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		this.savePluginPreferences();

	}

}
