package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.reports.jasper.JasperScreenReport;
import com.nortaro.s3.primary.reports.jasper.ReportHyperlinkProvider;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRPrintPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

/**
 * This class runs the report engine and populates it with the datasource required and the report to be used.
 * The renderers are associated with the datasource and both are passed to JasperReports for processing.
 * 
 */
public class PlateReport extends JasperScreenReport {

    /**
     * Both fields are static, so every PlateReport, its clones and its hyperlink provider share
     * the data source and settings built most recently.
     */
    static private PlateReportDataSource dataSource;
    static private PlateReportSettings reportSettings;  // the current report settings
    public static String FEILD_PLATE_IMAGE = "plateImage"; //$NON-NLS-1$
    public static String FEILD_PLATE_NAME = "plateName"; //$NON-NLS-1$

    public PlateReport(Display display, String rptDir) {
        super(display, rptDir, "PlateReportLandscape"); //$NON-NLS-1$
    }

    /**
     * Constructor without display and report directory; installs the hyperlink provider
     */
    public PlateReport() {
        super(null, null, null);
        // The provider starts with no active page.
        setHyperlinkProvider(new PlateHyperLinkProvider(null));
    }   // end Construction

    /**
     * @see com.nortaro.s3.primary.reports.jasper.JasperScreenReport#getDataSource()
     */
    public IS3JasperDataSource getDataSource() {
        return dataSource;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.s3.primary.reports.model.IReport#createDataSource(com.nortaro.s3.core .model.IWorkbook, com.nortaro.s3.primary.reports.model.IReportSettings, org.eclipse.core.runtime.IProgressMonitor)
     */
    public IS3JasperDataSource createDataSource(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm)
    throws ReportBuildException {
        // Parameters must be created first. createParameters stores the settings that
        // PlateReportDataSource reads through getSettings() while it draws the plate images.
        createParameters(settings);
        createDataSource(workbook);
        return dataSource;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.s3.primary.reports.model.IReport#build(com.nortaro.s3.core .model.IWorkbook, com.nortaro.s3.primary.reports.model.IReportSettings, org.eclipse.core.runtime.IProgressMonitor)
     */
    public void build(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm)
    throws ReportBuildException {
        // Same order as createDataSource above: settings are stored before the plate images are
        // built.
        Map parameters = createParameters(settings);
        createDataSource(workbook);
        buildFromDatasource(dataSource, parameters, pm);
    }   // end build

    /**
     * @param workbook
     */
    private void createDataSource(IWorkbook workbook) {
        dataSource = new PlateReportDataSource(workbook);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortaro.s3.primary.reports.jasper.JasperScreenReport#build(net .sf.jasperreports.engine.JRDataSource, com.nortaro.s3.primary.reports.model.IReportSettings, org.eclipse.core.runtime.IProgressMonitor)
     */
    public void build(JRDataSource dataSource, IReportSettings settings, IProgressMonitor pm)
    throws ReportBuildException {
        // The parameter hides the static field. Only the given data source is built, and
        // hyperlinks still resolve against the static one.
        Map parameters = createParameters(settings);
        buildFromDatasource(dataSource, parameters, pm);
    }

    /**
     * Returns the plate data source
     */
    static PlateReportDataSource getPlateDataSource() {
        return dataSource;
    }

    /**
     * Returns the report settings
     * 
     */
    static PlateReportSettings getSettings() {
        return reportSettings;
    }

    /**
     * @param settings
     * @return the report parameters
     * @throws ReportBuildException
     */
    private Map createParameters(IReportSettings settings)
    throws ReportBuildException {
        // there should not be null settings passed in
        if (!(settings instanceof PlateReportSettings)) {
            // Null settings also fail the instanceof test and end up here.
            throw new ReportBuildException("Incorrect settings passed to PlateReport.build()"); //$NON-NLS-1$
        }
        reportSettings = (PlateReportSettings)settings;

        HashMap parameters = new HashMap();
        // add the header/footer param here
        parameters.put("addPrintHeaderFooter", Boolean.valueOf(settings.isFormatForPrinting())); //$NON-NLS-1$

        // get the appName for the header
        String appName = Platform.getProduct().getProperty("appName"); //$NON-NLS-1$
        Platform.getProduct().getProperty("version"); //$NON-NLS-1$
        parameters.put("appName", appName); //$NON-NLS-1$
        return parameters;
    }   // end createParameters()

    /**
     * Gets number of pages. NOTE: the number of pages is tied to the number of plate entries built from the samples.
     * 
     */
    public int getNumPages() {
        // The order of investigation (for the plate pages) is as follows:
        // 1. Call number of pages/plates from the data source - dataSource.getPlates().size()
        // 1.a. dataSource is null or is dirty (new data loaded) - create new datasource
        // 2. If no plates were generated, the plate report still shows one page.
        int numP2return = 0;

        // Any exception is printed and swallowed. If it happens before the plate count is read, 0
        // pages are reported.
        try {
            // this handles the case of opening and loading data
            if ((dataSource == null) || this.isDirty()) {
                // create with default settings
                createDataSource(PrimaryAnalysisModelManager.getWorkbook(), new PlateReportSettings(), new NullProgressMonitor());
            }

            // one page per plate entry of the data source
            numP2return = dataSource.getPlates().size();
            if (numP2return == 0) {
                // the default - a single page
                numP2return = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numP2return;
    } // end getNumPages()

    /* (non-Javadoc)
     * @see com.nortaro.s3.primary.reports.model.IReport#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // make a clone of myself
        JasperScreenReport print = new PlateReport(display, reportsDir);
        // The clone carries only display and report directory. Data source and settings are
        // static, so they are shared regardless.
        return print;
    }   // end clone()

    /**
     * Resolves the well (sample) under a hyperlink position on the current plate page
     * 
     *
     */
    class PlateHyperLinkProvider extends ReportHyperlinkProvider {

        public PlateHyperLinkProvider(JRPrintPage activePage) {
            super(activePage);
        }   // end Constructor

        /**
         * Overridden
         * 
         * @see com.nortaro.s3.primary.reports.jasper.ReportHyperlinkProvider#getHyperlinkText(int, int)
         */
        public String getHyperlinkText(int x, int y) {
            Object obj = getHyperlinkObject(x, y);
            String ret = ""; //$NON-NLS-1$
            if (obj != null) {
                // The handle stored in WellData is the sample's ISampleHandle, as set in
                // PlateReportDataSource.initWellData().
                ISampleHandle sample = (ISampleHandle) obj;
                ret = "Link to trace: " + sample.getLocation(); //$NON-NLS-1$
            }
            return ret;
        }   // end getHyperlinkText()

        /* (non-Javadoc)
         * @see com.nortaro.s3.primary.reports.jasper.ReportHyperlinkProvider#getHyperlinkObject(int, int)
         */
        public Object getHyperlinkObject(int x, int y) {
            // the current report page number is the index of the plate entry
            int rptPgNo = PlateReport.this.getCurrentPageNumber();
            // Pages beyond the plate list have no wells, so they give null. This includes the
            // single page shown when there are no plates.
            ArrayList allPlates = dataSource.getPlates();
            if (allPlates.size() <= rptPgNo) {
                return null;
            }
            // get the ImageEntry object for the current page
            PlateReportDataSource.ImageEntry currPlate = (PlateReportDataSource.ImageEntry)allPlates.get(rptPgNo);
            // get the renderable of the plate
            AwtPlatePanelRenderable rAWT = (AwtPlatePanelRenderable) currPlate.renderable;
            // the wells drawn on this plate, each with its rectangle
            WellData[] wellMap = rAWT.getRenderer().getData();
            // Null entries and wells without a rectangle are skipped. The first rectangle that
            // contains the point wins.
            for (int i = 0; i < wellMap.length; i++) {
                if (wellMap[i] == null) {
                    continue;
                }
                if (wellMap[i].rectangle != null) {
                    if (wellMap[i].rectangle.contains(x, y)) {
                        return wellMap[i].handle;
                    }
                }
            }
            return null;
        }   // end getHyperlinkObject()

    }   // end class PlateHyperLinkProvider()

    /**
     * Overridden to create new instance of the hyperlink provider
     * 
     * @see com.nortaro.s3.primary.reports.jasper.JasperScreenReport#recycle()
     */
    public void recycle() {
        super.recycle();
        // After super.recycle(), a fresh provider with no active page is installed, matching the
        // no-argument constructor.
        setHyperlinkProvider(new PlateHyperLinkProvider(null));
    } 
} // end class PlateReport()
