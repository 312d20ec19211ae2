/*
 * Feeds report rows to JasperReports as a cursor over an array of line items: moveFirst resets it,
 * next advances it and getFieldValue reads the current row by field name. getNumRecords and
 * getData give direct access by index, which the scriptlet's histogram uses without moving the
 * cursor. As a JRDataSourceProvider, create returns a fresh instance over the fixed DEFAULT_DATA
 * rows, not the rows the report built from a workbook.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class AnalysisLogReportDataSource implements IS3JasperDataSource,
		JRDataSourceProvider {
	private AnalysisLogReportLineItem[] data;
	/**
	 * The cursor starts before the first row; getFieldValue needs a prior call to next() that
	 * returned true.
	 */
	private int index = -1;

	/**
	 * 42 rows, fourteen names repeated three times, each with status 1 and the message No error;
	 * the no-argument constructor uses them.
	 */
	private static final AnalysisLogReportLineItem[] DEFAULT_DATA = new AnalysisLogReportLineItem[] {
			new AnalysisLogReportLineItem("abc.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abd.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abe.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abf.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abg.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abh.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abi.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abj.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abk.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abl.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abm.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abn.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abo.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abp.ab1", 1, "No error"),

			new AnalysisLogReportLineItem("abc.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abd.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abe.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abf.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abg.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abh.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abi.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abj.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abk.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abl.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abm.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abn.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abo.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abp.ab1", 1, "No error"),

			new AnalysisLogReportLineItem("abc.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abd.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abe.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abf.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abg.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abh.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abi.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abj.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abk.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abl.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abm.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abn.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abo.ab1", 1, "No error"),
			new AnalysisLogReportLineItem("abp.ab1", 1, "No error"), };

	public AnalysisLogReportDataSource() {
		data = DEFAULT_DATA;
	}

	/**
	 * Keeps the caller's array itself, so later changes to its elements show in the report.
	 */
	public AnalysisLogReportDataSource(AnalysisLogReportLineItem[] data) {
		this.data = data;
	}

	/**
	 * Counts all rows, whatever the cursor position.
	 */
	public int getNumRecords() {
		return data.length;
	}

	/**
	 * The chart-axis accessors of IS3JasperDataSource all return null here.
	 */
	public String getXLabel() {
		return null;
	}

	public String[] getYLabels() {
		return null;
	}

	public String[] getXData() {
		return null;
	}

	public String[][] getYData() {
		return null;
	}

	// JR Data Source Provider methods

	public boolean supportsGetFieldsOperation() {
		// False tells callers not to use getFields, which returns null.
		return false;
	}

	public JRField[] getFields(JasperReport jasperReport)
			throws JRException, UnsupportedOperationException {
		return null;
	}

	public JRDataSource create(JasperReport jasperReport)
			throws JRException {
		// Ignores the report passed in; the new source has its own cursor at -1.
		return new AnalysisLogReportDataSource();
	}

	public void dispose(JRDataSource jrDataSource) throws JRException {

	}

	public void moveFirst() throws JRException {
		index = -1;
	}

	public boolean next() throws JRException {
		// Increments before testing, so the first call moves from -1 to row 0, and an empty array
		// gives false at once.
		index++;
		return index < data.length;
	}

	public Object getFieldValue(JRField field) throws JRException {
		String name = field.getName();
		// Throws ArrayIndexOutOfBoundsException if the cursor is still at -1 or has passed the
		// end.
		AnalysisLogReportLineItem item = data[index];

		if ("name".equals(name)) { //$NON-NLS-1$
			return item.traceName;
		}

		if ("message".equals(name)) { //$NON-NLS-1$
			return item.message;
		}

		if ("status".equals(name)) { //$NON-NLS-1$
			// Status is boxed as an Integer; any other field name yields null.
			return new Integer(item.status);
		}

		return null;
	}

	/**
	 * Reads by position without touching the cursor; the index must lie between 0 and
	 * getNumRecords minus 1.
	 */
	public AnalysisLogReportLineItem getData(int index) {
		return data[index];
	}

}
