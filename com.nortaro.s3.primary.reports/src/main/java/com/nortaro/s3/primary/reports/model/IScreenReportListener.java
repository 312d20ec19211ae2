package com.nortaro.s3.primary.reports.model;

/**
 * Implemented by those that would like to know about changes in the report.
 */

public interface IScreenReportListener {

	/**
	 * Called when report changes, usually when report settings change.
	 */
	public void reportChanged();
}
