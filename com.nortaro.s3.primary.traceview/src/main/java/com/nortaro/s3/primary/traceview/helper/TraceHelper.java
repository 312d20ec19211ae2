/*
 * Holds shared, localised text constants for the trace view's actions, tabs and annotation labels,
 * together with fixed integer indices for its pages. It also has one helper that turns a sample
 * handle's location into its last path segment. All string constants are read from the plugin's
 * resource bundle when the class first initialises.
 */
package com.nortaro.s3.primary.traceview.helper;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class TraceHelper {

	/*
	 * Toolbar/menumanager/popmenu managers
	 */
	
	public static final String RESET_VIEW = TraceViewPlugin.getResourceString("TraceHelper_resetView");
    public static final String AUTO_ZOOM_VERTICAL = TraceViewPlugin.getResourceString("TraceHelper_autoZoomVertical");

	/*
	 * Parts
	 */
	public static final String ELECTROPHEROGRAM_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_analyzed_tab");
	public static final String RAW_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_raw_tab");
	public static final String MIXED_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_analyzed_raw_tab");
	public static final String ANNOTATION_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_annotation_tab");
	public static final String SEQUENCE_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_sequence_tab");
	public static final String EPT_TAB_NAME = TraceViewPlugin.getResourceString("TraceHelper_ept_tab");

	/**
	 * Labels for the groups shown on the annotation page.
	 */
	public static final String ANNOTATION_ANALYSIS = TraceViewPlugin.getResourceString("TraceHelper_annotation_analysis");
	public static final String ANNOTATION_RUN_CONFIG = TraceViewPlugin.getResourceString("TraceHelper_annotation_runConfig");
	public static final String ANNOTATION_DC = TraceViewPlugin.getResourceString("TraceHelper_annotation_data_collection");
	public static final String ANNOTATION_INSTR = TraceViewPlugin.getResourceString("TraceHelper_annotation_instrument");
	public static final String ANNOTATION_TRACE_ID = TraceViewPlugin.getResourceString("TraceHelper_annotation_traceId");

	/**
	 * Page indices run from 0 to 5, in the same order as the tab names above.
	 */
	public static final int EPG_PAGE = 0;
	public static final int RAW_PAGE = 1;
	public static final int MIX_PAGE = 2;
	public static final int ANNOTATION_PAGE = 3;
	public static final int SEQUENCE_PAGE = 4;
	public static final int EPT_PAGE = 5;
	
	/**
	 * Subset of page indices, here 0, 2 and 4, that the message-related code treats specially; any
	 * page not listed is excluded.
	 */
	public static final int MESSAGEABLE_PAGE[] = {EPG_PAGE, MIX_PAGE, SEQUENCE_PAGE};
	

	/**
	 * Wraps the location string in an Eclipse Path and returns its final segment; e.g.
	 * "/data/run1/sampleA" gives "sampleA". A path with no segments yields null.
	 */
	public static String getLastSegmentName(ISampleHandle theHandle) {
		IPath path = new Path(theHandle.getLocation());
		String name = path.lastSegment();
		return name;
	}	
}
