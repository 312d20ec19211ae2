package com.nortaro.s3.primary.ui.model;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class PrimaryActionsPlugin extends Plugin {

	private static PrimaryActionsPlugin instance;

	public PrimaryActionsPlugin() {
		super();
		instance = this;
		loadUiModelManager();
		ImportSamplesManager.getInstance();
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
