package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.s3.core.model.PluginValueProvider;
import com.nortaro.s3.primary.ui.model.renderer.NtBasePositionalColorProvider;
import com.nortaro.s3.primary.ui.model.renderer.QvBarPositionalColorProvider;

import org.eclipse.swt.widgets.Display;

/**
 * The Class PrimaryUiValueProvider.
 */
public class PrimaryUiValueProvider extends PluginValueProvider {
	/**
	 * Instantiates a new primary ui value provider.
	 */
	protected PrimaryUiValueProvider() {
		// Any constructed instance, including a subclass, becomes the one getInstance returns from
		// then on.
		instance = this;
	}
	
	/**
	 * Gets the single instance of PrimaryUiValueProvider.
	 * 
	 * @return single instance of PrimaryUiValueProvider
	 */
	public static PluginValueProvider getInstance() {
		// Created on the first call; later calls return the same object.
		if(instance == null) instance = new PrimaryUiValueProvider();
		
		return instance;
	}
	
	/**
	 * Gets the object.
	 * 
	 * @param theKey the the key
	 * 
	 * @return the object
	 */
	public Object getObject(String theKey) {
		
		// Null or empty keys return null, as does any key other than the two matched below.
		if(theKey == null || theKey.length() == 0) return null;
		
		// try to find the key
		if(theKey.equals("ntbase.color.provider")) return getLetterColorProvider();
		else if (theKey.equals("qvbar.color.provider")) return getBarColorProvider();
		
		// if we get here, no match was found
		return null;
	}

	/**
	 * Helper method to get the DNA letter color provider.
	 * 
	 * @return the DNA letter color provider
	 */
	private ILetterPositionalColorProvider getLetterColorProvider() {
		// A new provider is built on every call against the default Display; nothing is cached.
		return new NtBasePositionalColorProvider(Display.getDefault(), null);
	}
	
	/**
	 * Helper method to get the Quality Value Bar color provider.
	 * 
	 * @return the QV bar color provider
	 */
	private IBarPositionalColorProvider getBarColorProvider() {
		// A new provider is also built on every call here.
		return new QvBarPositionalColorProvider(Display.getDefault());
	}
}
