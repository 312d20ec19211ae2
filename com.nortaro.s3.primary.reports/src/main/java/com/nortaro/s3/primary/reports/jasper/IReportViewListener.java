/*
 * A no-argument callback for objects that are told the report view has changed.
 */
package com.nortaro.s3.primary.reports.jasper;

public interface IReportViewListener {
    public void reportViewChanged();
}
