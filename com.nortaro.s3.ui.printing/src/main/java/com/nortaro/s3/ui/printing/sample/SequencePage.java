/*
 * Builds one printed sequence page for a sample as three stacked painter panels: a header, a
 * sequence body and a footer. createPanels first resolves the page options into epgOptions, then
 * derives x and y scale factors from the print medium's DPI. Each panel gets the medium's image
 * device, both scales and GridData with a height hint scaled by yScale. The footer shows the page
 * index and total count stored by the constructor. The footer type depends on whether the sample's
 * sequence has quality values and QV bars are requested. dispose releases each created panel
 * before the inherited cleanup.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PainterPanel;
import com.nortaro.s3.ui.printing.PanelPage;
import com.nortaro.s3.ui.printing.PrintedPageOptions;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * Renders a sequence page for a sample, made of a header, a sequence body and a footer panel.
 */
public class SequencePage extends PanelPage {

	/**
	 * The name associated with this type of page. This name is printed in the footer.
	 */
	protected static final String PAGE_NAME = PrintingPlugin.getResourceString("printTrace_seqPage_name"); //$NON-NLS-1$

	/**
	 * The number of painter panels that this class uses. 
	 * 
	 */
	private static final int TOTAL_PANEL_COUNT = 3;
	
	/**
	 * Sample that feeds all three panels; the body panel reads it through getTraceHandle, while
	 * the header and footer take the field directly.
	 */
	protected ISampleHandle traceHandle;
	
	/**
	 * Null until createEpgOptions runs at the start of createPanels; createPanels reads
	 * isShowQvBars from it.
	 */
	private EpgPageOptions epgOptions;
	private TracePageSetOptions traceOptions;
	/**
	 * Shown in the footer as the current page number; SequencePageSet passes a 1-based value.
	 */
	private int pageIndex;
	private int totalPageCount;
	

	
	/**
	 * Single-page form: the footer reads page 1 of 1.
	 */
	public SequencePage(Shell thePrinterShell, IPageSetRenderer theRenderer, PrintedPageOptions theOptions,
			ISampleHandle theHandle) {
		this(thePrinterShell, theRenderer, theOptions, theHandle, 1, 1);
	}
	

	public SequencePage(Shell thePrinterShell, IPageSetRenderer theRenderer, PrintedPageOptions theOptions,
			ISampleHandle theHandle, int thePageIndex, int theTotalPageCount) {
		super(thePrinterShell, theRenderer, theOptions);
		setTraceHandle(theHandle);
		setPageIndex(thePageIndex);
		setTotalPageCount(theTotalPageCount);
	}
	
	/**
	 * Resolves options into one of three cases: no options gives fresh defaults, an EpgPageOptions
	 * is reused as the same object so later changes are shared, and any other options type is
	 * converted through createDefault.
	 */
	private void createEpgOptions(){
		if(options == null){
			epgOptions = new EpgPageOptions();
		}
		else if(options instanceof EpgPageOptions){
			epgOptions = (EpgPageOptions)options;
		}
		else{
			epgOptions = EpgPageOptions.createDefault(options);
		}
	}


	/**
	 * Creates the necessary painter panels.
	 */
	protected void createPanels() {
		this.createEpgOptions();
		// Worked example: at 300 x 300 dpi, xScale = 300 / 86.0 ≈ 3.49 and yScale = 3.0, so the
		// header height hint below is (int)(60.0 * 3.0) = 180.
		Point dpi = this.medium.getDPI();
		double xScale = dpi.x / 86.0;
		double yScale = dpi.y / 100.0;
		// Slot 0 holds the header, slot 1 the body and the last slot the footer, so the array
		// length must stay three.
		this.panels = new PainterPanel[TOTAL_PANEL_COUNT];
		
		//first panel the header
		this.panels[0] = new TraceHeaderPanel(this.getContentArea(), this.renderer.getResourceRegistry(), 
				this.traceHandle,true);
		this.panels[0].setImageDevice(this.medium.getDevice());
		this.panels[0].setXscale(xScale); this.panels[0].setYscale(yScale);
		this.panels[0].layoutChildren();
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = (int) (60.0 *yScale);
		this.panels[0].setLayoutData(data);
		this.panels[0].setDrawLowerLine(true);
		
		//second, the main body
		
		boolean isQvSupported = isQvSupported(traceHandle);
		// The body takes its QV-bar flag straight from the options; the support check above only
		// affects which footer is chosen.
		this.createBodyPanel(1, xScale, yScale, this.epgOptions.isShowQvBars);
		//third, the footer

		{
			// With three panels this is slot 2.
			int index = this.panels.length - 1;

			// Both conditions must hold: for example, QV bars requested for a sample without a
			// sequence still gets the plain footer.
			boolean deckQvsForFooter = isQvSupported && this.epgOptions.isShowQvBars;

			if (deckQvsForFooter) {
				this.panels[index] = new TraceLegendFooterPanel(this
					.getContentArea(), this.renderer.getResourceRegistry(),
					this.traceHandle, PAGE_NAME, this.getPageIndex(),
					this.getTotalPageCount(), true, true);
			} else {
				this.panels[index] = new TraceFooterPanel(this.getContentArea(),
					this.renderer.getResourceRegistry(), this.traceHandle, PAGE_NAME,
					this.getPageIndex(), this.getTotalPageCount(), true);
			}

			this.panels[index].setImageDevice(this.medium.getDevice());
			this.panels[index].setXscale(xScale);
			this.panels[index].setYscale(yScale);
			this.panels[index].layoutChildren();
			data = new GridData(GridData.FILL_HORIZONTAL);
			// The legend footer gets more height: at yScale 3.0 this is 132 against 90 for the
			// plain footer.
			if (deckQvsForFooter) {
				data.heightHint = (int) (44.0 * yScale);
			} else {
				data.heightHint = (int) (30.0 * yScale);
			}
			this.panels[index].setLayoutData(data);
		}
	}
	
	/**
	 * Returns false when the sample data has no sequence; otherwise it returns the sequence's own
	 * quality-value flag. A null handle throws here.
	 */
	protected boolean isQvSupported(ISampleHandle theHandle){
		ClearRangeNtSequence seq = theHandle.getSampleData().getSequence();
		if(seq == null) return false;
		return seq.hasQualityValues();
	}
	
	
	/**
	 * FILL_VERTICAL lets the body take the height left between header and footer; the hint is only
	 * a minimum request, for example 45 at yScale 3.0.
	 */
	private void createBodyPanel(int theIndex,	 double theXScale, double theYScale, boolean isShowQvs){
		this.panels[theIndex] = new PrintedSequencePanel(this
				.getContentArea(), this.renderer.getResourceRegistry(), this
				.getTraceHandle(), isShowQvs);
		this.panels[theIndex].setImageDevice(this.medium.getDevice());
		this.panels[theIndex].setXscale(theXScale);
		this.panels[theIndex].setYscale(theYScale);
		this.panels[theIndex].setBackground(this.getContentArea().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		data.heightHint = (int) (theYScale * 15);
		this.panels[theIndex].setLayoutData(data);
		this.panels[theIndex].layoutChildren();
	}

	/**
	 * @return Returns the traceHandle.
	 */
	protected ISampleHandle getTraceHandle() {
		return this.traceHandle;
	}
	/**
	 * @param theTraceHandle The traceHandle to set.
	 */
	protected void setTraceHandle(ISampleHandle theTraceHandle) {
		this.traceHandle = theTraceHandle;
	}
	/**
	 * @return Returns the pageIndex.
	 */
	protected int getPageIndex() {
		return this.pageIndex;
	}
	/**
	 * @param thePageIndex The pageIndex to set.
	 */
	protected void setPageIndex(int thePageIndex) {
		this.pageIndex = thePageIndex;
	}
	/**
	 * @return Returns the totalPageCount.
	 */
	protected int getTotalPageCount() {
		return this.totalPageCount;
	}
	/**
	 * @param theTotalPageCount The totalPageCount to set.
	 */
	protected void setTotalPageCount(int theTotalPageCount) {
		this.totalPageCount = theTotalPageCount;
	}
	
	/**
	 * Null slots are skipped, so a partly filled panel array still disposes cleanly before the
	 * superclass cleanup runs.
	 */
	public void dispose(){
		for(int i = 0; i < this.panels.length; i++){
			if(this.panels[i] != null) this.panels[i].dispose();
		}
		super.dispose();
		
	}

}
