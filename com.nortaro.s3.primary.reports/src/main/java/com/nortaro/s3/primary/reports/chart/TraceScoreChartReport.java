/*
 * Builds a per-trace chart of trace quality scores from the samples of a primary workbook.
 * createDataSource reads each sample's quality score, lane number and run name and turns each
 * sample that has a score into a labelled line item. The items are sorted, wrapped in a
 * ChartReportDataSource titled "Trace Score", and that data source's parameters are merged into
 * the caller's parameter map.
 */
package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This report contains the Trace Score chart report
 */
public class TraceScoreChartReport extends ChartReport {

    public TraceScoreChartReport(Display display, String reportsDir) {
    	super(display, reportsDir, "TraceScoreChartReport");
    }
    
    public TraceScoreChartReport() {
    	super();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new report from the same display and reports directory rather than copying this
        // object's fields.
        TraceScoreChartReport report = new TraceScoreChartReport(display, reportsDir);

    	return report;
    }
    
    protected void createDataSource(IWorkbook workbook, IProgressMonitor pm, Map parameters) {
        // The workbook must be a PrimaryWorkbook, or this cast throws ClassCastException.
        PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook)workbook;

        ISampleHandle[] handles = primaryWorkbook.getSamples();
        ArrayList itemList = new ArrayList();
        
        if (pm != null) {
            pm.beginTask("Creating Trace Score Report", handles.length);
        }

        String series = "seires1";
        for(int i=0; i<handles.length; i++) {
        	//get data objects from sample and set variables
        	ISampleHandle handle = handles[i];
            ISampleData data = handle.getSampleData();
            int traceScore = data.getIntValue("qualityScore");
        
            // Integer.MIN_VALUE marks a sample with no quality score, and such a sample gets no
            // line item.
            if (traceScore != Integer.MIN_VALUE) {
            	int capNum = data.getIntValue("LANE1");
            	String runName = (String)data.getValue("RunN1", String.class);
            	// A missing run name becomes an empty string so the item never holds null for it.
            	if (runName == null) {
            		runName = "";
            	}
            	String sampleName = handle.getName();

                // Long names are cut to 23 characters plus "...". A 30-character name becomes a
                // 26-character label, which is followed by a space and the lane number.
                if(sampleName.length()>25){
                	sampleName = sampleName.substring(0,23)+"...";
                }
            	String label = sampleName + " " + capNum;
                // Every item goes into the single series named by series, with the trace score as
                // its value.
                ChartReportLineItem item = new ChartReportLineItem(label, traceScore, series, runName, capNum);
                item.handle = handle;
                itemList.add(item);
                data.closeDataSource();
                
                if (pm != null) {
                    pm.worked(1);
                }
            }
            	
        }
        
        ChartReportLineItem[] items = (ChartReportLineItem[]) itemList.toArray(new ChartReportLineItem[0]);
        
        // The items are sorted in the natural order that ChartReportLineItem defines through
        // Comparable.
        Arrays.sort(items);
        
        this.dataSource = new ChartReportDataSource(items, "Trace Score");
        dataSource.setXLabel("Trace");
        String[] ys = new String[1];
        ys[0] = "Trace Score";
        dataSource.setYLabels(ys);
        
        
        // Each data source parameter is put into the caller's map, replacing any entry that has
        // the same key.
        Map dataSourceParam = dataSource.getParameters();
        Iterator it = dataSourceParam.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = dataSourceParam.get(key);
            parameters.put(key, value);
        }
    }
}
