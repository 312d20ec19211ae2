package com.nortaro.s3.primary.reports.model;

/**
 * An interface for listeners of report settings.
 */
public interface IReportSettingsListener {

	/**
	 * Indicates that setting changed. Implementors need to introspect to 
	 * find out what setting changed.
	 */
	public void settingsChanged();
}
