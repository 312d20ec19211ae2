package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.reports.components.StaticSliderModel2D;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.ui.model.MultiColorRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.engine.JasperReport;

/**
 * A datasource for the plate maps on the PlatePanel. Load samples into this datasouce
 * and the datasource will create images for the plate panel. The main member of this
 * datasource is the list of plates. Each ImageEntry has enough information to create
 * the JRPrint buffer.
 * 
 */
public class PlateReportDataSource implements IS3JasperDataSource, JRDataSourceProvider {
    private IWorkbook workbook;
    // this array is a list of ImageEntrys to be called back in by the report
    private ArrayList plates;
    // the index into the array for the current plate
    private int index = -1;
    // provides the well color for a quality score
    private WellColorProvider wellColorProvider;
    // max numn of plates
    private final static int MAX_NUM_PLATES = 10;
    private final static int MAX_NUM_WELLS = 96;
    // for getNumRecords()
    private int numRecords = 0;

    /**
     * Used by create(). It has no workbook and no color provider, and the plate list is empty, so
     * next() returns false at once.
     */
    public PlateReportDataSource() {
        this.plates = new ArrayList();
    }

    /**
     * The color provider must exist and be configured before createPlateImage(), because every
     * well is colored through it while its plate is set up.
     */
    public PlateReportDataSource(IWorkbook workbook) {
        this.workbook = workbook;
        this.plates = new ArrayList();
        this.wellColorProvider = new WellColorProvider();
        setUpWellColor();
        createPlateImage();
    }   // end Constructor

    public int getNumRecords() {
        return numRecords;
    }

    // unused methods of IS3JasperDataSource
    public String getXLabel() {
        return null;
    }

    public String[] getYLabels() {
        return null;
    }

    public String[] getXData() {
        return null;
    }

    public String[][] getYData() {
        return null;
    }

    protected ArrayList getPlates() {
        return this.plates;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSource#moveFirst()
     */
    public void moveFirst() throws JRException {
        // -1 so that the first next() moves to plate 0.
        this.index = -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSource#next()
     */
    public boolean next() throws JRException {
        this.index++;
        return this.index < this.plates.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
     */
    public Object getFieldValue(JRField field) throws JRException {
        // if the plate subreport is calling for the image then we need to send an AWT .renderable, otherwise what's passed back is a
        // string with the plate name
        if (field.getName().equalsIgnoreCase(PlateReport.FEILD_PLATE_IMAGE)) {
            // Valid only after next() has returned true. At index -1 or past the end, get() throws
            // IndexOutOfBoundsException. Field names match ignoring case, and any other field
            // gives null.
            return ((ImageEntry)this.plates.get(this.index)).renderable;
        } else if (field.getName().equalsIgnoreCase(PlateReport.FEILD_PLATE_NAME)) {
            return ((ImageEntry)this.plates.get(this.index)).plateName;
        }
        return null;
    }   // end getFieldValue()

    public IWorkbook getWorkbook() {
        return this.workbook;
    }   // end getWorkbook()

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSourceProvider#create(net.sf.jasperreports.engine.JasperReport)
     */
    public JRDataSource create(JasperReport report) throws JRException {
        // Returns a new, empty data source, not this one.
        return new PlateReportDataSource();
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSourceProvider#dispose(net.sf.jasperreports.engine.JRDataSource)
     */
    public void dispose(JRDataSource dataSource) throws JRException {
        // noop - nothing to release
    }


    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSourceProvider#getFields(net .sf.jasperreports.engine.JasperReport)
     */
    public JRField[] getFields(JasperReport report) throws JRException, UnsupportedOperationException {
        return null;
    }


    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSourceProvider#supportsGetFieldsOperation()
     */
    public boolean supportsGetFieldsOperation() {
        return false;
    }


    public void setUpWellColor() {
        // get the color and cutoffs from the preferences
        try {
            // Preferences are read only while the plugin is active. Otherwise the defaults in
            // WellColorProvider stay. An exception part way through keeps the colors already
            // assigned.
            if (PrimaryActionsPlugin.getDefault() != null) {
                MultiColorRangeModel prefModel = QualityColorPreferences.getTraceScoreModel();
                // Preference indexes 0, 1 and 2 are the low, medium and high quality colors.
                org.eclipse.swt.graphics.Color lowCol = prefModel.getColor(0, true);
                org.eclipse.swt.graphics.Color medCol = prefModel.getColor(1, true);
                org.eclipse.swt.graphics.Color highCol = prefModel.getColor(2, true);
                this.wellColorProvider.LQ_COLOR = new java.awt.Color(lowCol.getRed(), lowCol.getGreen(), lowCol.getBlue());
                this.wellColorProvider.MQ_COLOR = new java.awt.Color(medCol.getRed(), medCol.getGreen(), medCol.getBlue());
                this.wellColorProvider.HQ_COLOR = new java.awt.Color(highCol.getRed(), highCol.getGreen(), highCol.getBlue());
                // set up the model for the cutoff values
                StaticSliderModel2D model = new StaticSliderModel2D();
                model.cuts = prefModel.getCutoffs();
                // cuts[0] is the low/medium boundary and cuts[1] the medium/high boundary.
                this.wellColorProvider.LQ_MQ = model.cuts[0];
                this.wellColorProvider.MQ_HQ = model.cuts[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   // end setUpWellColor()

    /* 
     * Build the wells
     */
    private WellData[] initWellData() {
        PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook) this.workbook;
        ISampleHandle[] samples = primaryWorkbook.getSamples();
        WellData[] wellData;
        // With no samples the result is empty and numRecords stays 0.
        if (samples == null) {
            wellData = new WellData[0];
            return wellData;
        }
        // Counts every sample, including those later skipped for lacking a well or replaced by a
        // duplicate key.
        numRecords = samples.length;
        // one well data per unique well and plate
        HashMap wellSamples = new HashMap();
        // create a well data for each sample with plate name and well location for easy sorting- used in plate mapper to create
        // plates
        for (int i = 0; i < samples.length; i++) {
            ISampleData sdata = samples[i].getSampleData();
            // get plate #
            String plateName = (String)sdata.getValue("CTNM1", String.class); //$NON-NLS-1$
            if (plateName == null) {
                plateName = ""; //$NON-NLS-1$
            }
            // get the well location
            String well = (String)sdata.getValue("TUBE1", String.class); //$NON-NLS-1$
            // A sample without a TUBE1 value is not drawn on any plate.
            if (well == null || well.equalsIgnoreCase("")) { //$NON-NLS-1$
                // not a draw-able well
                continue;
            }
            WellData wData = new WellData();
            // get the handle to retrieve other sample data for the plate mapper when it gets called with the well data we return
            // here
            wData.handle = samples[i];
            wData.plateName = plateName;
            wData.wellID = well;
            wData.readLength = sdata.getIntValue("readLength"); //$NON-NLS-1$
            wData.traceScore = sdata.getIntValue("qualityScore"); //$NON-NLS-1$

            // for hashtable - we want a unique value to each well not just the well# due to cases of same well# but different
            // PlateNames - so add the plateName to the well
            String uniqueWell = wData.wellID + wData.plateName;
            // Key is the well id followed by the plate name, for example "A1" + "P7" gives "A1P7".
            // A later sample with the same key replaces the earlier one.
            wellSamples.put(uniqueWell, wData);
            // release the sample data once its values are read
            sdata.closeDataSource();
        }
        // place the well data in an array for the sorting and plate mapping
        wellData = (WellData[])wellSamples.values().toArray(new WellData[0]);
        // sort based on the plate name since the plates will be drawn on per plate basis when there's more than 1 plate
        Arrays.sort(wellData, new Comparator() {
            public int compare(Object o1, Object o2) {
                WellData s1 = (WellData)o1;
                WellData s2 = (WellData)o2;
                return s1.plateName.compareTo(s2.plateName);
            }

        });
        return wellData;
    }   // end initWellData()

    /**
     * Groups the wells by plate and creates one plate image per plate, or per quadrant for 384 plates
     */
    protected void createPlateImage() {
        WellData[] wellData = initWellData();
        // The cap is checked only before each plate, not per entry, and a 384 plate can add up to
        // four entries at once. i advances only in the inner loop.
        for (int i = 0; i < wellData.length && this.plates.size() <= PlateReportDataSource.MAX_NUM_PLATES;) {
            // gather up the wells of one plate - assumes the array is sorted by plate
            ArrayList pData = new ArrayList();
            String plateNameOld = wellData[i].plateName;
            // A new mapper per plate, because the mapper's 384 flag never turns off.
            PlateMapper plateMapper = new PlateMapper();
            // set up the name of plate to map out
            plateMapper.setPlateName(plateNameOld);
            // collect the wells of this plate
            while (i < wellData.length && wellData[i].plateName.equalsIgnoreCase(plateNameOld)) {
                pData.add(wellData[i]);
                i++;
            }
            // go through the wellData for this plate and set up the color and location at the mapper
            WellData[] wellDataOf1Plate = (WellData[])pData.toArray(new WellData[0]);
            plateMapper.calcPlateLayout(wellDataOf1Plate);
            // the wellsInQuadrantList is the wells that will fit on each quadrant of the actual plate with color
            ArrayList wellsInQuadrantList = setupWellData(wellDataOf1Plate, plateMapper);
            // create a list of plate panels, each containing a list of well data that makes up the plate panel
            for (int k = 0; k < wellsInQuadrantList.size(); k++) {                
                WellData[] wellsInQuadrantArr = (WellData[])wellsInQuadrantList.get(k);
                // Reads the static settings, so PlateReport must have stored them before this data
                // source is built.
                JRRenderable dispImg = new AwtPlatePanelRenderable(wellsInQuadrantArr, PlateReport.getSettings());
                ImageEntry imgEntry = new ImageEntry(dispImg, plateNameOld);
                // grouping the plate panel with the plate name for one plate
                this.plates.add(imgEntry);
            }

        }
    }   // end createPlateImage()

    protected ArrayList setupWellData(WellData[] wellInfo, PlateMapper plateMapper) {
        // this is the wells that will actually map to the plate panel
        ArrayList wellsInQuadrantList;
        if (plateMapper.is384Plate()) {
            wellsInQuadrantList = setUp384Plate(wellInfo, plateMapper);
        } else {
            wellsInQuadrantList = setUp96Plate(wellInfo, plateMapper);
        }
        return wellsInQuadrantList;
    }   // end setupWellData()

    protected ArrayList setUp384Plate(WellData[] wellInfo, PlateMapper plateMapper) {
        ArrayList theWells = new ArrayList();
        ArrayList q1 = new ArrayList();
        ArrayList q2 = new ArrayList();
        ArrayList q3 = new ArrayList();
        ArrayList q4 = new ArrayList();
        int nCols = 8;
        int c = 0;
        int r = 0;

        for (int i = 0; i < wellInfo.length; i++) {
            WellData d = wellInfo[i];
            d.color = null;
            // get the actual location in the context of a 96 plate; the PlateMapper calculates this
            PlateMapper.Loc pl = plateMapper.getPlateLocation(d);
            d.row = pl.row;
            d.column = pl.col;
            d.awtColor = this.wellColorProvider.getWellColor(d.traceScore);
            // place this well in one of the 4 quadrants
            int quad = pl.quadrant;
            if (quad == 0) {
                q1.add(d);
            } else if (quad == 1) {
                q2.add(d);
            } else if (quad == 2) {
                q3.add(d);
            } else {
                q4.add(d);
            }
        }
        // Empty quadrants yield no entry, so a 384 plate gives one to four images in the order Q1,
        // Q2, Q3, Q4.
        if (q1.size() > 0) {
            theWells.add(q1.toArray(new WellData[0]));
        }
        if (q2.size() > 0) {
            theWells.add(q2.toArray(new WellData[0]));
        }
        if (q3.size() > 0) {
            theWells.add(q3.toArray(new WellData[0]));
        }
        if (q4.size() > 0) {
            theWells.add(q4.toArray(new WellData[0]));
        }
        return theWells;
    }   // end setUp384Plate()

    /**
     * A 96 plate always yields exactly one entry.
     */
    protected ArrayList setUp96Plate(WellData[] wellInfo, PlateMapper plateMapper) {
        ArrayList theWells = new ArrayList();
        int nCols = 8;
        int c = 0;
        int r = 0;
        for (int i = 0; i < wellInfo.length; i++) {
            WellData d = wellInfo[i];
            // clear the SWT color; the AWT color is set below
            d.color = null;
            // get the actual location in the context of a 96 plate; the PlateMapper calculates this
            PlateMapper.Loc pl = plateMapper.getPlateLocation(d);
            d.row = pl.row;
            d.column = pl.col;
            d.awtColor = this.wellColorProvider.getWellColor(d.traceScore);
        }
        // The array passed in is stored as it is, with its wells updated in place.
        theWells.add(wellInfo);
        return theWells;
    }   // end setUp96Plate()

    class ImageEntry {
        JRRenderable renderable;
        String plateName;

        public ImageEntry(JRRenderable renderable, String plateName) {
            this.renderable = renderable;
            this.plateName = plateName;
        }
    }

    class WellColorProvider implements IWellColorProvider {
        /**
         * These defaults apply until setUpWellColor() overrides them from the preferences.
         */
        java.awt.Color EMPTY_COLOR = new java.awt.Color(240,240,240);
        java.awt.Color LQ_COLOR = new java.awt.Color(255, 200, 200);
        java.awt.Color MQ_COLOR = new java.awt.Color(255, 255, 200);
        java.awt.Color HQ_COLOR = new java.awt.Color(200, 255, 200);

        int LQ_MQ = 15;
        int MQ_HQ = 25;

        public java.awt.Color getWellColor(int qualityScore) {
            // A negative score means empty. With the default cutoffs of 15 and 25: 14 is low, 15
            // is medium and 25 is high.
            if (qualityScore < 0){
                return EMPTY_COLOR;
            }else if (qualityScore < LQ_MQ) {
                return LQ_COLOR;
            } else if (qualityScore < MQ_HQ) {
                return MQ_COLOR;
            } else {
                return HQ_COLOR;
            }
        }

        /* (non-Javadoc)
         * @see com.nortaro.s3.primary.reports.plate.IWellColorProvider#getWellColor(com.nortaro.seqshared.model.analysis.sample.ISampleHandle)
         */
        public java.awt.Color getWellColor(ISampleHandle handle) {
            
            // A null handle is drawn as an empty well.
            if (handle == null){
               return EMPTY_COLOR;
            }    
            ISampleData sdata = handle.getSampleData();
            // get qv
            int qv = sdata.getIntValue("qualityScore"); //$NON-NLS-1$
            java.awt.Color color;
            if (qv < LQ_MQ){
                color = LQ_COLOR;
            }else if (qv < MQ_HQ){
                color = MQ_COLOR;
            }else{
                color = HQ_COLOR;
            } 
            return color;
        }
    }   // end WellColorProvider()

}   // end PlateReportDataSource()
