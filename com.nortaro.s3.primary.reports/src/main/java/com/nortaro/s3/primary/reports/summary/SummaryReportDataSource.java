/*
 * Serves summary line items to JasperReports row by row and also as a labelled table. A cursor
 * starting at -1 is advanced by next and reset by moveFirst, and getFieldValue maps a field name
 * to a value of the current item, so it must follow a next that returned true. getXData and
 * getYData render the same items as row names and a ten-column string grid whose headings come
 * from YLABELS, with Integer.MIN_VALUE shown as N/A. The no-argument constructor, and so the
 * provider method create, serve the fixed sample rows in DEFAULT_DATA.
 */
package com.nortaro.s3.primary.reports.summary;

import com.nortaro.s3.primary.reports.GeneralReportSettings;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class SummaryReportDataSource implements IS3JasperDataSource, JRDataSourceProvider{
	
	// Context
	private int index = -1;
	
	/**
	 * Line items in report order; the constructor keeps the caller's array itself, so later
	 * changes to it show through.
	 */
	private SummaryReportLineItem[] data;
	
	private static String XLABEL = "Trace File Name";
	/**
	 * YLABELS is static and not final, so setSignalIntensityType replaces the headings for every
	 * instance, and getYData sizes each row by its current length.
	 */
	private static String[] YLABELS = {"Well#","Cap#","Trace Score","Contiguous Read Length","QV20+","Signal Intensity (A)","Signal Intensity (C)", "Signal Intensity (G)", "Signal Intensity (T)", "Comments"};
	
	/**
	 * Column positions within each getYData row; they must follow the order of YLABELS, e.g. SS_A
	 * = 5 lines up with the sixth heading, Signal Intensity (A).
	 */
	private int WELL = 0;
	private int CAP = 1;
	private int TRACE_SCORE = 2;
	private int READ_LENGTH = 3;
	private int QV20 = 4;
	private int SS_A = 5;
	private int SS_C = 6;
	private int SS_G = 7;
	private int SS_T = 8;
	private int COMMENTS = 9;
	/**
	 * Starts as signal intensity, matching the initial YLABELS.
	 */
	private int signalIntensityType = GeneralReportSettings.SIGNAL_INTENSITY;
	
	public SummaryReportDataSource() {
		// With no items given, the built-in sample rows are served.
		data = DEFAULT_DATA;
	}
	
	public SummaryReportDataSource(SummaryReportLineItem[] pData) {
		data = pData;
	}	
	
	/**
	 * Sets the SummaryType. Default is signal intensity, but can be set to signal/noise
	 * 
	 * @param type -- type of summary 
	 */
	public void setSignalIntensityType(int type){
		signalIntensityType = type;
		// Only columns 5 to 8 differ between the two heading sets, and any type other than
		// SIGNAL_INTENSITY gets the Signal/Noise headings.
		if(type == GeneralReportSettings.SIGNAL_INTENSITY){
			YLABELS = new String[]{"Well#","Cap#","Trace Score","Contiguous Read Length","QV20+","Signal Intensity (A)","Signal Intensity (C)", "Signal Intensity (G)", "Signal Intensity (T)", "Comments"};
		}
		else{
			YLABELS = new String[]{"Well#","Cap#","Trace Score","Contiguous Read Length","QV20+","Signal/Noise Intensity (A)","Signal/Noise Intensity (C)", "Signal/Noise Intensity (G)", "Signal/Noise Intensity (T)", "Comments"};
		}
		
	}
	
	public boolean next() throws JRException {
		// The cursor moves before the check, so the first call lands on item 0; with three items
		// the fourth and later calls return false, and an empty array returns false at once.
		index++;		
		return (index < data.length);
	}
	
	public SummaryReportLineItem getData(int index){
		// Direct access by position, independent of the cursor.
		return data[index];
	}	

	public String getXLabel(){
		return XLABEL;
	}
	public String[] getYLabels(){
		return YLABELS;
	}
	
	public String[] getXData(){
        String[] xData = new String[data.length];
        for (int i = 0; i < data.length; i++){
		    // Row names in record order, matching the rows of getYData.
		    xData[i] = data[i].name;
		}
		return xData;
	}
	
    public String[][] getYData() {
        // One row per item and one column per heading; each cell is filled below.
        String[][] yData = new String[data.length][YLABELS.length];
        
		for (int i = 0; i < data.length; i++){
			// A null well ID becomes N/A, while lane has no sentinel check and is always printed
			// as a number.
			if(data[i].wellID == null){
				yData[i][WELL] = "N/A";
			}
			else{
				yData[i][WELL] = data[i].wellID;
			}
			yData[i][CAP] = new Integer(data[i].lane).toString();
			
			// Integer.MIN_VALUE is the missing-value sentinel: a qualityScore of Integer.MIN_VALUE
			// prints N/A, while 0 prints 0.
			if(data[i].qualityScore == Integer.MIN_VALUE){
				yData[i][TRACE_SCORE] = "N/A";
			}
			else{
				yData[i][TRACE_SCORE] = new Integer(data[i].qualityScore).toString();
			}
			if(data[i].readLength == Integer.MIN_VALUE){
                yData[i][READ_LENGTH] = "N/A";
            }
            else{
                yData[i][READ_LENGTH] = new Integer(data[i].readLength).toString();
            }
			if(data[i].qv20 == Integer.MIN_VALUE){
				yData[i][QV20] = "N/A";
			}
			else{
				yData[i][QV20] = new Integer(data[i].qv20).toString();
			}			
			if(data[i].signalIntensityA == Integer.MIN_VALUE){
				yData[i][SS_A] = "N/A";
			}
			else{
				yData[i][SS_A] = new Integer(data[i].signalIntensityA).toString();
			}
			if(data[i].signalIntensityC == Integer.MIN_VALUE){
				yData[i][SS_C] = "N/A";
			}
			else{
				yData[i][SS_C] = new Integer(data[i].signalIntensityC).toString();
			}
			if(data[i].signalIntensityG == Integer.MIN_VALUE){
				yData[i][SS_G] = "N/A";
			}
			else{
				yData[i][SS_G] = new Integer(data[i].signalIntensityG).toString();
			}
			if(data[i].signalIntensityT == Integer.MIN_VALUE){
				yData[i][SS_T] = "N/A";
			}
			else{
				yData[i][SS_T] = new Integer(data[i].signalIntensityT).toString();
			}
			
			// Comments are copied as stored, so a null comment stays null in the grid.
			yData[i][COMMENTS] = data[i].comments;
		}		
		return yData;
	}	
	
	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(JRField)
	 * @param field
	 *            The field whose value of the current record is returned.
	 */
	public Object getFieldValue(JRField field) throws JRException {
		
		String name = field.getName();
		
		// Reads the item at the cursor, which is valid only after next has returned true, since
		// the cursor starts at -1.
		SummaryReportLineItem item = data[index];
		
		// Names are matched exactly and case-sensitively; numbers are boxed as Integer and
		// returned as stored, so missing values arrive as Integer.MIN_VALUE rather than N/A.
		if ("name".equals(name)) {
			return item.name; //$NON-NLS-1$
		}
		if ("readLength".equals(name)) {
			return new Integer( item.readLength); //$NON-NLS-1$
		}
		if ("qualityScore".equals(name)) {
			return new Integer( item.qualityScore); //$NON-NLS-1$
		}		
		if ("wellID".equals(name)) {
			return item.wellID; //$NON-NLS-1$
		}		
		if ("lane".equals(name)) {
			return new Integer( item.lane); //$NON-NLS-1$
		}		
		if ("status".equals(name)) { //$NON-NLS-1$
			return new Integer( item.status); //$NON-NLS-1$
		}
		if ("signalIntensityA".equals(name)) {
			return new Integer(item.signalIntensityA); //$NON-NLS-1$
		}
		if ("signalIntensityC".equals(name)) {
			return new Integer( item.signalIntensityC); //$NON-NLS-1$
		}
		if ("signalIntensityG".equals(name)) {
			return new Integer(item.signalIntensityG); //$NON-NLS-1$
		}
		if ("signalIntensityT".equals(name)) {
			return new Integer( item.signalIntensityT); //$NON-NLS-1$
		}
		if ("comments".equals(name)) {
			return item.comments; //$NON-NLS-1$
		}
		if ("qv20".equals(name)) {
			return new Integer( item.qv20); //$NON-NLS-1$
		}
		// This field name is all lower case: fullpath.
		if ("fullpath".equals(name)) {
			return item.fullpath; //$NON-NLS-1$
		}
		// Any other field name yields null.
		return null;
	}
	
	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#moveFirst
	 */
	public void moveFirst() {
		// Resetting to -1 makes the next call to next return the first item again.
		index = -1;
	}	

	/** 
	 * @return the number of records in this data-source
	 */
	public int getNumRecords() {
		// Counts every item regardless of the cursor position.
		return data.length;
	}
	
	/**
	 * This data source does not support the <code>getFields(JasperReport)</code> operation.
	 */
	public boolean supportsGetFieldsOperation() {
		return false;
	}

	/**
	 * This data source does not support the <code>getFields(JasperReport)</code> operation.
	 * 
	 * @return always <code>null</code>.
	 */
	public JRField[] getFields(JasperReport jasperReport) throws JRException, UnsupportedOperationException {
		return null;
	}
	
	///
	//	JRDataSourceProvider interface methods
	///
	public JRDataSource create(JasperReport jasperReport) throws JRException {
		// The provider hands out a new source backed by DEFAULT_DATA, not by workbook data.
		return new SummaryReportDataSource();
	}
	public void dispose(JRDataSource jrDataSource) throws JRException {
		// There is nothing to release, since the source holds only an in-memory array.
		return;		
	}

	/**
	 * Default data values
	 */
	private static final SummaryReportLineItem[] DEFAULT_DATA = {
			new SummaryReportLineItem ("abc.ab1", 5000, 2500),
			new SummaryReportLineItem ("abd.ab1", 5200, 2600),
			new SummaryReportLineItem ("abe.ab1", 5100, 22),
			new SummaryReportLineItem ("abf.ab1", 4000, 23),
			new SummaryReportLineItem ("abg.ab1", 4500, 24),
			new SummaryReportLineItem ("abh.ab1", 2000, 16),
			new SummaryReportLineItem ("abi.ab1", 5600, 20),
			new SummaryReportLineItem ("abj.ab1", 5200, 22),
			new SummaryReportLineItem ("abk.ab1", 530,	32),
			new SummaryReportLineItem ("abl.ab1", 500,	32),
			new SummaryReportLineItem ("abm.ab1", 450,	29),
			new SummaryReportLineItem ("abn.ab1", 50,	16),
			new SummaryReportLineItem ("abo.ab1", 50,	14),
			new SummaryReportLineItem ("abp.ab1", 510,	23),
			new SummaryReportLineItem ("abc.ab1", 450,	25),
			new SummaryReportLineItem ("abd.ab1", 520,	26),
			new SummaryReportLineItem ("abe.ab1", 510,	22),
			new SummaryReportLineItem ("abf.ab1", 400,	23),
			new SummaryReportLineItem ("abg.ab1", 450,	24),
			new SummaryReportLineItem ("abh.ab1", 20,	16),
			new SummaryReportLineItem ("abi.ab1", 560,	20),
			new SummaryReportLineItem ("abj.ab1", 520,	22),
			new SummaryReportLineItem ("abk.ab1", 530,	32),
			new SummaryReportLineItem ("abl.ab1", 500,	32),
			new SummaryReportLineItem ("abm.ab1", 450,	29),
			new SummaryReportLineItem ("abn.ab1", 50,	16),
			new SummaryReportLineItem ("abo.ab1", 50,	14),
			new SummaryReportLineItem ("abp.ab1", 510,	23),
			new SummaryReportLineItem ("abc.ab1", 432,	25),
			new SummaryReportLineItem ("abd.ab1", 520,	26),
			new SummaryReportLineItem ("abe.ab1", 510,	22),
			new SummaryReportLineItem ("abf.ab1", 400,	23),
			new SummaryReportLineItem ("abg.ab1", 450,	24),
			new SummaryReportLineItem ("abh.ab1", 20,	16),
			new SummaryReportLineItem ("abi.ab1", 560,	20),
			new SummaryReportLineItem ("abj.ab1", 520,	22),
			new SummaryReportLineItem ("abk.ab1", 530,	32),
			new SummaryReportLineItem ("abl.ab1", 500,	32),
			new SummaryReportLineItem ("abm.ab1", 450,	29),
			new SummaryReportLineItem ("abn.ab1", 50,	16),
			new SummaryReportLineItem ("abo.ab1", 50,	14),
			new SummaryReportLineItem ("abp.ab1", 510,	23)
	};
	
}
