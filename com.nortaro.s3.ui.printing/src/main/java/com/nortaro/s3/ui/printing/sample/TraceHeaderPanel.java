/*
 * Renders a trace page header as a logo plus text cells in a three-column, equal-width grid. The
 * cells show the trace file name, basecaller version and name, trace name, mob name, and a
 * per-base signal or signal-to-noise summary. They also show capillary, well and plate, and the
 * trace score, read length and QV20 count. All values come from a TraceHeaderModel built from the
 * sample handle. The constructors chain to the widest one, filling missing arguments from
 * TracePageSetOptions statics and using the default font unless told otherwise. That constructor
 * sets the layout, builds the model and only then creates the widgets, because loading the cells
 * reads the model.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.s3.ui.printing.components.StaticContentPanel;
import com.nortaro.s3.ui.printing.sample.model.TraceHeaderModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Renders the trace header layout.
 * 
 * 
 */
public class TraceHeaderPanel extends StaticContentPanel {

	private static final String UNASSIGNED = PrintingPlugin.getResourceString("printTrace_header_unassigned_text"); //$NON-NLS-1$
	
	protected ISampleHandle handle;
	
	private TraceHeaderModel dataModel;
	
	/**
	 * Constructor.
	 */
	public TraceHeaderPanel(Composite parent, IPainterResourceRegistry registry,
			ISampleHandle handle){
		this(parent, registry, TracePageSetOptions.getPointsPerPanel(),
				TracePageSetOptions.getOkQv(),TracePageSetOptions.getMixedOkQv(), handle);
	}
	
	/**
	 * Constructor.
	 */
	public TraceHeaderPanel(Composite parent, IPainterResourceRegistry registry,
			ISampleHandle handle, boolean useDefaultFont){
		this(parent, registry, TracePageSetOptions.getPointsPerPanel(),
				TracePageSetOptions.getOkQv(),TracePageSetOptions.getMixedOkQv(), handle, useDefaultFont);
	}


	
	/**
	 * Constructor.
	 */
	public TraceHeaderPanel(Composite parent, IPainterResourceRegistry registry,
			int thePointsPerPanel, int theOkQv, int theMixedOkQv, ISampleHandle handle){
		this(parent, registry, thePointsPerPanel, theOkQv, theMixedOkQv, handle, true);
	}
	
	/**
	 * Constructor.
	 */
	public TraceHeaderPanel(Composite parent, IPainterResourceRegistry registry,
			int thePointsPerPanel, int theOkQv, int theMixedOkQv, ISampleHandle handle,
			boolean useDefaultFont){
		super(parent, registry);
		this.handle = handle;
		this.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		this.setUseDefaultFont(useDefaultFont);
		this.doLayout();
		// Must precede createWidgets, since loadDataCells dereferences dataModel.
		this.setDataModel(handle);
		this.createWidgets();
	}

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
	
	private void setDataModel(ISampleHandle theHandle){
		this.dataModel = new TraceHeaderModel(theHandle);
	}
	
	protected void createWidgets(){
		this.loadDataCells();
		super.createWidgets();
	}
	
	/**
	 * Same font rule as the footer: the inherited default font, otherwise "sanserif.xsmall" from
	 * the registry.
	 */
	protected Font getFontFromRegistry(){
		if(this.isUseDefaultFont()) return super.getFontFromRegistry();
		return this.registry.getFont("sanserif.xsmall"); //$NON-NLS-1$
	}
	
	protected void loadDataCells(){
		//row 1
		cells.add(new BasicDataCell(this.registry.getImage("image.ablogo"), //$NON-NLS-1$
				0, 3, 2, 1));

		 cells.add(new BasicDataCell(dataModel.getTraceFileName(),1,3));
		cells.add(new BasicDataCell(dataModel.getBasecallerVersion() + PrintingPlugin.getResourceString("printTrace_header_basecallerVersion_name_separator") //$NON-NLS-1$
				+ dataModel.getBasecallerName(), 2,3));
		//row 2
		cells.add(new BasicDataCell(dataModel.getTraceName(),1,3));

		cells.add(new BasicDataCell(dataModel.getMobName(),2,3));

		//row 3
		//makes a Signal:Noise column
		cells.add(new BasicDataCell(this.createSignalNoiseText(dataModel.getBaseOrder(),dataModel.getSignal(),
				dataModel.getNoise()),0,3));
		//row 4
		cells.add(new BasicDataCell(PrintingPlugin.getResourceString("printTrace_header_capilliary_label") //$NON-NLS-1$
				+ dataModel.getCapillary() + 
				PrintingPlugin.getResourceString("printTrace_header_well_label") //$NON-NLS-1$
				+ dataModel.getWellId() +
				PrintingPlugin.getResourceString("printTrace_header_platName_label") //$NON-NLS-1$
				+ dataModel.getPlateName(),
				1,3));
		
		// Integer.MIN_VALUE marks a missing value and is replaced by the invalid-number text.
		String qualityScore = Integer.MIN_VALUE == dataModel.getQualityScore() ?
				PrintingPlugin.getResourceString("printTrace_header_invalidInt") : Integer.toString(dataModel.getQualityScore()); //$NON-NLS-1$
		String readLength = Integer.MIN_VALUE == dataModel.getReadLength() ?
				PrintingPlugin.getResourceString("printTrace_header_invalidInt") : Integer.toString(dataModel.getReadLength()); //$NON-NLS-1$
		// The QV20 count is shown as invalid whenever either the score or the read length is
		// missing, even if the count itself is set.
		String qv20 = Integer.MIN_VALUE == dataModel.getQualityScore() || Integer.MIN_VALUE == dataModel.getReadLength() ?
				PrintingPlugin.getResourceString("printTrace_header_invalidInt") : Integer.toString(dataModel.getQv20Count()); //$NON-NLS-1$
		cells.add(new BasicDataCell(PrintingPlugin.getResourceString("printTrace_header_traceScore_label") //$NON-NLS-1$
					+ qualityScore
					+ PrintingPlugin.getResourceString("printTrace_header_readLength_label") //$NON-NLS-1$
					+ readLength
					+ PrintingPlugin.getResourceString("printTrace_header_qv20_label") //$NON-NLS-1$
					+ qv20,
				2,3));
	}
	
	/**
	 * Returns an empty string when the base order is null or empty, or when the signal array is
	 * null or shorter than the base order. Otherwise it chooses the ratio text when noise data
	 * exists and the plain signal text when it does not.
	 */
	private String createSignalNoiseText(String theBaseOrder,int[] theSignal, int[] theNoise){
		StringBuffer sb = new StringBuffer();
		if(theBaseOrder == null ||  theSignal == null || theBaseOrder.length() == 0 || theBaseOrder.length() > theSignal.length) return sb.toString();
		//we have valid data
		if(theNoise != null){
			//signal : noise
			return this.createSignalNoiseRatioText(theBaseOrder, theSignal, theNoise);
		} else {
			//noise data not available, just display signal values
			return this.createSignalText(theBaseOrder, theSignal);
		}
	}
	
	//version that actually calculates ratios
	private String createSignalNoiseRatioText(String theBaseOrder,int[] theSignal, int[] theNoise){
		StringBuffer sb = new StringBuffer();
		// Also requires the noise array to match the signal array's length; otherwise the result
		// is empty.
		if(theBaseOrder != null && theSignal != null 
				&& theBaseOrder.length() <= theSignal.length &&
				theSignal.length == theNoise.length){
			//first test for presence of zeroes, display just signal if it is found
			for(int i = 0; i < theNoise.length; i++){
				// A zero anywhere in the noise array, even beyond the base order length, switches
				// the whole line to plain signals, so no ratio is taken over zero.
				if(theNoise[i] == 0) return this.createSignalText(theBaseOrder, theSignal);
			}
			int avg = 0;
			
			sb.append(PrintingPlugin.getResourceString("printTrace_header_signalOverNoise_label")); //$NON-NLS-1$
			for(int i = 0; i < theBaseOrder.length(); i++){
				char base = theBaseOrder.charAt(i);
				sb.append(" ").append(base).append(":")  //$NON-NLS-1$//$NON-NLS-2$
					.append(Math.round((float) theSignal[i] / theNoise[i])); // we round up at point 5
				avg += theSignal[i];
			}
			//the average is calculated using signal value only
			sb.append(PrintingPlugin.getResourceString("printTrace_header_avgSignal_label1"))
				.append(avg / theBaseOrder.length());
			return sb.toString();		
		}
		return sb.toString();
	}
	
	
	//version that displays signal values only
	private String createSignalText(String theBaseOrder,int[] theSignal){
		StringBuffer sb = new StringBuffer();
		if(theBaseOrder != null && theSignal != null &&
				theBaseOrder.length() <= theSignal.length){
			int avg = 0;
			sb.append(PrintingPlugin.getResourceString("printTrace_header_signal_label")); //$NON-NLS-1$
			for(int i = 0; i < theBaseOrder.length(); i++){
				char base = theBaseOrder.charAt(i);
				sb.append(" ").append(base).append(":")  //$NON-NLS-1$//$NON-NLS-2$
					.append(theSignal[i]);
				avg += theSignal[i];
			}
			//the average is calculated using signal value only
			sb.append(PrintingPlugin.getResourceString("printTrace_header_avgSignal_label2"))
				.append(avg / theBaseOrder.length());
			return sb.toString();		
		}
		return sb.toString();
	}

}
