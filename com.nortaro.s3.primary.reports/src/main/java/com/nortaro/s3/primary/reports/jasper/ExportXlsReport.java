/*
 * Writes each selected report's data as tab-delimited text, one file per entry, without rendering
 * the report. For each entry it clones the report and asks it for a data source over the workbook
 * and the factory's settings. It turns that source into rows with createOutputData and writes the
 * bytes to outDir, a separator, the file name and the extension. A FileNotFoundException shows an
 * error dialog; any other exception is printed and the loop moves to the next entry.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.model.IReportSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ExportXlsReport {

    private Vector reportEntries;
    private String outDir;
    private String extension;
    
    public ExportXlsReport(Vector entries, String extension, String outDir) {
        this.reportEntries = entries;
        this.outDir = outDir;
        this.extension = extension;
    }

    public void run() {

        ReportEntry entry;
        JasperScreenReport fReport;
        IReportSettings fSettings;
        String destFile, fileName;

        for (int i = 0; i < reportEntries.size(); i++) {
            try {
                entry = (ReportEntry) reportEntries.get(i);
                fReport =
                    (JasperScreenReport) ((JasperScreenReport) ((ReportEntry) reportEntries.get(i))
                        .getReport()).clone();
                fSettings = entry.getReportFactory().getSettings();

                IS3JasperDataSource ds =
                    fReport.createDataSource(PrimaryAnalysisModelManager.getWorkbook(), fSettings, null);

                StringBuffer buf = createOutputData(ds);
                fReport.dispose();
                fileName = entry.getFileName();
                destFile = outDir + File.separatorChar + fileName +extension;
                
                OutputStream fos = new FileOutputStream(destFile);
                // getBytes uses the platform's default charset, so any non-ASCII labels are
                // encoded however the host defaults.
                byte[] data = buf.toString().getBytes();
                fos.write(data);
                fos.close();
                
            } catch (FileNotFoundException e){
                String msg;
                if (e.getMessage() == null || e.getMessage().length() == 0) {
                    msg = "Error when exporting reports."
                        + " \nFiles may be already opened. Please close it before exporting.";
                } else {
                    msg = e.getMessage();
                }

                MessageDialog.openError(
                    Display.getCurrent().getActiveShell(),
                    "Export error", 
                    msg);
            }
            
            catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            
        }
    }

    /**
     * Builds a header row of the x label followed by each y label, then one row per x value
     * followed by that row's y values. Cells are separated by tabs and rows end in CRLF. E.g. x
     * label Time, y labels A and B, xdata {1} and ydata {{5,6}} give "Time\tA\tB\r\n1\t5\t6\r\n".
     * ydata needs a row for every xdata index.
     */
    private StringBuffer createOutputData(IS3JasperDataSource ds)  {
        StringBuffer buf = new StringBuffer();

        String delimiter = new String("\t");
        String newLine = new String("\r\n");

        buf.append(ds.getXLabel());

        String[] yLabels = ds.getYLabels();

        for (int i = 0; i < yLabels.length; i++) {
            buf.append(delimiter);
            buf.append(yLabels[i]);
        }

        buf.append(newLine);

        String[] xdata = ds.getXData();
        String[][] ydata = ds.getYData();

        for (int i = 0; i < xdata.length; i++) {
            buf.append(xdata[i]);
            for (int j = 0; j < ydata[i].length; j++) {
                buf.append(delimiter);
                buf.append(ydata[i][j]);
            }
            buf.append(newLine);
        }

        return buf;
    }
}
