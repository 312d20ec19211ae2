/*
 * Builds the page set for printing one sample's sequence. createPages substitutes default set
 * options when setEpgOptions was not called first. It asks calculateNumPages for the page count,
 * which is one page here, and clamps the requested first and last pages into the range 0 to nPages
 * - 1. It then adds one SequencePage per page in that range, each with its own options copied from
 * the set options and labelled i + 1 of nPages.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PrintedPageSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Creates a sequence EPG page set.
 * 
 * 
 */
public class SequencePageSet extends PrintedPageSet {

	private ISampleHandle handle;
	/**
	 * Read only by createPages, so it must be set beforehand to take effect.
	 */
	private EpgPageSetOptions epgOptions;
	private int firstPage;
	private int lastPage;

	
	/**
	 * Constructor.
	 */
	public SequencePageSet(String theJobName, IPageSetRenderer theRenderer, ISampleHandle theHandle) {
		super(theJobName, theRenderer);
		this.setHandle(theHandle);
	}
	
	public void setEpgOptions(EpgPageSetOptions theOptions){
		this.epgOptions = theOptions;
	}


	/**
	 * Adds one sequence page for each page in the requested page range.
	 */
	protected void createPages() {
		if(this.epgOptions == null){
			this.epgOptions = new EpgPageSetOptions();
		}
		// Always 1, because calculateNumPages ignores its arguments.
		int nPages = calculateNumPages(this.epgOptions, this.handle); //n pages for the entire set
		// Worked example with nPages = 1: a first page of -1 becomes 0, and a first page of 5
		// becomes 0 through the next line. A last page of -1 becomes 0, so exactly one page is
		// added.
		int firstPage = (this.epgOptions.getFirstPage() >= 0) ? this.epgOptions.getFirstPage() : 0;
		if(firstPage >= nPages) firstPage = nPages - 1;
		int lastPage = (this.epgOptions.getLastPage() < nPages) ? 
			this.epgOptions.getLastPage() : nPages - 1;
		if(lastPage == -1) lastPage = nPages - 1;
		for(int i = firstPage; i <= lastPage; i++){
			System.out.println("At SequencePageSet.createPages() i=" + i + "; firstPage=" + firstPage + ";" +
					" lastPage=" + lastPage + "; nPages=" + nPages);
			// A fresh options object per page keeps setPageNumber on one page from changing the
			// others.
			EpgPageOptions options  = createEpgPageOptions(epgOptions);
			options.setPageNumber(i);
			
			// Pages are numbered from zero in the range but shown from one, so page 0 prints as "1
			// of 1".
			this.addPage(new SequencePage(this.getPrinterShell(), this.renderer, 
					options, this.handle, i + 1, nPages));
		}
	}
	
	/**
	 * Copies the margins from the set's page options. pointsPerPanel comes from the static
	 * TracePageSetOptions value rather than from the set options. uniformYModel is always cleared
	 * to null.
	 */
	protected EpgPageOptions createEpgPageOptions(EpgPageSetOptions theSetOptions){
		EpgPageOptions options = new EpgPageOptions();
		options.panelsPerPage = theSetOptions.getPanelsPerPage();
		options.pointsPerPanel = TracePageSetOptions.getPointsPerPanel();
		options.leftMargin = theSetOptions.getPageOptions().leftMargin;
		options.rightMargin = theSetOptions.getPageOptions().rightMargin;
		options.topMargin = theSetOptions.getPageOptions().topMargin;
		options.bottomMargin = theSetOptions.getPageOptions().bottomMargin;
		options.isUniformYScale = theSetOptions.isUniformYScale();
		options.uniformYModel = null;
		options.isShowQvBars = theSetOptions.isShowQvBars();
		options.isShowQvValues = theSetOptions.isShowQvValues();
		return options;
	}
	
	/**
	 * Returns 1 whatever the options or sample.
	 */
	public static int calculateNumPages(EpgPageSetOptions options,ISampleHandle handle){
		//always a single page
		return 1;
	}

	protected ISampleHandle getHandle() {
		return this.handle;
	}

	protected void setHandle(ISampleHandle theHandle) {
		this.handle = theHandle;
	}

	public int getFirstPage() {
		return this.firstPage;
	}

	public void setFirstPage(int theFirstPage) {
		this.firstPage = theFirstPage;
	}

	public int getLastPage() {
		return this.lastPage;
	}

	public void setLastPage(int theLastPage) {
		this.lastPage = theLastPage;
	}
}
