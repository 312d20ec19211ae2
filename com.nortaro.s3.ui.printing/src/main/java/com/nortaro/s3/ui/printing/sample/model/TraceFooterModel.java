/*
 * Holds the values printed in the footer of a trace page. The constructor reads the model,
 * instrument, analysis time and run start from the sample's data once, and replaces each missing
 * string with the unavailable text. Page name, index and total count are left for the caller to
 * set through the public setters after construction.
 */
package com.nortaro.s3.ui.printing.sample.model;

import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.Date;

/**
 * Drives the bottom panel of the trace print layout.
 */
public class TraceFooterModel {
	/**
	 * Localised text shown in place of any string the sample data lacks; it is also each string
	 * field's initial value, so a null handle leaves them all showing it.
	 */
	private static final String CANT_READ = PrintingPlugin.getResourceString("printTrace_footerModel_unavailable");
	private static final int INT_CANT_READ = -1;
	private static final String UNASSIGNED = PrintingPlugin.getResourceString("printTrace_footerModel_unassigned");
	private String pageName;
	private int pageIndex;
	private int totalPageCount;

	private String model = CANT_READ;
	private String instrumentName = CANT_READ;
	private String analysisDateTime = CANT_READ;
	private Date collectionDateTime = null;
	
	public TraceFooterModel(ISampleHandle theHandle) {
		if (theHandle==null) {
			return;
		}
		ISampleData data = theHandle.getSampleData();
		
		setModel((String) data.getValue("model", String.class));
		setInstrumentName((String)data.getValue("MCHN1",String.class));
		// "BCTS1" is preferred and "BCA#1" is read only when it is absent; if both are missing,
		// setAnalysisDateTime substitutes the unavailable text.
		String aDateTime =  (String)data.getValue("BCTS1",String.class);
		if (aDateTime==null) {
			aDateTime = (String)data.getValue("BCA#1",String.class);
		}
		setAnalysisDateTime(aDateTime);
		
		// Merge the time of day of the run start into the run start date.
		Date collectionStartDate = (Date)data.getValue("RUND3",Date.class);
		Date collectionStartTime = (Date)data.getValue("RUNT3",Date.class);
		// The time of day is copied onto the date object only when both values exist; otherwise
		// the date is kept as read, and it may be null. Milliseconds stay those of the date, so a
		// date at 00:00:00 with a time of 14:05:30 gives that day at 14:05:30.
		if (collectionStartDate!=null && collectionStartTime!=null) {
			collectionStartDate.setHours(collectionStartTime.getHours());
			collectionStartDate.setMinutes(collectionStartTime.getMinutes());
			collectionStartDate.setSeconds(collectionStartTime.getSeconds());	
		}		
		
		
		setCollectionDateTime(collectionStartDate);
		
	}

	private void setAnalysisDateTime(String theAnalysisDateTime) {
		this.analysisDateTime = (theAnalysisDateTime==null)?CANT_READ:theAnalysisDateTime;
	}

	private void setCollectionDateTime(Date theCollectionDateTime) {
		this.collectionDateTime = theCollectionDateTime;
	}

	private void setInstrumentName(String theInstrumentName) {
		this.instrumentName = (theInstrumentName==null)?CANT_READ:theInstrumentName;
	}

	private void setModel(String theModel) {
		this.model = (theModel==null)?CANT_READ:theModel;
	}

	public String getAnalysisDateTime() {
		return analysisDateTime;
	}

	public Date getCollectionDateTime() {
		return collectionDateTime;
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public String getModel() {
		return model;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String theName) {
		this.pageName = theName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int thePageIndex) {
		this.pageIndex = thePageIndex;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int theTotalPageCount) {
		this.totalPageCount = theTotalPageCount;
	}
}
