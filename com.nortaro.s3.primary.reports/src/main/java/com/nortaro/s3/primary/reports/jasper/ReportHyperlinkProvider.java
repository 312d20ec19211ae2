/*
 * Maps points on a rendered JasperReports page to hyperlinks. refreshLinks caches the current
 * page's hyperlink elements whose type is not 1, and getHyperlinkText hit-tests the cached
 * rectangles. getHyperlinkObject turns a trace link's reference into the matching sample of the
 * active workbook's first sample group. The constructor does not fill the cache, so setPage or
 * refreshLinks must run before any link can be found.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.ui.components.pages.IPageViewHyperlinkProvider;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JRPrintPage;

public class ReportHyperlinkProvider implements IPageViewHyperlinkProvider {
	private JRPrintPage currentPage;
	private LinkedList links = new LinkedList();
	/**
	 * Prefix put before each link reference; getHyperlinkObject splits on it to recover the
	 * reference.
	 */
	public static final String JUMP_TO_TRACE_HYPERLINK = "Link to trace: ";  //$NON-NLS-1$
	
	public ReportHyperlinkProvider(JRPrintPage page) {
		currentPage = page;
	}
	
	
	public void setPage(JRPrintPage page) {
		currentPage = page;
		refreshLinks();
	}
	
	/**
	 * Returns null only when no page is set. A hit includes the left and top edges but excludes
	 * the right and bottom, so a link at x=10 with width 20 covers x from 10 to 29. The first
	 * match in element order wins, and a miss returns the "no link here" text.
	 */
	public String getHyperlinkText(int x, int y) {
		if (currentPage == null) {return null;}
		JRPrintHyperlink aLink = null;
		for (Iterator i = links.iterator(); i.hasNext();) {
			JRPrintElement link = (JRPrintElement)i.next();
			if ((x >= link.getX()) 
					&& (x < (link.getX() + link.getWidth()))
					&& (y >= link.getY())
					&& (y < (link.getY() + link.getHeight()))) {
				aLink = (JRPrintHyperlink)link;
				break;
			}
		}
		
		if (aLink != null) {return JUMP_TO_TRACE_HYPERLINK + aLink.getHyperlinkReference();}
		return "no link here"; //$NON-NLS-1$
	}
	
	/**
	 * For example, the text "Link to trace: sample1" splits into "" and "sample1", and the second
	 * part is compared case-insensitively with sample locations. The result is null when no sample
	 * matches or when the text is not a trace link.
	 */
	public Object getHyperlinkObject(int x, int y) {
		String link = getHyperlinkText(x, y);
		Object result = null;
		if (link != null && link.startsWith(JUMP_TO_TRACE_HYPERLINK)) {
			String data[] = link.split(JUMP_TO_TRACE_HYPERLINK);
			if (data.length > 1) {
				String traceName = data[1];
				ISampleHandle[] samples = PrimaryAnalysisModelManager.getWorkspace().getActiveWorkbook().getSampleGroups()[0].getSamples();
				for (int i = 0; i < samples.length; i++) {
					if (samples[i].getLocation().equalsIgnoreCase(traceName)) {
						result = samples[i];
						break;
					}
				}
			}
		}
		return result;
	}
		
	
	/**
	 * Only prints the link text to standard output.
	 */
	public void activateHyperlink(int x, int y) {
		String link = getHyperlinkText(x, y);
		
		if (link == null) {
			System.out.println("no link to activate"); //$NON-NLS-1$
		} else {
			System.out.println("activate " + link);			 //$NON-NLS-1$		
		}
		
	}
	
	
	/**
	 * Clears the cache first so that elements from the previous page are no longer hit-tested.
	 */
	public void refreshLinks() {
		links.clear();
		if (currentPage != null) {
			List elements = currentPage.getElements();
			if (elements != null) {
				for (Iterator i = elements.iterator(); i.hasNext();) {
					JRPrintElement element = (JRPrintElement)i.next();
					if ((element instanceof JRPrintHyperlink) && (((JRPrintHyperlink)element).getHyperlinkType() != 1)) {
						links.add(element);
					}
				}
			}
		}
	}

}
