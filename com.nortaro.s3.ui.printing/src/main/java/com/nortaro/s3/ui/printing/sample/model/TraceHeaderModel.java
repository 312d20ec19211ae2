/*
 * Collects the values printed in the header of a trace. The constructor reads names, basecaller
 * details, capillary, plate, base order, signal and noise arrays, quality score, read length and
 * well from the sample's data once, then counts the bases whose confidence is at least 20. Most
 * string values fall back to the unavailable text when absent, and the int fields start at -1. A
 * null handle leaves every field at its initial value.
 */
package com.nortaro.s3.ui.printing.sample.model;

import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;

/**
 * Drives the header of the trace print component.
 */
public class TraceHeaderModel {
	private static final String CANT_READ = PrintingPlugin.getResourceString("printTrace_headerModel_unavailable");
	private static final int INT_CANT_READ = -1;
	private static final String UNASSIGNED = PrintingPlugin.getResourceString("printTrace_headerModel_unassigned");
	
	private String traceName = CANT_READ;
	private String traceFileName = CANT_READ;
	private String mobName = CANT_READ;
	private String basecallerName = CANT_READ;
	private String basecallerVersion = CANT_READ;
	/**
	 * -1 marks an int value that has not been read; once a handle is given, it is overwritten by
	 * whatever getIntValue returns.
	 */
	private int capillary = INT_CANT_READ;
	private String plateName = CANT_READ;
	private String baseOrder = CANT_READ;
	private int[] signal = null;
	private int[] noise = null;
	private int qualityScore = INT_CANT_READ;
	private int readLength = INT_CANT_READ;
	private int qv20Count = INT_CANT_READ;
	private String wellId = CANT_READ;
	
	public TraceHeaderModel(ISampleHandle theHandle) {
		if (theHandle==null) {
			return;
		}
		
		ISampleData data = theHandle.getSampleData();
		
		// The file name comes from the handle itself rather than from the sample data.
		setTraceFileName(theHandle.getName());
		setTraceName((String)data.getValue("SMPL1",String.class));
		setMobName((String)data.getValue("PDMF1",String.class));
		setBasecallerName((String)data.getValue("SPAC2",String.class));
		setBasecallerVersion((String)data.getValue("SVER2",String.class));
		setCapillary(data.getIntValue("LANE1"));
		// The plate name prefers "CTID1", then "CTNM1", and otherwise falls back to the unassigned
		// text, so setPlateName's unavailable fallback is never reached from here.
		String pName = (String)data.getValue("CTID1", String.class);
		if (pName==null)  pName = (String)data.getValue("CTNM1", String.class);
		if (pName==null)  pName = UNASSIGNED;
		setPlateName(pName);
		// Stored without a null check, so a missing value replaces the unavailable default with
		// null; the well id below is handled the same way.
		setBaseOrder((String)data.getValue("FWO_1",String.class));
		setSignal(data.getIntValues("S/N%1"));
		setNoise(data.getIntValues("NOIS"));
		setQualityScore(data.getIntValue("qualityScore"));
		setReadLength(data.getIntValue("readLength"));
		setWellId((String)data.getValue("TUBE1", String.class));
		
		// Counted after all other fields are set; 20 is the minimum confidence a base needs to be
		// counted.
		setQv20Count(calculateQvCount(data,20));
		
	}
	
	private void setBaseOrder(String theBaseOrder) {
		this.baseOrder = theBaseOrder;
	}
	
	private void setBasecallerName(String theBasecallerName) {
		// A missing name shows a label prefix followed by the unavailable text, whereas most other
		// fields show the unavailable text alone.
		this.basecallerName = (theBasecallerName==null)?PrintingPlugin.getResourceString("printTrace_headerModel_basecaller_info")+CANT_READ:theBasecallerName;
	}
	
	private void setBasecallerVersion(String theBasecallerVersion) {
		this.basecallerVersion = (theBasecallerVersion==null)?PrintingPlugin.getResourceString("printTrace_headerModel_basecaller_version")+CANT_READ:theBasecallerVersion;
	}
	
	private void setCapillary(int theCapillary) {
		this.capillary = theCapillary;
	}
	
	/**
	 * Counts the bases of the sample's sequence whose confidence value is at least theMin;
	 * confidences 15, 20 and 31 with theMin 20 give 2. It returns 0 when the data or its sequence
	 * holder is null, and -1 when the holder exists but holds no nucleotide sequence; an empty
	 * sequence gives 0.
	 */
	private int calculateQvCount(ISampleData theData, int theMin) {
		int count = 0;
		if (theData==null || theData.getSequence()==null) {
			return count;
		}
		if (theData.getSequence()!=null && theData.getSequence().getSequence()!=null) {
			NtSequence seq = theData.getSequence().getSequence();
			for (int i=0; i < seq.size();i++) {
				int value = seq.confidenceValueAt(i).getValue();
				if (value >= theMin) {count++;}
			}
		} else {
			return -1;
		}

		return count;
		
	}
	
	private void setMobName(String theMobName) {
		this.mobName = (theMobName==null)?CANT_READ:theMobName;
	}

	private void setNoise(int[] theNoise) {
		this.noise = theNoise;
	}

	private void setPlateName(String thePlateName) {
		this.plateName = (thePlateName==null)?CANT_READ:thePlateName;
	}
	
	private void setSignal(int[] theSignal) {
		this.signal = theSignal;
	}
	
	private void setTraceFileName(String theTraceFileName) {
		this.traceFileName = (theTraceFileName==null)?CANT_READ:theTraceFileName;
	}	
	
	private void setTraceName(String theTraceName) {
		this.traceName = (theTraceName==null)?CANT_READ:theTraceName;
	}

	public String getBaseOrder() {
		return baseOrder;
	}
	
	public String getBasecallerName() {
		return basecallerName;
	}
	
	public String getBasecallerVersion() {
		return basecallerVersion;
	}
	
	public int getCapillary() {
		return capillary;
	}
	
	public String getMobName() {
		return mobName;
	}

	public int[] getNoise() {
		return noise;
	}
	
	public String getPlateName() {
		return plateName;
	}
	
	public int[] getSignal() {
		return signal;
	}
	
	public String getTraceFileName() {
		return traceFileName;
	}
	
	public String getTraceName() {
		return traceName;
	}

	public int getQualityScore() {
		return qualityScore;
	}

	public void setQualityScore(int theQualityScore) {
		this.qualityScore = theQualityScore;
	}

	public int getReadLength() {
		return readLength;
	}

	public void setReadLength(int theReadLength) {
		this.readLength = theReadLength;
	}

	public int getQv20Count() {
		return qv20Count;
	}

	public void setQv20Count(int qv20Count) {
		this.qv20Count = qv20Count;
	}

	public String getWellId() {
		return wellId;
	}

	public void setWellId(String wellId) {
		this.wellId = wellId;
	}	
	
}
