/*
 * Base for the chart reports: a subclass fills the protected data source from a workbook. This
 * class turns report settings into a parameter map, merges in the data source's own parameters and
 * hands both to the Jasper build. The report listens to its own changes and forwards them to the
 * data source. An inner hyperlink provider maps a click position to the sample handle of the chart
 * shape under it, and getNumPages rebuilds the data source from the current workbook when it is
 * absent or dirty before counting pages.
 */
package com.nortaro.s3.primary.reports.chart;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.SortOrderReportSettings;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.reports.jasper.JasperScreenReport;
import com.nortaro.s3.primary.reports.jasper.ReportHyperlinkProvider;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IScreenReportListener;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.s3.primary.reports.model.ReportSettings;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRPrintPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public abstract class ChartReport extends JasperScreenReport implements IScreenReportListener {

    /**
     * Set by each subclass's createDataSource and null until the first build; the hyperlink
     * provider and reportChanged read it at call time.
     */
    protected ChartReportDataSource dataSource;

    public static final String PARAM_ABLOG = "abLogo";
    public static final String PARAM_REPORT_CHART = "reportChart";
    public static final String PARAM_MEAN = "reportMean";
    public static final String PARAM_MEDIAN = "reportMedian";
    public static final String PARAM_STD_DEV = "reportStdDev";
    public static final String PARAM_RANGE_END = "reportRangeEnd";
    public static final String PARAM_RANGE_START = "reportRangeStart";
    public static final String PARAM_NUM_PAGES = "numPages";
    public static final String PARAM_N = "numDataSamples";

    public ChartReport(Display display, String reportsDir, String reportName) {
        super(display, reportsDir, reportName);
        // The provider starts with no page. Registering this report as its own change listener is
        // what lets reportChanged reach the data source.
        setHyperlinkProvider(new ChartHyperLinkProvider(null));
        addChangeListener(this);
    }

    /**
     * Constructs a default chart report
     *
     */
    public ChartReport() {
        this(null, null, null);
    }

    @Override
    public IS3JasperDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void build(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException {
        // The subclass hook both builds the data source and copies its parameters into this map,
        // so the map must exist before the hook runs.
        Map parameters = createParameters(settings);
        createDataSource(workbook, pm, parameters);
        buildFromDatasource(dataSource, parameters, pm);
    }

    @Override
    public void build(JRDataSource dataSource, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException {

        Map parameters = createParameters(settings);

        // Transfer parameters from the datasource to where we can pass them.
        Map dataSourceParam = ((ChartReportDataSource) dataSource).getParameters();
        Iterator it = dataSourceParam.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = dataSourceParam.get(key);
            parameters.put(key, value);
        }

        buildFromDatasource(dataSource, parameters, pm);
    }

    public abstract Object clone() throws CloneNotSupportedException;

    protected abstract void createDataSource(IWorkbook workbook, IProgressMonitor pm, Map parameters);

    /**
     * Only ReportSettings are accepted; any other settings type, or null, raises
     * ReportBuildException. The map carries the print header/footer flag and the product's
     * appName, which is null when the product defines no such property.
     */
    protected Map createParameters(IReportSettings settings) throws ReportBuildException {
        if (!(settings instanceof ReportSettings)) {
            throw new ReportBuildException(ReportMessages.getString("ChartReport.1"));
        }
        ReportSettings reportSettings = (ReportSettings) settings;

        HashMap parameters = new HashMap();

        parameters.put("addPrintHeaderFooter", reportSettings.isFormatForPrinting());

        // Add constants
        String appName = Platform.getProduct().getProperty("appName");
        Platform.getProduct().getProperty("version");

        parameters.put("appName", appName);
        return parameters;
    }

    @Override
    public IS3JasperDataSource createDataSource(IWorkbook workbook, IReportSettings settings, IProgressMonitor pm) throws ReportBuildException {
        Map parameters = createParameters(settings);
        createDataSource(workbook, pm, parameters);
        return dataSource;
    }

    /**
     * Non-static, so each lookup reads the enclosing report's current data source rather than one
     * captured at construction.
     */
    class ChartHyperLinkProvider extends ReportHyperlinkProvider {
        public ChartHyperLinkProvider(JRPrintPage page) {
            super(page);
        }

        @Override
        public String getHyperlinkText(int x, int y) {
            Object o = getHyperlinkObject(x, y);
            String result = "";
            if (o != null) {
                // Any object found by getHyperlinkObject is cast to a sample handle, so the shape
                // map's values must be sample handles.
                ISampleHandle handle = (ISampleHandle) o;

                result = "Link to trace: " + handle.getLocation();
            }
            return result;
        }

        @Override
        public Object getHyperlinkObject(int x, int y) {
            String result = "";

            // With no shape map there is nothing to hit. Otherwise the first shape whose widened
            // region contains the point wins, or null if none does.
            if (ChartReport.this.dataSource.getShapeToHandleMap() == null)
                return null;

            Iterator keys = ChartReport.this.dataSource.getShapeToHandleMap().keySet().iterator();
            while (keys.hasNext()) {
                Shape shape = (Shape) keys.next();
                Rectangle rect = shape.getBounds();

                // For a 6x6 point at (100,200): x becomes 97, y becomes 194, and width and height
                // become 12, so clicks in x 97-109 and y 194-206 hit it.
                if (rect.width == rect.height) { // ie a square/point
                    rect.x -= rect.width / 2;
                    rect.y -= rect.height; // adjust to form symetrical region around point
                    rect.height *= 2;
                    rect.width *= 2;
                } else if (rect.height < 25) {
                    rect.height = 25;
                    rect.y -= 25; // adjust to form clickable band around chart lines
                }

                if (rect.contains((double) x, (double) y)) {
                    return ChartReport.this.dataSource.getShapeToHandleMap().get(shape);
                }
            }
            return null;
        }
    }

    @Override
    public void reportChanged() {
        if (dataSource != null) {
            dataSource.handleReportChanged();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // After the base recycle, a fresh provider is installed exactly as in the constructor.
        setHyperlinkProvider(new ChartHyperLinkProvider(null));
    }

    public int getNumPages() {
        try { // build the data source if it is missing or out of date
            // Rebuilds from the current workbook with default sort-order settings. Any failure is
            // printed and reported as zero pages, while an empty data source still counts as one
            // page.
            if (dataSource == null || isDirty()) {
                createDataSource(PrimaryAnalysisModelManager.getWorkbook(), new SortOrderReportSettings(), new NullProgressMonitor());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        int size = dataSource.getNumPages();
        if (size == 0) {
            return 1;
        }
        return size;
    }

}
