/*
 * Shows a raw-data electropherogram plot above the analyzed plot, and gives each its own scan
 * ruler and height axis. The raw horizontal zoom model is a ScaledBoundedRangeModel wrapped around
 * the analyzed hZoomModel, so scrolling or zooming the analyzed trace moves the raw trace through
 * a slope and offset taken from sample values. nudgeRawData changes that slope and offset. The
 * class overrides the superclass's model-init, build and layout hooks to add the raw widgets.
 * doFormLayout gives the raw plot the upper half of the panel and the analyzed plot the lower
 * half. clearComponents disposes the raw widgets.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.algorithms.shared.swtplot.HistPlot;
import com.nortaro.algorithms.shared.swtplot.IPlotMouseMoveListener;
import com.nortaro.algorithms.shared.swtplot.Spacer;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.algorithms.shared.swtplot.model.ScaledBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CompositeElectropherogramPanel extends AnalyzedElectropherogramPanel
{

	/**
	 * vZoomModelRaw is independent of the analyzed vertical zoom. hZoomModelRaw is always a
	 * ScaledBoundedRangeModel built on hZoomModel, and nudgeRawData casts it on that basis.
	 */
	protected BoundedRangeModel hZoomModelRaw, vZoomModelRaw;
	/**
	 * Selection models for the raw plot. The raw plot clears both when a finished, active
	 * selection change arrives while the panel is in zoom mode.
	 */
	protected OptionalBoundedRangeModel hSelModelRaw, vSelModelRaw;
	protected ElectropherogramSampleHandlePlot rawSamplePlot;
	protected Spacer rawSpacer;
	
	protected TickBar topTickBarRaw, rawHeightTickBar;
	
	public CompositeElectropherogramPanel(Composite theParent, ISampleHandle theHandle) throws IOException
	{
		super(theParent, theHandle);
	}
	
	@Override
	protected void initSelectionModels()
	{
		super.initSelectionModels();
		
		hSelModelRaw = new OptionalBoundedRangeModel();
		vSelModelRaw = new OptionalBoundedRangeModel();
	}

	@Override
	protected void initZoomModels()
	{
		super.initZoomModels();
		vZoomModelRaw = new DefaultBoundedRangeModel();
		// The raw vertical range starts empty, with every bound zero.
		vZoomModelRaw.setRangeProperties(0, 0, 0, 0, false);
		
		// need to scale and offset raw hzoom model
		// to match analyzed data
		double mInit = 1;
		// nudgeRawData derives b as rawValue - m * analyzedValue, so raw position = m * analyzed
		// position + b. m=1 and b=0 keep the two axes identical.
		double bInit = 0;
		try
		{
			// For example, ASPt2=1000, AEPt2=9000 and 4000 analyzed scans give m=2 and b=1000.
			// Analyzed scan 0 then maps to raw scan 1000, and scan 4000 maps to raw scan 9000.
			double startPt = input.getIntValue("ASPt2");
			double endPt = input.getIntValue("AEPt2");
			int numScans = input.getIntValue("numAnalyzedScans");			
			// If the scan count is zero or negative, or any lookup throws, the identity mapping is
			// kept.
			if (numScans > 0)
			{
				// if the number of scans is the same as the delta start/end point, m = 1
				mInit = ((endPt - startPt)/numScans);				
				// offset or y-intercept
				bInit = startPt;
			}
		}
		catch (Exception e)
		{
			// ignore
		}
		hZoomModelRaw = new ScaledBoundedRangeModel(hZoomModel, mInit,  bInit); // 1.0 = same scale		
	}
	
	public ElectropherogramSampleHandlePlot getRawPlot() {
		return rawSamplePlot;
	}

	@Override
	public void makePlotPanel()
	{		
		super.getReadyToPlot();
		
		TickConverter scanConverter = new ScanConverter();
		
		// The analyzed ruler tracks hZoomModel and hSelModel. paintFeatures draws each registered
		// feature, and dragging is a no-op so the ruler cannot change the zoom.
		topTickBar = new TickBar(plotPanel, 2, hZoomModel, null, scanConverter, hSelModel, false)
		{
			protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
				Iterator i = features.iterator();
				while (i.hasNext()) {
					PlotFeatureModel1D feature = (PlotFeatureModel1D)i.next();
					feature.draw(getDisplay(), gc, r, minIndex, indexRange);
				}
			}
			
			protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent)
			{
				// eat mouse drag event to avoid changing zoom model.
			}
		};

		topTickBar.addFeature(getXCoordinateFeature());
		topTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		topTickBar.setBackground(getBackgroundColor());
		topTickBar.setZoomOnRightClick(false);
		topTickBar.setBorder(false, true, false, false);
		
		// The raw ruler follows hZoomModelRaw and has no selection model, so it shows the scaled
		// raw scan positions.
		topTickBarRaw = new TickBar(plotPanel, 1, hZoomModelRaw, null, scanConverter, null, false);
		topTickBarRaw.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		topTickBarRaw.setZoomOnRightClick(false);
		topTickBarRaw.setBorder(false, false, false, true);
		
		// buildYAxisTickBar must run before buildSamplePlot, which calls setParentAxis on
		// heightTickBar and rawHeightTickBar. The two top tick bars must also exist first.
		buildQVBar();
		buildYAxisTickBar();
		buildSamplePlot();
		
		vScrollBarPanel = buildVScrollBar();
		// Without bases, an empty bordered Spacer fills the text-plot slot, so the layout can
		// still attach to textPlot.
		if (pbas != null) //if no bases, display nothing (same as making it null)
		{
			makeTextPlot(plotPanel);
		}
		else
		{
			textPlot =  new Spacer(plotPanel);
			((DoubleBufferedCanvas)textPlot).setBorder(true, false, true, false);
		}
		createBottomTickBar();
		hScrollBarPanel = buildHScrollBarPanel(plotPanel, getParent());
		setHScrollBarSelectionListener();	//align samplePlot HZoomModel with plotModel
		setHZoomModelChangeListener();		//align textPlot   HZoomModel with plotModel
		
		if (textPlot instanceof S3EditableLetterPlot)
			((S3EditableLetterPlot)textPlot).syncSelection(true);
		
		//Background and Foreground Color for the plotModelPanels.
		updateComponentSelectionBackground();
		
		if (!hasQV)
		{
			doHideQvBars();
		}
		
		// Layout runs last because every widget it attaches to must already exist.
		doFormLayout();
	}
	
	protected void buildYAxisTickBar()
	{
		// The analyzed height axis clears the optional displays before its default mouse-move
		// handling.
		heightTickBar = new TickBar(plotPanel, 3, vZoomModel, null, null, null, false)
		{
			protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
				Iterator i = features.iterator();
				while (i.hasNext()) {
					PlotFeatureModel1D feature = (PlotFeatureModel1D)i.next();
					feature.draw(getDisplay(), gc, r, minIndex, indexRange);
				}
			}
			
			@Override
			public void mouseMove(MouseEvent e) {
				CompositeElectropherogramPanel.this.handleClearOptionalDisplays();
				
				super.mouseMove(e);
			}
		};
		
		heightTickBar.addFeature(getYCoordinateFeature());
		heightTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		heightTickBar.setBackground(getBackgroundColor());
		
		// The raw height axis follows vZoomModelRaw and has no coordinate feature.
		rawHeightTickBar = new TickBar(plotPanel, 3, vZoomModelRaw, null, null, null, false);
		rawHeightTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		rawHeightTickBar.setBackground(getBackgroundColor());
	}
	
	
	@Override
	protected void buildSamplePlot()
	{
		// The analyzed plot is built first, then the raw plot, and both must exist before the
		// parent axes below are set.
		super.setSamplePlot(autoVerticalScaling);
		setRawSamplePlot();
		
		// Mouse movement over the analyzed plot goes to the panel's handleMouseMove. The raw plot
		// ignores mouse moves through its own overrides.
		samplePlot.addPlotMouseMoveListener(new IPlotMouseMoveListener() {
			public void plotMouseMove(Object plot, MouseEvent e, Point pt) {
				handleMouseMove(e, pt);
			}
		});
		topTickBar.setParentAxis(samplePlot);
		heightTickBar.setParentAxis(samplePlot);
		rawSamplePlot.setBorder(true, false, true, false);
		
		rawSamplePlot.setZoomMode(false);
		
		rawSpacer = buildRawSpacer();

		rawHeightTickBar.setParentAxis(rawSamplePlot);
		topTickBarRaw.setParentAxis(rawSamplePlot);
	}

	protected Spacer buildRawSpacer()
	{
		Spacer rawSpacer = new Spacer(plotPanel);
		rawSpacer.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		rawSpacer.setBorder(true, false, true, false);
		return rawSpacer;
	}
	
	protected void setRawSamplePlot()
	{
		// The raw plot shares inputHandle with the analyzed plot but uses the raw zoom and
		// selection models. Its overrides make it display-only: moves, drags and double-clicks do
		// nothing.
		rawSamplePlot = new ElectropherogramSampleHandlePlot(plotPanel, inputHandle, true, null, hZoomModelRaw, vZoomModelRaw, 0.05, hSelModelRaw, vSelModelRaw)
		{
			@Override
			protected void handleSelectionModelChanged(BoundedRangeChangeEvent event)
			{
				if ( (event.getSource() instanceof OptionalBoundedRangeModel) )
				{
					OptionalBoundedRangeModel rangeModel = (OptionalBoundedRangeModel)event.getSource();
					
					// Clearing happens only once adjusting has finished, the panel is in zoom mode
					// and the model is active, so a drag in progress is not cut off.
					if ( (rangeModel.getValueIsAdjusting() == false) && CompositeElectropherogramPanel.this.isZoomMode() && rangeModel.isActive() )
					{
						// clear out the raw selections
						CompositeElectropherogramPanel.this.hSelModelRaw.clear();
						CompositeElectropherogramPanel.this.vSelModelRaw.clear();
					}
				}
			}
			
			@Override
			public void mouseMove(MouseEvent e) {
				CompositeElectropherogramPanel.this.handleClearOptionalDisplays();
				
				super.mouseMove(e);
			}
			
			@Override
			protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent) {
			}
			
			@Override
			protected void handleMouseDragged(MouseEvent begin, MouseEvent end) {
				//Don't call super, so that these dragged actions have no effect in Data Display
			}
			
			@Override
			protected void handleMouseDoubleClicked(MouseEvent e)
			{
				// overridden so that double clicking in the plot area does not
				// have any effect
			}
		};
		setSamplePlotAttributes(rawSamplePlot);
		// The raw plot always scales vertically to its data, whatever autoVerticalScaling is set
		// to for the analyzed plot.
		rawSamplePlot.setAutoVerticalScaling(true);
	}
		
	@Override
	protected void doFormLayout()
	{
		Point rc = getParent().getSize();
		
		int charHeight = getCharHeight("traceview.traceinfo") + 2; // for margin
		
		int histTickBarHt = 5;
		int bottomTickBarHt = 20;
		int histSpacerHt = 2;
		int MAX_HIST_PLOT_HT = 30;
		
		int histBarHt, BottomOffset, RightOffset, availableY, TopOffset;
		TopOffset = 0;
		availableY = 0;
		histBarHt = 0;

		// Each branch subtracts fixed chrome heights from the parent height. With QV bars, for
		// example, a parent height of 600, horzScrollHt 15 and charHeight 14 give availableY 484.
		// Ten percent of that is 48, which is above the number height, so histBarHt is capped to
		// 30.
		if (isShowQvBars && hasQV)   // qv Bars, with or without Qvs
		{
			availableY = rc.y - 25 - 60 - horzScrollHt - 2 - charHeight;

			histBarHt = (int)(availableY * .10) > ((HistPlot)histPlot).getNumberHeight() ? (int)(availableY * .10) : ((HistPlot)histPlot).getNumberHeight();
			if (histBarHt > MAX_HIST_PLOT_HT)
			{
				histBarHt = MAX_HIST_PLOT_HT;
			}
		}
		else if (isShowQvs)    // Show Qvs plot ONLY
		{
			availableY = rc.y - 25 - 40 - horzScrollHt - 2 - 5 - charHeight;
			histBarHt = ((HistPlot)histPlot).getNumberHeight();
		}
		else   //show both raw and analyzed... NO Qv Bars and Qvs
		{
			availableY = rc.y - 25 - 60 - horzScrollHt - charHeight;
		}
		
		// This keeps a small parent from giving a negative height.
		if ( availableY < 0 )
		{
			availableY = 0;
		}
		
		RightOffset = -scaleWidth;
		
		BottomOffset = -(horzScrollHt + bottomTickBarHt);
		
		//If plotting QVs, move the raw plot down below the QV plot
		if ((isShowQvBars || isShowQvs) && hasQV)
		{
			// The raw plot starts below a 65-pixel block of rulers and text, the info line, and
			// the QV plot when one is shown.
			TopOffset = 65 + histBarHt + charHeight;
		}
		else
		{
			TopOffset = 65 + charHeight;
		}
		
		// for samplePlotRaw
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, TopOffset);
		formData.left = new FormAttachment(0, 50);                        
		formData.right = new FormAttachment(100, RightOffset);
		// The raw plot ends 1 pixel above the vertical midpoint and the analyzed plot starts 1
		// pixel below it. rawSpacer fills the 2-pixel gap between them.
		formData.bottom = new FormAttachment(50, -1);
		rawSamplePlot.setLayoutData(formData);
		
		// for samplePlot   
		formData = new FormData();  
		formData.top = new FormAttachment(50, 1);    
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);     
		formData.bottom = new FormAttachment(100, BottomOffset);  
		samplePlot.setLayoutData(formData);
		
		// for bottomTickBar    
		formData = new FormData(); 
		// The widgets above the raw plot stack upward by their bottom edges: bottom ruler, text
		// plot, optional QV plot, raw ruler, and scanLocPanel at the top.
		formData.bottom = new FormAttachment(rawSamplePlot, 0);
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);
		formData.height = bottomTickBarHt;
		bottomTickBar.setLayoutData(formData);
	
		
		// for basePlot    
		formData = new FormData();   
		formData.bottom = new FormAttachment(bottomTickBar, 0);
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);
		formData.height = 25;
		textPlot.setLayoutData(formData);
		
		//If showing Qvs plot...     
		if ((isShowQvBars || isShowQvs) && hasQV)
		{
			formData = new FormData(); 
			formData.bottom = new FormAttachment(textPlot, 0);
			formData.left = new FormAttachment(0, 50);
			formData.right = new FormAttachment(100, RightOffset);
			formData.height = histBarHt;
			histPlot.setLayoutData(formData);
			
			// for histTickBar    
			formData = new FormData(); 			
			formData.right = new FormAttachment(histPlot, 0);
			formData.top = new FormAttachment(histPlot, 0, SWT.TOP);
			formData.bottom = new FormAttachment(histPlot, 0, SWT.BOTTOM);
			formData.height = histTickBarHt;
			histTickBar.setLayoutData(formData);

			// for topTickBarRaw
			formData = new FormData(); 
			formData.bottom = new FormAttachment(histPlot, 0);
			formData.left = new FormAttachment(0, 50);
			formData.right = new FormAttachment(100, RightOffset);
			formData.height = 20;
			topTickBarRaw.setLayoutData(formData);
			// With the QV plot present, the raw ruler has no border. Without it, the bottom border
			// is set.
			topTickBarRaw.setBorder(false,false,false,false);

			// for scanLocPanel
			formData = new FormData();
			formData.top = new FormAttachment(0, 0);
			formData.left = new FormAttachment(0, 0);
			formData.bottom = new FormAttachment(topTickBarRaw, 0);
			formData.height = charHeight;
			scanLocPanel.setLayoutData(formData);			
		}
		else   // layout widgets without the QV plot
		{
			// for topTickBarRaw
			formData = new FormData(); 
			formData.bottom = new FormAttachment(textPlot, 0);
			formData.left = new FormAttachment(0, 50);
			formData.right = new FormAttachment(100, RightOffset);
			formData.height = 20;
			topTickBarRaw.setLayoutData(formData);

			topTickBarRaw.setBorder(false,false,false,true);

			// for scanLocPanel
			formData = new FormData();
			formData.top = new FormAttachment(0, 0);
			formData.left = new FormAttachment(0, 0);
			formData.bottom = new FormAttachment(topTickBarRaw, 0);
			formData.height = charHeight;
			scanLocPanel.setLayoutData(formData);
		}
				
		// for rawSpacer
		formData = new FormData(); 		
		formData.top = new FormAttachment(rawSamplePlot, 0);
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);
		formData.bottom = new FormAttachment(samplePlot, 0);		
		rawSpacer.setLayoutData(formData);

		// for Vertical Bar for the Raw Sample plot
		formData = new FormData();
		formData.right = new FormAttachment(rawSamplePlot, 0);   	 
		formData.top = new FormAttachment(rawSamplePlot, 0, SWT.TOP); 
		formData.bottom = new FormAttachment(rawSamplePlot, 0, SWT.BOTTOM);
		formData.height = 20; 
		rawHeightTickBar.setLayoutData(formData);
		
		// for raw Label
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(rawHeightTickBar, 0);
		Label rawLabel = new Label(plotPanel, SWT.RIGHT);
		rawLabel.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		rawLabel.setBackground(getBackgroundColor());
		rawLabel.setText("Raw");
		
		// set the size of the label explicitly
		formData.height = rawLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;

		rawLabel.setLayoutData(formData);

		// for Vertical Bar for the Sample plot
		formData = new FormData();
		formData.right = new FormAttachment(samplePlot, 0);   	 
		formData.top = new FormAttachment(samplePlot, 0, SWT.TOP); 
		formData.bottom = new FormAttachment(samplePlot, 0, SWT.BOTTOM);
		heightTickBar.setLayoutData(formData);

		// for Analyzed Label
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.top = new FormAttachment(heightTickBar, 0);
		Label analyzedLabel = new Label(plotPanel, SWT.LEFT);
		analyzedLabel.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
		analyzedLabel.setBackground(getBackgroundColor());
		analyzedLabel.setText("Analyzed");

		// set the size of the label explicitly
		formData.height = analyzedLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		analyzedLabel.setLayoutData(formData);

		// for vScrollBarPanel
		formData = new FormData();
		formData.left = new FormAttachment(samplePlot, 0);
		formData.top = new FormAttachment(samplePlot, 0, SWT.TOP);
		formData.bottom = new FormAttachment(samplePlot, 0, SWT.BOTTOM);
		vScrollBarPanel.setLayoutData(formData);
		
		// for topTickBar
		formData = new FormData();
		// The analyzed scan ruler sits directly under the analyzed plot, and the horizontal scroll
		// bar sits under that ruler.
		formData.top = new FormAttachment(samplePlot, 0);
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);
		formData.height = 20;
		topTickBar.setLayoutData(formData);

		topTickBar.setLayoutData(formData);
		
		// for hScrollBarPanel
		formData = new FormData();
		formData.top = new FormAttachment(topTickBar, 0);
		formData.left = new FormAttachment(0, 50);
		formData.right = new FormAttachment(100, RightOffset);
		hScrollBarPanel.setLayoutData(formData);

		// The new FormData takes effect only after the parents lay out again. The rulers are also
		// redrawn.
		histPlot.getParent().layout();
		histTickBar.getParent().layout();
		topTickBarRaw.redraw();
		topTickBarRaw.getParent().layout();
		topTickBar.redraw();
		topTickBar.getParent().layout();
		bottomTickBar.getParent().layout();
		samplePlot.getParent().layout();

	}
	
	@Override
	public void nudgeRawData(int nudgeAction)
	{
		// The cast relies on initZoomModels having created hZoomModelRaw as a
		// ScaledBoundedRangeModel.
		ScaledBoundedRangeModel model = (ScaledBoundedRangeModel)hZoomModelRaw;
		
		//		 get extent
		double rawExtent = model.getExtent();
		double rawValue = model.getValue();
		
		double analyzedValue = hZoomModel.getValue();
		double analyzedExtent = hZoomModel.getExtent();
		
		// Action values other than 0 to 3 leave the mapping unchanged.
		switch (nudgeAction)
		{
		case 0: // increase offset
		{
			double b = model.getOffset();
			// Actions 0 and 1 shift the raw trace by 2% of its visible extent. For example, an
			// extent of 1000 moves the offset by 20.
			b = b + (rawExtent / 50);
			model.setOffset(b);
			
		}
		break;
		case 1: // decrease offset
		{
			double b = model.getOffset();
			b = b - (rawExtent / 50);
			model.setOffset(b);
		}
		break;
		case 2: // increase width
		{
			// Actions 2 and 3 scale the raw extent by ±2% and keep the current analyzed value
			// mapped to the current raw value. For example, rawExtent 1000, analyzedExtent 500,
			// rawValue 2000 and analyzedValue 800 give m=2.04 and b=368. The left edge stays at
			// 2.04*800+368 = 2000.
			double newRawExtent = rawExtent * 1.02;
			double newAnalyzedExtent = analyzedExtent;
			double m = newRawExtent / newAnalyzedExtent;
			double b = rawValue - (m * analyzedValue);
			
			model.setSlopeOffset(m, b);
		}
		break;
		case 3: // decrease width
		{
			double newRawExtent = rawExtent * 0.98;
			double newAnalyzedExtent = analyzedExtent;
			double m = newRawExtent / newAnalyzedExtent;
			double b = rawValue - (m * analyzedValue);
			
			model.setSlopeOffset(m, b);
		}
		break;
		}
		return;

	}
	
	@Override
	public void setActiveColor(boolean showC, boolean showA,
			boolean showG, boolean showT) {
		setColors(showC, showA, showG, showT);
		if (samplePlot != null)
			samplePlot.setShowColors(showC, showA, showG, showT);
		if (rawSamplePlot != null)
		{
			rawSamplePlot.setShowColors(showC, showA, showG, showT);
			rawSamplePlot.redraw();
		}
	}
	
	/**
	 * Shows one base's trace in both plots. 0 is A, 1 is C, 2 is G and 3 is T. Any other value
	 * turns all four off.
	 */
	@Override
	public void setActiveColor(int color)
	{
		boolean isShowC = false;
		boolean isShowA = false;
		boolean isShowG = false;
		boolean isShowT = false;
		
		switch (color)
		{
		case 0:
			isShowA = true;
			break;
		case 1:
			isShowC = true;
			break;
		case 2:
			isShowG = true;
			break;
		case 3:
			isShowT = true;
			break;
		}
		samplePlot.setShowColors(isShowC, isShowA, isShowG, isShowT);
		rawSamplePlot.setShowColors(isShowC, isShowA, isShowG, isShowT);
		setColors(isShowC, isShowA, isShowG, isShowT);
	}

	/**
	 * Applies a base-colour preference change to the letter plot, when there is one, and to both
	 * traces.
	 */
	@Override
	public void handleNtBaseColorPreferenceChanged(PropertyChangeEvent theEvent)
	{
		if (textPlot instanceof S3EditableLetterPlot)
			((S3EditableLetterPlot)textPlot).setColor(theEvent);
		samplePlot.setColor(theEvent);
		rawSamplePlot.setColor(theEvent);
	}
	
	/**
	 * This panel always shows raw data, so both raw-visibility queries return true.
	 */
	@Override
	public boolean getShowRaw()
	{
		return true;
	}
	
	@Override
	public boolean isShowRaw()
	{
		return true;
	}
	
	/**
	 * The raw widgets are disposed and set to null, so later null checks such as the one in
	 * setActiveColor skip them. The shared rulers only have their coordinate features removed
	 * here.
	 */
	@Override
	protected void clearComponents()
	{
		super.clearComponents();
		
		if(rawSamplePlot != null)
		{
			rawSamplePlot.dispose();
			rawSamplePlot = null;
		}
		
		if(topTickBarRaw != null)
		{
			topTickBarRaw.dispose();
			topTickBarRaw = null;
		}
		
		if(rawHeightTickBar != null)
		{
			rawHeightTickBar.dispose();
			rawHeightTickBar = null;
		}
		
		if(rawSpacer != null)
		{
			rawSpacer.dispose();
			rawSpacer = null;
		}
		
		if(topTickBar != null)
		{
			topTickBar.removeFeature(getXCoordinateFeature());
		}
		
		if(heightTickBar != null)
		{
			heightTickBar.removeFeature(getYCoordinateFeature());
		}
	}
}
