/*
 * Adds nothing to ReportSettings; being one lets it pass the report's settings type check.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.primary.reports.model.ReportSettings;

public class AnalysisReportSettings extends ReportSettings {
}
