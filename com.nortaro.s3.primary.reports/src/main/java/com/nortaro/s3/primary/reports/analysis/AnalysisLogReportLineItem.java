/*
 * Holds one report row: a sample's name, its pipeline status code and its joined log messages.
 */
package com.nortaro.s3.primary.reports.analysis;

public class AnalysisLogReportLineItem {
	public String traceName;
	public String message;
	public int status;

	public AnalysisLogReportLineItem(String name, int status, String logMessage) {
		this.traceName = name;
		this.status = status;
		this.message = logMessage;
	}
}
