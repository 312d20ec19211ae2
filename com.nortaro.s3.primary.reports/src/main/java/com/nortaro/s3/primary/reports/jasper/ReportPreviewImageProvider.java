/*
 * Adds paging to the report image provider for print preview, and carries the report entry that
 * the previewed report came from.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.ui.components.pages.IPagedImageProvider;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.swt.graphics.Device;

public class ReportPreviewImageProvider extends ReportImageProvider
		implements IPagedImageProvider {

	private ReportEntry reportEntry;

	public ReportPreviewImageProvider(Device device, JasperPrint report,
			ReportEntry reportEntry) {
		super(device, report);
		this.reportEntry = reportEntry;
	}

	public void setPageNumber(int pageNumber) {
		if (pageNumber != this.pageNumber) {
			super.setPageNumber(pageNumber);
			// The superclass only drops the image; setting the flag as well makes the render
			// thread draw the new page without waiting for another getImage call.
			needNewImage = true;
			System.out.println("Set page " + pageNumber + " " + report.getName());
		}
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getNumPages() {
		return report.getPages().size();
	}

	public ReportEntry getReportEntry() {
		return reportEntry;
	}
}
