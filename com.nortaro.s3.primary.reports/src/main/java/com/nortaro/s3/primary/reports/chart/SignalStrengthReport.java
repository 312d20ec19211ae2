/*
 * Builds a per-trace line chart of average raw signal for each of the four dyes, shown either as
 * raw intensity or as signal divided by noise. createParameters turns the settings' signal type
 * into a Boolean under "showSignalIntensity", and createDataSource reads that key back to choose
 * the mode. For each sample that has four dye letters and four signal values, one line item is
 * added per dye in A, C, G, T order. The items are sorted and wrapped in a
 * LineChartReportDataSource. getNumPages rebuilds the data source when there is none or the report
 * is dirty.
 */
package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.reports.GeneralReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This report contains the Signal Strength chart report
 */
public class SignalStrengthReport extends ChartReport {

    public SignalStrengthReport(Display display, String reportsDir) {
    	super(display, reportsDir, "SignalStrengthReport");
    }
    
    public SignalStrengthReport() {
    	super();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new report from the same display and reports directory rather than copying this
        // object's fields.
        SignalStrengthReport report = new SignalStrengthReport(display, reportsDir);

    	return report;
    }
    
    @Override
    protected Map createParameters(IReportSettings settings) throws ReportBuildException {
    	Map parameters = super.createParameters(settings);
    	
    	// Any settings type other than GeneralReportSettings stops the build with a
    	// ReportBuildException.
    	if (!(settings instanceof GeneralReportSettings)) {
    		throw new ReportBuildException("Incorrect settings passed to SignalStrengthReport.build()");
    	}
    	
    	GeneralReportSettings reportSettings = (GeneralReportSettings)settings;
    	
    	boolean showSignalIntensity = (reportSettings.getSignalType() == GeneralReportSettings.SIGNAL_INTENSITY);
    	// The boolean is autoboxed to a Boolean, which createDataSource unboxes.
    	parameters.put("showSignalIntensity", showSignalIntensity);

    	return parameters;
    }

    protected void createDataSource(IWorkbook workbook, IProgressMonitor pm, Map parameters) {
    	PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook)workbook;

    	ISampleHandle[] handles = primaryWorkbook.getSamples();
        ArrayList items = new ArrayList();

        // The map must hold this key, as createParameters sets it, or unboxing the null value
        // throws NullPointerException.
        boolean isShowSignalStrength = ((Boolean)parameters.get("showSignalIntensity")).booleanValue();
        
        if (pm != null) {
            pm.beginTask("Creating Signal Strength Report", handles.length);
        }
        
        int[] sn = new int[0];
        char[] fwo = new char[0];
        double[] noise = new double[0];

        for (int i = 0; i < handles.length; i++) {
        	ISampleHandle handle = handles[i];
        	ISampleData data = handle.getSampleData();
            int capNum = data.getIntValue("LANE1");
            String runName = (String)data.getValue("RunN1", String.class);
            if (runName == null) {
            	runName = "";
            }
            String sampleName = handle.getName();
            // Long names are cut to 23 characters plus "...". A 30-character name becomes a
            // 26-character label.
            if(sampleName.length()>25){
            	sampleName = sampleName.substring(0,23)+"...";
            }
            String label = sampleName + " " + capNum;
            
            String series = "series";
            sn = data.getIntValues("S/N%");
            fwo = data.getCharValues("FWO_");
            noise = data.getDoubleValues("NOIS1");

            // Only a sample with exactly four dye letters and four signal values gets line items,
            // and the other samples are skipped.
            if (fwo != null && sn != null && fwo.length == sn.length && fwo.length == 4) {
                // one line item per dye, in A, C, G, T order
                char[] dyeOrder= {'A','C','G','T'};
                for (int k=0; k<dyeOrder.length; k++){
                	boolean found = false;
                	int index = 0;
                	// This finds where the current dye sits in this sample's own order. If fwo is
                	// {'G','A','T','C'}, then 'A' is at index 1, 'C' at 3, 'G' at 0 and 'T' at 2.
                	while (!found){
                		if (fwo[index] == dyeOrder[k]){
                			found = true;
                		}else {
                			index++;
                		}
                	}
                	// The series name is the dye letter, so each dye forms its own line.
                	series = Character.toString(fwo[index]);
                	if(isShowSignalStrength){
                        ChartReportLineItem item = new ChartReportLineItem(label, sn[index], series, runName, capNum);
                        item.handle = handle;
                        items.add(item);
                	} else {
                		if (noise == null || noise.length != sn.length) {
                            // Without a matching noise array, continue skips only the current dye.
                            // The same check fails for all four dyes, so the sample adds no items
                            // in this mode.
                            continue;
                        } 
                        // Dividing an int by a double gives a double, and the cast truncates it. A
                        // signal of 500 with noise 3.0 gives 166.67, which becomes 166.
                        ChartReportLineItem item = new ChartReportLineItem(label, (int)(sn[index]/noise[index]), series, runName, capNum);
                        item.handle = handle;
                        items.add(item);
                	}
                }
            }
            
            data.closeDataSource();
            if (pm != null) {
                pm.worked(1);
            }
            	
        }
        ChartReportLineItem[] chartItems = (ChartReportLineItem[]) items.toArray(new ChartReportLineItem[0]);
        Arrays.sort(chartItems);
        String chartTitle = (isShowSignalStrength ? "Avg Raw Signal Intensity " : "Avg Raw Signal to Noise Ratio");
        
        // fwo still holds the array from the last sample in the loop, or the empty starting array
        // when there are no samples. The line count is its length, or 0 when it is null.
        this.dataSource = new LineChartReportDataSource(chartItems, chartTitle, fwo == null ? 0 : fwo.length);
        dataSource.setXLabel("Trace");
        String[] ys = new String[4];
        ys[0] = chartTitle + "(A)";
        ys[1] = chartTitle + "(C)";
        ys[2] = chartTitle + "(G)";
        ys[3] = chartTitle + "(T)";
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
    
    public int getNumPages() {
    	try {
    		if (dataSource == null || isDirty()) {
    			// The data source is built only when there is none yet or the report is marked
    			// dirty.
    			createDataSource(PrimaryAnalysisModelManager.getWorkbook(), new GeneralReportSettings(), new NullProgressMonitor());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Any exception raised while building is printed, and the report then reports zero
    		// pages.
    		return 0;
    	}

        int size = dataSource.getNumPages();
        // A data source with no pages still counts as one page.
        if (size == 0) {
            return 1;
        } else {
            return size;
        }
    }
}
