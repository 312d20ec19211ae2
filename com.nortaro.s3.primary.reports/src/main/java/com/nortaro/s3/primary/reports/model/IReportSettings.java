package com.nortaro.s3.primary.reports.model;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Defines an interface used by the report viewer to edit custom settings.
 */
public interface IReportSettings {

	/**
	 * Set formatForPrinting flag.
	 * @param formatForPrinting
	 */
	public void setFormatForPrinting(boolean formatForPrinting);
	
	/**
	 * If true, should format report for printing 
	 * (e.g white background/black text rather than black background/white text.
	 * @return
	 */
	public boolean isFormatForPrinting();
	
	/**
	 * The providing plugin's preference store.
	 * @param preferenceStore
	 */
	public void load(IPreferenceStore preferenceStore);
	

	/**
	 * Register a listener that wants to be notified of 
	 * changes. 
	 * @param listener
	 */
	public void addSettingsListener(IReportSettingsListener listener);
	
	/**
	 * Remove reports settings listener.
	 * @param listener
	 */
	public void removeSettingsListener(IReportSettingsListener listener);
}
