/*
 * Builds the chart data for the read length frequency report from the samples of a primary
 * workbook. createDataSource reads each sample's lane number, run name and read length and turns
 * each sample that has a read length into one line item. The items go to an RLFreqChartDataSource,
 * and that data source's parameters are then merged into the caller's parameter map.
 */
package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This report contains the Read Length Frequency chart report
 */
public class ReadLengthFrequencyReport extends ChartReport {
    public ReadLengthFrequencyReport(Display display, String reportsDir) {
        super(display, reportsDir, "ReadLengthFreqChartReport");
    }

    public ReadLengthFrequencyReport() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new report from the same display and reports directory rather than copying this
        // object's fields.
        ReadLengthFrequencyReport report = new ReadLengthFrequencyReport(display, reportsDir);

        return report;
    }

    protected void createDataSource(IWorkbook workbook, IProgressMonitor pm, Map parameters) {
        // The workbook must be a PrimaryWorkbook, or this cast throws ClassCastException.
        PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook)workbook;

        ISampleHandle[] handles = primaryWorkbook.getSamples();
        ArrayList itemList = new ArrayList();

        if (pm != null) {
            // The task total is the number of samples, so each charted sample advances the monitor
            // by one unit.
            pm.beginTask("Creating CRL Frequency Report", handles.length);
        }

        String series = "series1";
        for(int i=0; i<handles.length; i++) {
        	
        	//get data objects from sample and set variables
        	ISampleData data = handles[i].getSampleData();
            int capNum = data.getIntValue("LANE1");
            String runName = (String)data.getValue("RunN1", String.class);
            int readLength = data.getIntValue("readLength");
            
            // Integer.MIN_VALUE marks a sample with no read length, and such a sample gets no line
            // item.
            if (readLength != Integer.MIN_VALUE) {
                // The item label is the full sample name, and every item is in the single series
                // "series1".
                ChartReportLineItem item = new ChartReportLineItem(handles[i].getName(), readLength, series, runName, capNum);
                item.handle = handles[i];
                itemList.add(item);
                data.closeDataSource();
                
                if (pm != null) {
                    pm.worked(1);
                }
            }
        }

        ChartReportLineItem[] items = (ChartReportLineItem[]) itemList.toArray(new ChartReportLineItem[0]);
            
        this.dataSource = new RLFreqChartDataSource(items, "Contiguous Read Length");
        dataSource.setXLabel("Contiguous Read Length Bin");
        String[] ys = new String[1];
        ys[0] = "Number of Traces";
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
