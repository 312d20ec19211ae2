/*
 * Builds the summary screen report: one line item per sample in a PrimaryWorkbook, holding name,
 * quality score, read length, well, lane, status, qv20, comments, path and four signal values,
 * passed to a Jasper report with a parameter map derived from GeneralReportSettings. Both workbook
 * paths run createParameters first, which rejects other settings types, and then createDataSource
 * fills the static dataSource field that getDataSource, getSummaryDataSource and
 * buildFromDatasource read. Because that field is static, the latest build by any instance
 * replaces the source every instance returns. getNumPages triggers a build with default settings
 * when no report exists yet or it is dirty.
 */
package com.nortaro.s3.primary.reports.summary;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.model.analysis.PipelineResult;
import com.nortaro.s3.primary.reports.GeneralReportSettings;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.reports.jasper.JasperScreenReport;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.IVolatileData;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public class SummaryReport extends JasperScreenReport {
    /**
     * Shared by all instances; each createDataSource call replaces it, and both getters return
     * whatever the last build produced, or null before any build.
     */
    private static SummaryReportDataSource dataSource;
    
	public SummaryReport(Display display, String rptDir)
	{
		super(display, rptDir, "SummaryReport"); //$NON-NLS-1$
	}

	/**
	 * Constructor without display and report directory.
	 */
	public SummaryReport(){
	    // All three superclass arguments are passed as null, so display, report directory and
	    // design name are not supplied.
	    super(null, null, null);
	}
	
	@Override
    protected JasperReport getReportDesign(IProgressMonitor pm) {
        JasperReport design = super.getReportDesign(pm);
        JRGroup[] groups = design.getGroups();
        JRGroup tracesGroup = null;
        for (int i = 0; i < groups.length; i++) {
            if ("TracesGroup".equals(groups[i].getName())){
                tracesGroup = groups[i];
            }            
        }
        return design;
    }
	
	@Override
    public IS3JasperDataSource createDataSource(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException {
        // Called here only for its check: it throws ReportBuildException for settings that are not
        // GeneralReportSettings before createDataSource casts them, and the returned map is
        // dropped.
        createParameters(settings);
		createDataSource(workbook, pm, settings);
		return dataSource;
	}
	
    @Override
	public void build(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException{
	    // Parameters come first so a wrong settings type fails with ReportBuildException rather
	    // than with a ClassCastException inside createDataSource.
	    Map parameters = createParameters(settings);
		createDataSource(workbook, pm, settings);
		buildFromDatasource(dataSource, parameters, pm);				
	}

    @Override
    public void build(JRDataSource dataSource, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException {
        // Uses the caller's data source, not the static field, so this path neither reads the
        // workbook nor replaces the stored source.
        Map parameters = createParameters(settings);
        buildFromDatasource(dataSource, parameters, pm);
    }
	
	private Map createParameters(IReportSettings settings) throws ReportBuildException{
		// Check type of settings, and convert to GeneralReportSettings
        if (!(settings instanceof GeneralReportSettings))
            throw new ReportBuildException("Incorrect settings passed to SummaryReport.build()");
        GeneralReportSettings reportSettings = (GeneralReportSettings) settings;

        // Build the parameter map, which will be used along with sampleData to build the JasperReport
        HashMap parameters = new HashMap();
        // Both flags are autoboxed to Boolean; showSignalIntensity is true only for
        // SIGNAL_INTENSITY and false for any other signal type.
        parameters.put("addPrintHeaderFooter", reportSettings.isFormatForPrinting());
        parameters.put("showSignalIntensity", (reportSettings.getSignalType() == GeneralReportSettings.SIGNAL_INTENSITY));
         // appName is read from the running product's properties and is null if the product
         // defines no such property.
         String appName = Platform.getProduct().getProperty("appName");
        String version = Platform.getProduct().getProperty("version");
        parameters.put("appName", appName);
        return parameters;
	}
	
	private void createDataSource(IWorkbook workbook, IProgressMonitor pm, IReportSettings settings){
	    // Any workbook that is not a PrimaryWorkbook fails here with ClassCastException; one line
	    // item is made per sample handle, in the workbook's order.
	    PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook) workbook;
	    ISampleHandle[] handles = primaryWorkbook.getSamples();
		
		int qualityScore;
		int readLength;
		int qv20;
		String name;
		String wellID;
		int lane;
		int status;
		String fullPath;
		int[] sn;
		double[] noise;
		char[] fwo;
		String comments;
		
		SummaryReportLineItem[] items = new SummaryReportLineItem[handles.length];
		
		if (pm != null) {
            // Total work equals the sample count and each loop pass reports one unit; a null
            // monitor just skips reporting.
            pm.beginTask(ReportMessages.getString("SummaryReport.5"), items.length); //$NON-NLS-1$
        }
        for (int i = 0; i < items.length; i++) {

            ISampleHandle handle = handles[i]; 
            // Retrive items of interest
            name = handle.getName();
            
            ISampleData sampleData = handle.getSampleData();
            qualityScore = sampleData.getIntValue("qualityScore");
            readLength = sampleData.getIntValue("readLength");
            // Missing or empty well IDs become N/A, and missing comments become an empty string,
            // so items built here never carry null for these two fields.
            wellID = (String) sampleData.getValue("TUBE1", String.class);
            if (wellID == null || wellID.length() == 0) {
                wellID = "N/A";
            }
            lane = sampleData.getIntValue("LANE1");
            
            comments = (String)sampleData.getValue("CMNT1", String.class);
            if(comments == null) comments = "";
            
            IVolatileData vdata = handle.getVolatileData();
            PipelineResult result = (PipelineResult)vdata.getValue("pipelineResults", PipelineResult.class);
            // Samples without a pipeline result get status 0.
            status = (result == null) ? 0 : result.getStatus();
            sn = sampleData.getIntValues("S/N%");
            fwo = sampleData.getCharValues("FWO_1");
            qv20 = sampleData.getIntValue("q20q20");
            fullPath = handle.getLocation();
            if(((GeneralReportSettings)settings).getSignalType() == GeneralReportSettings.SIGNAL_INTENSITY){
                // If sn & fwo are not valid, use Integer.MIN_VALUE. else, use sn array.
                if(fwo == null || sn == null || fwo.length != sn.length){
                    // When fwo or sn is absent or their lengths differ, all four signal values are
                    // Integer.MIN_VALUE, the sentinel that getYData in the data source prints as
                    // N/A.
                    items[i] = new SummaryReportLineItem(name, wellID, lane, readLength, qualityScore, status, 
                            Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, comments, qv20, fullPath);  
                }
                else{
                    // With valid arrays, the first four sn entries become the four signal values
                    // as they are.
                    items[i] = new SummaryReportLineItem(name, wellID, lane,  readLength, qualityScore, status, 
                                sn[0], sn[1], sn[2], sn[3], comments, qv20, fullPath);
                }
            }
            else{
                noise = sampleData.getDoubleValues("NOIS1");
                // Signal/noise mode also needs a noise array of the same length as sn; otherwise
                // the same MIN_VALUE sentinels are used.
                if(fwo == null || sn == null || noise == null || fwo.length != sn.length  || sn.length != noise.length){
                    items[i] = new SummaryReportLineItem(name, wellID, lane, readLength, qualityScore, status, 
                            Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, comments, qv20, fullPath);
                }
                else{
                     // Each value is sn divided by noise, truncated toward zero: sn 601 with noise
                     // 4.0 gives 150.25, stored as 150.
                     items[i] = new SummaryReportLineItem(name, wellID, lane, readLength, qualityScore, status, 
                             (int)(sn[0]/noise[0]), (int)(sn[1]/noise[1]), (int)(sn[2]/noise[2]), (int)(sn[3]/noise[3]), comments, qv20, fullPath);
                }
            }
            // The sample data is closed once every value for this item has been read.
            sampleData.closeDataSource();

            if (pm != null) {
                pm.worked(1);
            }
        }
        // The new source replaces the shared one only after every sample is processed, and it is
        // given the signal type so its column headings match the values.
        dataSource = new SummaryReportDataSource(items) ;
        dataSource.setSignalIntensityType(((GeneralReportSettings)settings).getSignalType());		
	}
	
	 public static SummaryReportDataSource getSummaryDataSource(){
	     return dataSource;
	 }	
	 
	@Override
    public IS3JasperDataSource getDataSource(){	 
	    return dataSource;
	}	

	/**
	 * @see com.nortaro.s3.primary.reports.jasper.JasperScreenReport#getNumPages()
	 */
	@Override
    public int getNumPages() {
        try {
            // Builds only when no report exists or it is dirty, using the global workbook and
            // default GeneralReportSettings, so the page count reflects default settings rather
            // than any the user chose.
            if (report == null || isDirty()) {
                // todo: a proper progressmonitor should be passed in here. This build is called with
                // the sole purpose of getting the numPages, so the user should have no idea if/when it will
                // be called.
                this.build(PrimaryAnalysisModelManager.getWorkbook(), new GeneralReportSettings(),
                        new NullProgressMonitor());
            }
        }
        catch (Exception e) {
            // Any failure in that build is printed and reported as zero pages instead of being
            // thrown.
            e.printStackTrace();
            return 0;
        }
        return super.getNumPages();
    }
	@Override
    public Object clone() throws CloneNotSupportedException {
        // Makes a fresh report from the same display and reports directory; because the data
        // source is static, the copy still sees the same data.
        SummaryReport report = new SummaryReport(display, reportsDir);
        return report;
    }
}
