/*
 * Mutable holder for one row of the summary report, with public fields read directly; the
 * scriptlet's histogram, for example, reads readLength from it.
 */
package com.nortaro.s3.primary.reports.summary;

public class SummaryReportLineItem {
	public String name;
	public String wellID;
	public int lane;
	public int readLength;
	public int qualityScore;
	public int status;
	public int signalIntensityA;
	public int signalIntensityC;
	public int signalIntensityG;
	public int qv20;
	public int signalIntensityT;
	public String comments;
	public String fullpath;
	
	/**
	 * Base constructor that the other two chain to; it sets wellID "A01", lane 0 and status 0, and
	 * leaves comments, fullpath, the signals and qv20 at null or 0.
	 */
	public SummaryReportLineItem(String name, int readLength, int qualityScore)
	{
		this.wellID = "A01";
		this.lane = 0;
		this.status = 0;
		this.name = name;
		this.readLength = readLength;
		this.qualityScore = qualityScore;
	}

	/**
	 * The signal arguments arrive in G, A, T, C order, not in the order the fields are declared,
	 * so callers must match this parameter list.
	 */
	public SummaryReportLineItem(String name, String wellID, int sample, int readLength, int qualityScore, int status, int sigG, int sigA, int sigT, int sigC, String comments, int qv20, String fullPathName)
	{
		this(name, readLength, qualityScore);
		this.wellID = wellID;
		// The sample argument is stored in lane.
		this.lane = sample;
		this.status = status;
		this.comments = comments;
		this.signalIntensityA = sigA;
		this.signalIntensityC = sigC;
		this.signalIntensityG = sigG;
		this.signalIntensityT = sigT;
		this.qv20 = qv20;
		this.fullpath = fullPathName;
	}
	
	/**
	 * The signal intensities, qv20, comments and fullpath keep their base-constructor defaults.
	 */
	public SummaryReportLineItem(String name, String wellID, int sample, int readLength, int qualityScore, int status)
	{
		this(name, readLength, qualityScore);
		this.wellID = wellID;
		this.lane = sample;
		this.status = status;
	}

}
