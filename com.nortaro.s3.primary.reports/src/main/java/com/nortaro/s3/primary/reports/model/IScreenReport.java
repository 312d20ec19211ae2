package com.nortaro.s3.primary.reports.model;

import com.nortaro.s3.ui.components.pages.IPageViewHyperlinkProvider;
import com.nortaro.s3.ui.components.pages.IScalableImageProvider;

/**
 * A screen report is a type of report that contains one or more
 * pages (like a spreadsheet) and can be displayed on the screen.
 */
public interface IScreenReport {
	
	/**
	 * Get a IScalableImageProvider for this report.
	 * @return
	 */
	public IScalableImageProvider getImageProvider();
	
	/**
	 * Get a hyperlinkProvider for this report.
	 * @return
	 */
	public IPageViewHyperlinkProvider getHyperlinkProvider();
	
	/**
	 * Set the hyperlinkProvider for this report.
	 * @param hyperlinkProvider
	 */
	public void setHyperlinkProvider(IPageViewHyperlinkProvider hyperlinkProvider);
	
	/**
	 * Add report change listener.
	 * @param listener
	 */
	public void addChangeListener(IScreenReportListener listener);
	
	/**
	 * Remove report change listener.
	 * @param listener
	 */
	public void removeChangeListener(IScreenReportListener listener);
	
	/**
	 * Return the number of pages in the report.
	 * 
	 * @return The number of pages in the report.
	 */
	public int getNumPages();

	/**
	 * Gets the current page number, zero-based.
	 * @return A integral value in the range 0 .. nPages-1.
	 */
	public int getCurrentPageNumber();

	/**
	 * Tells this report what page we're on.
	 * @param pageNo An integral value in the range 0 .. nPages-1.
	 */
	public void setCurrentPageNumber(int pageNo);

	/**
	 * Tells if the report is disabled (i.e. greyed out).
	 * @return
	 */
	public boolean isDisabled();

	/**
	 * Carries out a disable of the report.
	 */
	public void setDisabled(boolean isDisabled);

	/**
	 * Clean up this report.
	 */
	public void dispose();

	/**
	 * @return true if the report is "out of date"
	 * with respect to the workbook or settings.
	 */
	public boolean isDirty();

	/**
	 * Set whether the report is out of date or not.
	 * @param isDirty
	 */
	public void setDirty(boolean isDirty);
	
}
