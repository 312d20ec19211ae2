/*
 * A rewindable Jasper data source that also gives its content as labeled columns: an x label, y
 * labels, and per-row x values, each with its array of y values, as read by the tab-delimited
 * export.
 */
package com.nortaro.s3.primary.reports.jasper;

import net.sf.jasperreports.engine.JRRewindableDataSource;

public interface IS3JasperDataSource extends JRRewindableDataSource {
    public int getNumRecords();
    public String getXLabel();
    public String[] getYLabels();
    public String[] getXData();
    public String[][] getYData();
}
