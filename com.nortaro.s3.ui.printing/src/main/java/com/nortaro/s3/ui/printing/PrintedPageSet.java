/*
 * Collects the pages of one print job and drives their lifecycle. The constructor takes the
 * renderer's medium and creates an unopened shell on the current display for page widgets; init
 * has the subclass fill the list through createPages and then calls init on each page; render
 * hands the whole set to the renderer; dispose releases every page and then the shell.
 */
package com.nortaro.s3.ui.printing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class PrintedPageSet {

	// members
	protected IPageSetRenderer renderer;
	protected IPrintMedium medium;

	protected String jobName;
	protected List pages;

	private Shell printerShell;
	
	// construction and initialization
	protected PrintedPageSet(String jobName,
			IPageSetRenderer renderer) {
		this.jobName = jobName;
		this.renderer = renderer;
		medium = renderer.getPrintMedium();

		pages = new ArrayList();
		
		// The shell must exist before createPages, since subclasses pass getPrinterShell to each
		// new page.
		createShell();
	}
	

	public String getJobName() {
		return jobName;
	}

	protected void createShell() {
		printerShell = new Shell(Display.getCurrent());
	}
	
	protected Shell getPrinterShell() {
		return printerShell;
	}
	
	public List getPages() {
		return pages;
	} // getPages

	public Iterator pageIterator() {
		return pages.iterator();
	} // pageIterator

	public int getNumPages() {
		return pages.size();
	}

	protected abstract void createPages();
	
	protected void addPage(PrintedPage page) {
		pages.add(page);
	}

	/**
	 * Adds the same page objects the other set holds, so both lists then refer to them; a null set
	 * is ignored.
	 */
	protected void addPageSet(PrintedPageSet thePageSet) {
		if (thePageSet == null) return;
			
		pages.addAll(thePageSet.getPages());
	}
	
	protected void addPages(PrintedPage[] newPages) {
		for (int p = 0; p < newPages.length; p++) {
			pages.add(newPages[p]);
		}
	}


	public void init() {
		createPages();
		
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			PrintedPage page = (PrintedPage) i.next();
			page.init();
		}
	} // init

	public void render() {
		renderer.render(this);
	} // render

	public void dispose() {
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			PrintedPage page = (PrintedPage) i.next();
			page.dispose();
		} // i iteration
		
		printerShell.dispose();

	} // dispose

}
