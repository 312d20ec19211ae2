/*
 * Exports reports chosen in a dialog to files in one output directory. The workbench action finds
 * the report view, opens an export dialog titled with the view's current report, and reads back
 * the selected entries, the format and the directory. Excel and text formats go to
 * ExportXlsReport, which is run directly. HTML and PDF go through the inner runnable under a
 * progress dialog. That runnable builds a cloned copy of each report and writes it with the
 * JasperReports export manager. Errors and cancellation are shown as dialogs on the UI thread.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.ExportReportDialog;
import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ExportReportAction
    extends Action
    implements
    IActionDelegate,
    IViewActionDelegate,
    IExecutableExtension {

    /**
     * Holds the string passed as extension initialization data, and stays null when none is given.
     */
    private String reportId = null;
    
    public void run(IAction action) {
        IWorkbenchPage activePage =
            PlatformUI
                .getWorkbench()
                .getActiveWorkbenchWindow()
                .getActivePage();

        // The cast expects the view with this ID to be a JasperReportView, and its current entry
        // supplies the name the dialog shows.
        JasperReportView view =
            (JasperReportView) activePage.findView("com.nortaro.s3.primary.reports.reportView");

        Shell shell =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

        ExportReportDialog dlg =
            new ExportReportDialog(shell, view.getReportEntry().getName());
        if (dlg.open() == Window.OK) {
            String msg;
            Vector entries = dlg.getSelectedReports();
            // A cancelled dialog or an empty selection exports nothing.
            if (entries == null || entries.size() == 0)
                return;
            
            String format = dlg.getExportFormat();
            String outDir = dlg.getOutputDirectory();

            // The match ignores case and includes the leading dot, so ".XLS" also takes this path.
            // It runs on the calling thread with no progress dialog and returns before the error
            // handling below.
            if (format.equalsIgnoreCase(".xls") || format.equalsIgnoreCase(".txt")) {
                ExportXlsReport r = new ExportXlsReport(entries, format, outDir);
                r.run();
                return;
            }

            ExportRunnable expRunnable =
                new ExportRunnable(entries, format, outDir);

            try {
                ProgressMonitorDialog progressdlg =
                    new ProgressMonitorDialog(
                        Display.getCurrent().getActiveShell());
                // Passing true, true forks the runnable onto a worker thread and enables the
                // Cancel button. Exceptions thrown by the runnable come back to the catch blocks
                // here.
                progressdlg.run(true, true, expRunnable);
            } catch (InvocationTargetException e) {

                // When the exception carries no text, a generic hint about files already being
                // open is shown instead.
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
            } catch (InterruptedException e) {
                // This branch is reached when the runnable throws after the user cancels, and its
                // message text comes from ReportMessages.
                MessageDialog.openInformation(
                    Display.getCurrent().getActiveShell(),
                    "Export Cancelled",
                    e.getMessage());
            }
        }
    }

    public void selectionChanged(IAction arg0, ISelection arg1) {
    }

    public void init(IViewPart arg0) {
    }

    public void setInitializationData(
        IConfigurationElement config,
        String propertyName,
        Object data)
        throws CoreException {
            // Without data the report ID keeps its previous value, and data that is not a String
            // fails the cast.
            if (data != null) {
                this.reportId = (String)data;
            }            
    }

    /**
     * Exports the entries in order and counts one unit of work per exported report. A failure on
     * one entry is reported, and the loop moves on to the next entry instead of stopping.
     */
    private class ExportRunnable implements IRunnableWithProgress {

        private String format;
        private Vector reportEntries;
        private String outDir;
        private IProgressMonitor monitor;

        public ExportRunnable(Vector entries, String format, String outDir) {
            this.reportEntries = entries;
            this.format = format;
            this.outDir = outDir;
        }

        public void run(IProgressMonitor pm)
            throws InvocationTargetException, InterruptedException {
            monitor = pm;
            // Total work equals the entry count, so three entries give three units, with one
            // reported by worked(1) after each export.
            monitor.beginTask("Export Reports", reportEntries.size());
            for (int i = 0; i < reportEntries.size(); i++) {
                try {
                    ReportEntry entry = (ReportEntry) reportEntries.get(i);
                    // The clone is a separate object, so the setters and the background build
                    // below act on it rather than on the report object held by the entry.
                    JasperScreenReport fReport =
                        (JasperScreenReport) ((JasperScreenReport) ((ReportEntry) reportEntries.get(i)).getReport()).clone();
                    fReport.setReportBase(entry.getBaseName());
                    fReport.setReportName(entry.getName());
                    fReport.setReportsDir(entry.getReportDir());
                    IReportSettings fSettings =
                        entry.getReportFactory().getSettings();

                    // The settings come from the entry's report factory and are put into printing
                    // format only around the build call.
                    fSettings.setFormatForPrinting(true);
                    
                    fReport.setBackgroundMode(true);
                    // The build gets a NullProgressMonitor, so progress and cancellation inside
                    // one report's build are not tracked by the dialog.
                    fReport.build(
                        PrimaryAnalysisModelManager.getWorkbook(),
                        fSettings,
                        new NullProgressMonitor());                        
                    fSettings.setFormatForPrinting(false);
                    
                    // The print is fetched before dispose is called on the cloned report.
                    JasperPrint rpt = fReport.getReport();
                    fReport.dispose();
                    try {
                        String fileName = entry.getFileName();

                        // For example, outDir "/out", fileName "sales" and format ".pdf" give
                        // "/out/sales.pdf" on a system whose separator is '/'.
                        String destFile =
                            outDir + File.separatorChar + fileName + format;

                        monitor.subTask("Exporting " + destFile);
                        // A format other than .html or .pdf writes no file, yet the entry still
                        // counts as worked.
                        if (format.equalsIgnoreCase(".html")) {
                            JasperExportManager.exportReportToHtmlFile(rpt, destFile);
                        } else if (format.equalsIgnoreCase(".pdf")) {
                            JasperExportManager.exportReportToPdfFile(rpt, destFile);
                        }
                        
                        fReport.setBackgroundMode(false);
                    } catch (JRException e) {
                        final String msg = e.getMessage()
                                + " \nFiles may be already opened. Please close it before exporting.";
                        // the runnable runs on a worker thread: the dialog opens on the UI thread
                        Display.getDefault().syncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openError(
                                    Display.getCurrent().getActiveShell(),
                                    "Export error",
                                    msg);
                            }
                        });
                        // Continuing skips both the cancel check and the worked tick for this
                        // entry.
                        continue;
                    }

                } catch (ReportBuildException | CloneNotSupportedException e1) {
                    // Build and clone failures are printed only to standard error, and the entry
                    // is skipped without counting its work.
                    e1.printStackTrace();
                    continue;
                }
                // Check if it's cancelled
                if (pm.isCanceled()) {
                    // Cancellation is checked only after an entry finishes without an exception. A
                    // cancel made during a failing entry is still caught by the check after the
                    // loop.
                    break;
                }
                pm.worked(1);
            }
            monitor.done();
            // Turning cancellation into an InterruptedException sends control to the caller's
            // cancel branch, which shows the information dialog.
            if (monitor.isCanceled()) {
                throw new InterruptedException(ReportMessages.getString("ExportReportAction.cancel"));
            }
        }
    }
}
