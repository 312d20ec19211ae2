/*
 * Renders a page footer as six text cells in a three-column, equal-width grid with no margins or
 * spacing. The cells hold the collection date, analysis date, print time, instrument model and
 * name, product name and version, and the "page i of n" label. The page name, index and count live
 * in a TraceFooterModel built from the sample handle, and the page accessors only delegate to that
 * model. The constructor must create the model before storing the page fields. It must also set
 * the layout before createWidgets, which loads the cells and then hands them to the superclass.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.s3.ui.printing.components.StaticContentPanel;
import com.nortaro.s3.ui.printing.sample.model.TraceFooterModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.Date;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Renders the footer of a trace page.
 *
 */
public class TraceFooterPanel extends StaticContentPanel {

	/**
	 * Text shown when a date is not available.
	 */
	protected static final String UNASSIGNED = PrintingPlugin.getResourceString("printTrace_footer_unassigned_text"); //$NON-NLS-1$
	
	/**
	 * Replaced wholesale by setDataModel; getDataModel creates one with a null handle if none
	 * exists yet.
	 */
	protected TraceFooterModel dataModel;
	
	/**
	 * Whether the colors of this panel are adjusted.
	 */
	protected boolean isColorAdjusted = false;
	
	/**
	 * Footer with no sample, an empty page name and page 1 of 1, using the default font.
	 */
	public TraceFooterPanel(Composite parent, IPainterResourceRegistry registry){
		this(parent, registry, "", 1, 1);
	}
	
	public TraceFooterPanel(Composite parent, IPainterResourceRegistry registry, String thePageName,
			int thePageIndex, int theTotalPageCount){
		this(parent, registry, null, thePageName, thePageIndex, theTotalPageCount,true);
	}
	
	public TraceFooterPanel(Composite parent, IPainterResourceRegistry registry, ISampleHandle theHandle,
			String thePageName, int thePageIndex, int theTotalPageCount,boolean useDefaultFont){

		this(parent, registry, theHandle, thePageName, thePageIndex, theTotalPageCount, useDefaultFont,false);
	}
	
	public TraceFooterPanel(Composite parent, IPainterResourceRegistry registry,ISampleHandle theHandle,
			String thePageName,
			int thePageIndex, int theTotalPageCount,boolean useDefaultFont, boolean isColorAdjusted){
		super(parent, registry);
		this.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		this.setUseDefaultFont(useDefaultFont);
		// The model must exist before the page setters below, because they write into it.
		// Otherwise setDataModel would replace the model and lose the page name, index and count.
		this.setDataModel(theHandle);

		this.setPageName(thePageName);
		this.setPageIndex(thePageIndex);
		this.setTotalPageCount(theTotalPageCount);
		this.setColorAdjusted(isColorAdjusted);
		this.doLayout();
		// Runs last, since loadDataCells reads the page fields and sample data stored above.
		this.createWidgets();
	}

	
	/**
	 * Three equal columns with zero margins and spacing, so the six cells fill two rows of three.
	 */
	protected void doLayout(){
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		this.setLayout(layout);
	}

	protected void loadDataCells(){
		// The time of printing, captured when the cells are loaded.
		Date date = new Date();
		cells.add(new BasicDataCell(this.createCollectionDateTimeText(this.dataModel.getCollectionDateTime()),
				0,3));
		cells.add(new BasicDataCell(this.createAnalysisDateTimeText(
			this.dataModel.getAnalysisDateTime()),
			1, 3));
		// The print time skips createDateTimeText, so it never falls back to the unassigned text.
		cells.add(new BasicDataCell(PrintingPlugin.getResourceString("printTrace_footer_printedOn_label") //$NON-NLS-1$
				+ formatDisplayedDate(date),
				2, 3));
		cells.add(new BasicDataCell(PrintingPlugin.getResourceString("printTrace_footer_instrumentModel_label") //$NON-NLS-1$
				+ this.dataModel.getModel() + 
				PrintingPlugin.getResourceString("printTrace_footer_instrumentModel_name_separator") //$NON-NLS-1$
				+ this.dataModel.getInstrumentName(),
				0,3));
		cells.add(new BasicDataCell(this.createSoftwareText(),1,3));
		// Produces the page name, the page label, the index, the "of" label and the total, for
		// example the name followed by 2 of 3.
		cells.add(new BasicDataCell(this.getPageName() + PrintingPlugin.getResourceString("printTrace_footer_page_label") //$NON-NLS-1$
				+ this.getPageIndex() + PrintingPlugin.getResourceString("printTrace_footer_page_of_label") //$NON-NLS-1$
				+ this.getTotalPageCount(),
				2,3));
	}
	
	/**
	 * The analysis time arrives as text and is passed through unformatted, unlike the collection
	 * date.
	 */
	private String createAnalysisDateTimeText( String theDate){
		return this.createDateTimeText(
				PrintingPlugin.getResourceString("printTrace_footer_basecall_dateTime_label"), //$NON-NLS-1$
				theDate);
	}
	
	private String createCollectionDateTimeText(Date theDate){
		return this.createDateTimeText(
			PrintingPlugin.getResourceString("printTrace_footer_collection_dataTime_label"), //$NON-NLS-1$
			formatDisplayedDate(theDate));
	}
	
	/**
	 * Appends the date after the label, or the UNASSIGNED text when the date is null or empty.
	 */
	private String createDateTimeText(String theLabel, String theDate){
		StringBuffer sb = new StringBuffer();
		sb.append(theLabel);
		if(theDate != null && theDate.length() > 0){
			sb.append(theDate);
		}
		else{
			sb.append(UNASSIGNED);
		}
		return sb.toString();
	}
	
	/**
	 * Builds the product name and version text.
	 */
	protected String createSoftwareText(){
		StringBuffer sb = new StringBuffer();
		// Reads the name and the "version" property of the running Eclipse product.
		sb.append(Platform.getProduct().getName());
		sb.append(PrintingPlugin.getResourceString("printTrace_footer_product_version_label")); //$NON-NLS-1$
		sb.append(Platform.getProduct().getProperty("version")); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 * Creates a bunch of specific <code>BasicDataCell</code> objects.
	 *
	 */
	protected void createWidgets(){
		this.loadDataCells();
		super.createWidgets();
	}
	
	/**
	 * Uses the inherited default font unless the default is turned off, in which case it takes the
	 * "sanserif.xsmall" font from the registry.
	 */
	protected Font getFontFromRegistry(){
		if(this.isUseDefaultFont()) return super.getFontFromRegistry();
		return this.registry.getFont("sanserif.xsmall"); //$NON-NLS-1$
	}
	
	public String getPageName(){
		return this.getDataModel().getPageName();
	}
	
	public void setPageName(String thePageName){
		this.getDataModel().setPageName(thePageName);
	}

	public int getPageIndex(){
		return this.getDataModel().getPageIndex();
	}
	
	public void setPageIndex(int thePageIndex){
		this.getDataModel().setPageIndex(thePageIndex);
	}

	public int getTotalPageCount(){
		return this.getDataModel().getTotalPageCount();
	}
	
	public void setTotalPageCount(int theTotalPageCount){
		this.getDataModel().setTotalPageCount(theTotalPageCount);
	}

	/**
	 * Created lazily with a null handle, so the page accessors work even before setDataModel runs.
	 */
	public TraceFooterModel getDataModel() {
		if(this.dataModel == null){
			this.dataModel  = new TraceFooterModel(null);
		}
		return this.dataModel;
	}

	/**
	 * Discards any page name, index and count stored in the previous model.
	 */
	public void setDataModel(ISampleHandle theHandle) {
		this.dataModel = new TraceFooterModel(theHandle);
	}

	protected boolean isColorAdjusted() {
		return this.isColorAdjusted;
	}

	protected void setColorAdjusted(boolean theIsColorAdjusted) {
		this.isColorAdjusted = theIsColorAdjusted;
	}
}
