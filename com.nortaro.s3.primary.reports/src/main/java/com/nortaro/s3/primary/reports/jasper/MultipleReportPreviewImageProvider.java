/*
 * Presents several report entries as one continuous run of pages and builds the printable report
 * for an entry only when one of its pages is shown. The constructor calls calculatePagination,
 * which flattens every entry's page count into a table mapping each global page to an entry and a
 * local page, then builds a preview for the first entry. When a page in a different entry is
 * chosen, the current ReportPreviewImageProvider is disposed and a new one is built under a busy
 * cursor. Update events from the inner provider are forwarded to this provider's own listeners.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.ui.components.pages.IImageProviderListener;
import com.nortaro.s3.ui.components.pages.IPagedImageProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Pages through several reports as if they were one, building the
 * printable report for an entry when one of its pages is shown.
 *
 */
 
public class MultipleReportPreviewImageProvider implements IPagedImageProvider {
	
	
	/**
	 * Global, zero-based page index across all entries. It starts at 0, and setPageNumber ignores
	 * a request equal to it, so page 0 is not rebuilt at startup.
	 */
	private int pageNumber;

	ReportEntry[] reportEntries;

	private int numPages;

	private ReportPreviewImageProvider imageProvider;

	private ReportEntry currentReport;

	/**
	 * Slot i holds the entry and local page for global page i. For example, entries with 3 and 2
	 * pages give 5 slots, and slot 3 maps to the second entry's page 0.
	 */
	private PageToReportEntry[] pageToReportEntry;

	/**
	 * The last image handed out. It is freed on each page change and on dispose.
	 */
	private Image image;
	private HashSet listeners;
	
	private Shell shell;
	

	/**
	 * Size reported by getOriginalSize while no inner provider exists.
	 */
	private static final Rectangle NULL_SIZE = new Rectangle(0, 0, 20, 20);

	JasperPrint printReport;

	class PageToReportEntry {
		ReportEntry entry;
		int pageNum;
	}
	
	/**
	 * Relays inner-provider updates to this provider's listeners. It is subscribed again on every
	 * new inner provider.
	 */
	private IImageProviderListener listener = new IImageProviderListener() {
		public void imageUpdated() {
			notifyListeners();
		}
	};


	public MultipleReportPreviewImageProvider(Shell shell, ReportEntry[] reports, ReportEntry current) {
		this.reportEntries = reports;
		this.shell = shell;
		this.currentReport = current;
		listeners = new HashSet();
		calculatePagination();
	}
	

	/**
	 * builds the printable report for a single report entry
	 */
	private class ReportBuilder implements Runnable {
		/**
		 * Read by createImageProvider once BusyIndicator.showWhile returns; it stays null if run
		 * did not complete.
		 */
		public JasperPrint report;
		private ReportEntry entry;
		
		public ReportBuilder(ReportEntry entry) {
			this.entry = entry;
		}
		
		/**
		 * Sets the entry's base name, name and directory on its report before building it with the
		 * entry's settings. The progress monitor reports nowhere.
		 */
		public void run(){
			JasperScreenReport jasperReport = (JasperScreenReport)entry.getReportFactory().getReport();
			jasperReport.setReportBase(entry.getBaseName());
			jasperReport.setReportName(entry.getName());
			jasperReport.setReportsDir(entry.getReportDir());
			report = ReportPrintUtil.buildPrintableReport(jasperReport, entry.getReportFactory().getSettings(), new NullProgressMonitor());
		}
	}
	
	/**
	 * Builds the report on the calling thread while the busy cursor shows, wraps it in a new inner
	 * provider and subscribes the relay listener. Callers dispose any previous inner provider
	 * first, as setPageNumber does.
	 */
	private void createImageProvider(ReportEntry reportEntry) {
		ReportBuilder builder = new ReportBuilder(reportEntry);
		BusyIndicator.showWhile(shell.getDisplay(), builder);
		printReport = null;
		printReport = builder.report;
		imageProvider = new ReportPreviewImageProvider(shell.getDisplay(), printReport, reportEntry);
		
		imageProvider.addUpdateListener(listener);
	}


	public int getPageNumber() {		
		return pageNumber;
	}


	/**
	 * With entries of 3 and 2 pages, moving from page 1 to page 3 releases the image, finds that
	 * slot 3's entry differs from the inner provider's entry, rebuilds, selects inner page 0 and
	 * then notifies listeners.
	 */
	public void setPageNumber(int pageNumber) {
		if(pageNumber!=this.pageNumber && pageNumber<numPages){
			releaseImage();
			if (pageToReportEntry[pageNumber].entry != imageProvider.getReportEntry()) {
				imageProvider.dispose();
				imageProvider = null;
				createImageProvider(pageToReportEntry[pageNumber].entry);
			}
			
			imageProvider.setPageNumber(pageToReportEntry[pageNumber].pageNum);
			
			this.pageNumber = pageNumber;
			notifyListeners();
			System.gc();
		}		
		
	}

	public int getNumPages() {
		return numPages;
	}


	/**
	 * Page counts come from each entry's screen report. The final step indexes reportEntries[0],
	 * so at least one entry is required.
	 */
	private void calculatePagination() {
		ArrayList pgToEntryList = new ArrayList();
		
		this.numPages = 0;
		for(int i = 0 ; i < reportEntries.length; i++) {

			int nPages = reportEntries[i].getReport().getNumPages();
			this.numPages += nPages;
			for(int j = 0; j < nPages; j++) {
						PageToReportEntry pageToEntry = new PageToReportEntry();
						pageToEntry.entry = reportEntries[i];
						pageToEntry.pageNum = j;	
						pgToEntryList.add(pageToEntry);
					}
		}

		pageToReportEntry = (PageToReportEntry[])pgToEntryList.toArray(new PageToReportEntry[0]);
	
		createImageProvider(reportEntries[0]);
	}


	/**
	 * Keeps the returned image so that releaseImage and dispose can free it.
	 */
	public Image getImage(double zoomFactor) {
		image = imageProvider.getImage(zoomFactor);
		return image;
	}

	public Rectangle getOriginalSize() {
		if (imageProvider == null) {
			return NULL_SIZE;
		}
		return imageProvider.getOriginalSize();
	}


	/**
	 * Frees the last image and the inner provider; registered listeners stay in place.
	 */
	public void dispose() {
		if (image != null) {
			image.dispose();
		}
		if (imageProvider != null) {
			imageProvider.dispose();
			imageProvider = null;
		}
		if (printReport != null) {
			printReport = null;
		}

		
	}
	
	public void addUpdateListener(IImageProviderListener listener) {
		this.listeners.add(listener);
	}
	
	
	public void removeUpdateListener(IImageProviderListener listener) {
		this.listeners.remove(listener);
	}
	
	
	/**
	 * The listeners sit in a HashSet, so the notification order is unspecified and a listener
	 * added twice is called once.
	 */
	protected void notifyListeners() {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			IImageProviderListener listener = (IImageProviderListener)i.next();
			listener.imageUpdated();
		}
	}
	
	private void releaseImage() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}
}
