/*
 * Builds the contiguous read length chart data. Each workbook sample that has a readLength value
 * becomes one line item whose value is that length and whose label joins the sample name and
 * capillary number, and the sorted items feed a ChartReportDataSource. The data source's
 * parameters are then copied into the map the base report passes to the Jasper build.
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
 * 
 *          Purpose	This class is the main report for the read length chart
 *          report.
 *  
 */
public class ReadLengthChartReport extends ChartReport {

	public ReadLengthChartReport(Display display, String reportsDir) {		
		super(display, reportsDir, "ReadLengthChartReport");
	}

	/**
	 * Constructs a default chart report
	 * 
	 */
	public ReadLengthChartReport() {
	}

	public Object clone() throws CloneNotSupportedException {
		// Cloning yields a fresh, unbuilt report with the same display and reports directory.
		ReadLengthChartReport report = new ReadLengthChartReport(display, reportsDir);		
		return report;
	}

	protected void createDataSource(IWorkbook workbook, IProgressMonitor pm, Map parameters) {

		PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook) workbook;
		ISampleHandle[] handles = primaryWorkbook.getSamples();
		ArrayList itemList = new ArrayList();
				
		if (pm != null) {
			pm.beginTask("Creating Contiguous Read Length Report", handles.length);
		}
				
		String series = "series1";
		for (int i = 0; i < handles.length; i++) {
			ISampleHandle handle = handles[i];
			ISampleData data = handle.getSampleData();

			int readLength = data.getIntValue("readLength");
			// Samples whose read length is Integer.MIN_VALUE have none and are skipped, so the
			// item count can be smaller than the sample count.
			if (readLength != Integer.MIN_VALUE) {
				// Get the Capillary Location without the plate designator #.
				int capNum = data.getIntValue("LANE1");
				String runName = (String) data.getValue("RunN1", String.class);
				// An empty run name keeps the later sort from calling compareTo on null.
				if( runName == null ) 
					runName = "";

				// Get the sample name for the label.
				String sampleName = handle.getName();
				if(sampleName.length() > 25)
					sampleName = sampleName.substring(0, 23) + "...";
				// For a sample named A01 on capillary 5, the label is "A01 5".
				String label = sampleName + " " + capNum;
				ChartReportLineItem item = new ChartReportLineItem(label, readLength, series, runName, capNum);					
				item.handle = handle;
				itemList.add(item);
				data.closeDataSource();
					
				if (pm != null)
					pm.worked(1);	
			}
		}

		ChartReportLineItem[] items = (ChartReportLineItem[]) itemList.toArray(new ChartReportLineItem[0]);
		// Sorting before the data source is built fixes the order in which traces appear in it.
		Arrays.sort(items);

		dataSource = new ChartReportDataSource(items, "Contiguous Read Length");
		dataSource.setXLabel("Trace");
		String[] ys = { "Contiguous Read Length" };
		dataSource.setYLabels(ys);

		// Transfer parameters from the datasource to where we can pass them.
		Map dataSourceParam = dataSource.getParameters();
		Iterator it = dataSourceParam.keySet().iterator();
		while(it.hasNext()) {
			Object key = it.next();
			Object value = dataSourceParam.get(key);
			parameters.put(key, value);
		}	
	}

}
