/*
 * Sends the reports chosen in a PrintReportDialog to a printer. The dialog opens on the SWT
 * thread, and the AWT print dialog then runs on the Swing event thread. If that dialog is
 * accepted, PrintRunnable goes back to the SWT display, builds each selected report and prints it
 * as a Book in which every page shares one page format sized to that report. ReportPrintable
 * renders each page requested by the printer job through JasperReports' Graphics2D exporter.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.PrintReportDialog;
import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.model.IScreenReport;
import com.nortaro.s3.ui.components.S3ImageRegistry;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * command to take the current view and port it to a printer
 */
public class PrintReportAction extends ReportViewAction {

	public PrintReportAction(JasperReportView view) {
		super(view,S3ImageRegistry.getImageDescriptor("print.gif")); //$NON-NLS-1$
		setText(ReportMessages.getString("PrintReportAction.0")); //$NON-NLS-1$
		setToolTipText(ReportMessages.getString("PrintReportAction.2")); //$NON-NLS-1$
	}

	
	/**
	 * Enabled whenever the current report is not disabled.
	 */
	@Override
	protected void handleReportChanged() {
		IScreenReport report = view.getReport();
		setEnabled(!report.isDisabled());
	}

	/**
	 * Does nothing further unless the dialog closed with PRINT_BUTTON. The selected ReportEntry
	 * objects are then passed on.
	 */
	public void run() {
		// todo is there a better way to setup the printer?
		Shell sh = view.getViewSite().getShell();
		PrintReportDialog dlg = new PrintReportDialog(sh, view.getReportEntry().getName(),"Print", "Print");  //$NON-NLS-1$ //$NON-NLS-2$
		if (dlg.open() != PrintReportDialog.PRINT_BUTTON) {return;} //bail 

		Vector selectedReports = dlg.getSelectedReports();
		setupPrint(sh,selectedReports);
	}
	
	/**
	 * A lookup with null flavor and null attributes lists every print service. If there is none,
	 * an error dialog is shown and nothing reaches the Swing thread. The work is handed to the SWT
	 * thread through asyncExec because PrintRunnable calls BusyIndicator.showWhile, which runs on
	 * the display's thread.
	 */
	protected void setupPrint(Shell sh, final Vector selectedReports) {				
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		if (printServices == null || printServices.length == 0) {
			String alertText = ReportMessages.getString("PrintReportAction.6"); //$NON-NLS-1$
			MessageDialog.openError(sh,
				ReportMessages.getString("PrintReportAction.5"), //$NON-NLS-1$
				alertText);
			return;
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PrinterJob pJob = PrinterJob.getPrinterJob();
				pJob.defaultPage();
				
				
				if (pJob.printDialog()) {
					Display d = PrintReportAction.this.view.getViewPanel().getDisplay();
					Runnable printRunnable = new PrintRunnable(d, selectedReports, pJob);
					d.asyncExec(printRunnable);
				}
			}
		});
	}

	/**
	 * Adapts one JasperPrint to AWT's Printable interface by exporting the requested page into the
	 * printer's Graphics2D.
	 */
	private static class ReportPrintable implements Printable {

		private JasperPrint report;
		private int pageIndex = 0;
		private int pageOffset = 0;
		
	    public ReportPrintable(JasperPrint aReport) {
	        report = aReport;
	    }

	    /**
	     * An interrupted thread ends the job with a PrinterException. The index, shifted by
	     * pageOffset, is bounds-checked against the page list, and an out-of-range index returns
	     * NO_SUCH_PAGE. An export failure is printed and rethrown as a PrinterException carrying
	     * its message.
	     */
	    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
			if (Thread.currentThread().isInterrupted()) {
				throw new PrinterException("Current thread interrupted."); //$NON-NLS-1$
			}
			pageIndex += pageOffset;
			if (pageIndex >= 0 && pageIndex < report.getPages().size()) {
				try {
					JRGraphics2DExporter exporter = new JRGraphics2DExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT, report);
					exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, (Graphics2D)graphics);
					exporter.setParameter(JRGraphics2DExporterParameter.PAGE_INDEX, new Integer(pageIndex));
					exporter.exportReport();
					return PAGE_EXISTS;
				} catch (JRException e) {
					e.printStackTrace();
					throw new PrinterException(e.getMessage());
				}
			}
			return NO_SUCH_PAGE;
		}
	}
	/**
	 * Matches printer names case-insensitively and returns null when none matches.
	 */
	private PrintService getPrintService(String name) {
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < printServices.length; i++) {
			PrintService svc = printServices[i];
			if (svc.getName().equalsIgnoreCase(name)) {
				return svc;
			}
		}
		
		return null;
	}
	

	/**
	 * Carries the display, the selected entries and the job accepted in the print dialog. It runs
	 * on the SWT thread because it shows a busy indicator there.
	 */
	private static class PrintRunnable implements Runnable {

	    private Display display;

	    private Vector selectedReports;

	    private PrinterJob printJob;
	    
		public PrintRunnable(Display display, Vector selectedReports, PrinterJob aJob) {
			this.display = display;
			this.selectedReports = selectedReports;
			this.printJob = aJob;
	    }

	    public void run() {
	    	BusyIndicator.showWhile(display, new Runnable() {
	            public void run() {
	    			// Each entry's report gets its directory, base name, name and the plugin
	    			// output directory before it is built. An entry whose build returns null is
	    			// skipped without a message.
	    			for (int i = 0; i < selectedReports.size(); i++) {
						ReportEntry entry = (ReportEntry)selectedReports.get(i);

						JasperScreenReport report = (JasperScreenReport)entry.getReportFactory().getReport();
						report.setReportsDir(entry.getReportDir());
						report.setReportBase(entry.getBaseName());
						report.setReportName(entry.getName());
	    				report.setOutputDir(ReportsPlugin.getDefault().getOutputDir());

						JasperPrint jasperPrint = ReportPrintUtil.buildPrintableReport(report, entry.getReportFactory().getSettings(), new NullProgressMonitor());
						if (jasperPrint == null) continue;
							
						// Each report starts from a fresh default page format, so one report's
						// paper size does not carry into the next.
						PageFormat pageFormat = printJob.defaultPage();
						Paper caPaper = pageFormat.getPaper();
						ReportPrintable printer = new ReportPrintable(jasperPrint);
						
		    			// Report page dimensions are used directly as Paper units, with the
		    			// imageable area starting at 0,0. For landscape, width and height are
		    			// swapped: an 842-wide, 595-high report gives 595 by 842 paper, and
		    			// PageFormat applies the rotation. Any other orientation value keeps the
		    			// default paper.
		    			switch (jasperPrint.getOrientation()) {
		    	        	case JRReport.ORIENTATION_PORTRAIT:
		    					System.out.println("-- PORTRAIT HERE --"); //$NON-NLS-1$
		    	        		pageFormat.setOrientation(PageFormat.PORTRAIT);
		    	        		caPaper.setSize(jasperPrint.getPageWidth(),
		    	        		jasperPrint.getPageHeight());
		    	                caPaper.setImageableArea(0, 0, jasperPrint.getPageWidth(),
		    	        				jasperPrint.getPageHeight());
		    	        		break;
		    	        	case JRReport.ORIENTATION_LANDSCAPE:
		    					System.out.println("--LANDSCAPE HERE --"); //$NON-NLS-1$
		    					pageFormat.setOrientation(PageFormat.LANDSCAPE);
		    		            caPaper.setSize(jasperPrint.getPageHeight(),
		    	        				jasperPrint.getPageWidth());
		    		            caPaper
		    						.setImageableArea(0, 0, jasperPrint.getPageHeight(), jasperPrint
		    								.getPageWidth());
		    	        		break;
		    	        	default:
		    	        		break;
		    	        }
		    			pageFormat.setPaper(caPaper);
		                // Every page of the report gets the same printable and format, so the job
		                // asks ReportPrintable for pages 0 to n-1.
		                java.awt.print.Book book = new java.awt.print.Book();
		                book.append(printer, pageFormat, jasperPrint.getPages().size());
						printJob.setJobName(jasperPrint.getName());
						printJob.setPageable(book);
						// Each report is a separate print call on the same job. A failure is
						// printed, and the loop moves on to the next report.
						try {
							printJob.print();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
	                }
	            }
	        });
	    }
	}
}
