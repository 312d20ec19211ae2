package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.MultipleImageThread;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.MultiPlotModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramSetModel;
import com.nortaro.s3.primary.ui.model.renderer.NtBaseColorProvider;
import com.nortaro.s3.primary.ui.model.renderer.NtBasePositionalColorProvider;
import com.nortaro.s3.ui.components.swtplot.SampleHandlePlot;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * the mars SeqPlot to generate the electropherogram image for a sample
 */
public class ElectropherogramSampleHandlePlot extends SampleHandlePlot
{
    protected char[] NT_BASES = { 'C', 'A', 'G', 'T' };  // fix this even up for possible different base orders
    
    protected static final int NT_A_COLOR_PLOT_INDEX = 6;
    protected static final int NT_C_COLOR_PLOT_INDEX = 9;
    protected static final int NT_G_COLOR_PLOT_INDEX = 2;
    protected static final int NT_T_COLOR_PLOT_INDEX = 3;
    
    protected ILetterPositionalColorProvider colorProvider = null;
    protected boolean rubberZoomMode = true;
    
    public static final int DEFAULT_HEXTENT = 800;
    
    private float selectionBackgroundAlpha = 0.2f;
    private Color selectionAreaBackground;

    
	public ElectropherogramSampleHandlePlot (Composite parent, ISampleHandle theSampleHandle, boolean fShowRaw, MultipleImageThread imageThread,
	                                         BoundedRangeModel zoomModel, BoundedRangeModel yZoomModel, double yMarginFraction,
	                                         OptionalBoundedRangeModel selModel, OptionalBoundedRangeModel ySelModel)
	{
		super(parent, theSampleHandle, fShowRaw, imageThread, zoomModel, yZoomModel, yMarginFraction, selModel, ySelModel);
		
		// start with zoom set to default if analyzed view is shown
		if (! fShowRaw) {
		    // The analyzed view opens at the default horizontal extent; the raw view keeps the
		    // zoom set by the superclass.
		    resetZoomValuesH(0, DEFAULT_HEXTENT);
		}
		
		refreshDataModel();
	}
	
	//  ----- Data Model methods -----------------------------
    
	
	public void refreshDataModel()
	{
	    ISampleData dataSource = sampleHandle.getSampleData();
	    
	    // The FWO_ characters give the dye order. The same string is passed to the data model and
	    // to setBaseOrder so that trace order and base order agree.
	    String fwoString = new String(dataSource.getCharValues("FWO_"));
	    
	    ElectropherogramSequenceMapping peakMapping;
	    ElectropherogramSet epgSet;
	    // The raw view pairs original peak locations with the raw traces. The analyzed view pairs
	    // edited peak locations with the analyzed traces.
	    if (showRaw) {
	        peakMapping = dataSource.getOriginalPeakLocations();
	        epgSet = dataSource.getRawElectropherogram();
	    } else {
	        peakMapping = dataSource.getEditedPeakLocations();
	        epgSet = dataSource.getAnalyzedElectropherogram();
	    }
	    
        dataModel = new ElectropherogramSetModel(peakMapping, epgSet, fwoString);
        setBaseOrder(fwoString);
	}
	
	@Override
	public void setShowRaw(boolean fShowRaw)
	{
	    super.setShowRaw(fShowRaw);
	    
	    // set zoom to default in anayzed view
	    if (! fShowRaw) {
	        // Switching to the analyzed view resets the horizontal zoom to the default extent;
	        // switching to raw leaves the zoom as it is.
	        resetZoomValuesH(0, DEFAULT_HEXTENT);
	    }
	}
	
	public void clearSelection()
	{
	    selModel.clear();
	    ySelModel.clear();
	}
	
	
	// to set the latest editing tool setting
	public void setZoomMode(boolean fRubberZoom)
	{
	    rubberZoomMode = fRubberZoom;
	}
	
	
	// ----- Painting methods -------------------------------
    
	public void getPlotData()
	{
	    setDataModel2();
	    
        // Marked only after setDataModel2 returns.
        gotData = true;
	}

    public void setDataModel(ElectropherogramSequenceMapping theMapping, ElectropherogramSet theData, String theDyeOrder)
    {
        // An existing model that already has X data is updated in place. Otherwise a new model is
        // built from the three arguments.
        if ((dataModel == null) || (dataModel.getX() == null)) {
            dataModel = new ElectropherogramSetModel(theMapping, theData, theDyeOrder);
        } else {
            ((ElectropherogramSetModel)dataModel).setPeakMapping(theMapping);
            ((ElectropherogramSetModel)dataModel).setEpgSet(theData);
            ((ElectropherogramSetModel)dataModel).setDyeOrder(theDyeOrder);
        }
        
        setDataModel2();
    }
    
    
    protected MultiPlotModel getDataModel()
    {
        return dataModel;
    }


    // ----- MouseEvent handling methods --------------------
    
    
    /**
     * used for keyboard zooming and dialog based zooming where
     * we dont want the mouse position to determine what is zoomed
     * <p>a zoom type of 1 zooms in, any other value zooms out
     */
    public void zoomToCurrentZoomModel(int theZoomType, int theIncrement)
    {
        // Zooming keeps the centre of the current view fixed, whatever the mouse position is.
        double midPoint = zoomModel.getValue() + zoomModel.getExtent()/2.0;
        
        // The increment is a percentage, so 25 becomes a fraction of 0.25 of the current extent.
        double fraction = theIncrement / 100.0;
        
        if (theZoomType == 1) {
            zoomInToCurrentZoomModel(midPoint, fraction);
        } else {
            zoomOutToCurrentZoomModel(midPoint, fraction);
        }
    }
    
    
    
    protected void zoomInToCurrentZoomModel(double theMidPoint, double theIncrementFraction)
    {
        // Shrinks the extent around a fixed midpoint. For example, extent 800, midpoint 400 and
        // fraction 0.25 give extent 600 and limits 100 to 700.
        double newExtent = zoomModel.getExtent() * (1.0 - theIncrementFraction);
        double halfNewExtent = newExtent / 2.0;
        double startValue = theMidPoint - halfNewExtent;
        double endValue = theMidPoint + halfNewExtent;
        
        
        // A fraction of 1.0 or more makes the extent zero or negative, which this check also
        // rejects.
        if (newExtent <= 1.0) {
            System.out.println("ElectropherogramSampleHandlePlot.zoomINToCurrentZoomModel() DO NOTHING extent=" + newExtent);
            return;  // cant zoom in further or will screw up the drawing sometime
        }
        
        // the SeqPlot will scale this to fit the image
        setLimits((int)startValue, (int)endValue);
    }
    
    
    protected void zoomOutToCurrentZoomModel(double theMidPoint, double theIncrementFraction)
    {
        // Grows the extent around a fixed midpoint. For example, value 0, extent 800 and fraction
        // 0.25 give extent 1000 and limits -100 to 900; this method does not clamp them to the
        // model minimum.
        double newExtent = zoomModel.getExtent() * (1.0 + theIncrementFraction);
        double halfNewExtent = newExtent / 2.0;
        double startValue = theMidPoint - halfNewExtent;
        double endValue = theMidPoint + halfNewExtent;
        
        
        if (newExtent <= 1.0) {
            System.out.println("ElectropherogramSampleHandlePlot.zoomOUTToCurrentZoomModel() DO NOTHING extent=" + newExtent);
            return;  // extent too small, will screw up the drawing sometime
        }
        
        // the SeqPlot will scale this to fit the image
        setLimits((int)startValue, (int)endValue);
    }
    
    

    public void zoomToCurrentYZoomModel(int theMin, int theMax, int theValue)
    {
        // just set the Y limits for ISeqPlot directly based on the passed in min and max
        setYLimits(theMin, theMax);
    }

    /**
     * Zooms to the full view of the data model (where value = min and extent= max range)
     */
    public void zoomFullView()
    {
        // Spans the model from its minimum to its maximum and resets Y scaling as well.
        setLimits(zoomModel.getMinimum(), zoomModel.getMaximum());
        
        // also set the y plot to the default scaling.
        zoomToMaxY();
    }
    

    public void zoomToDefault()
    {
        // Keeps the current left edge and applies the default extent of DEFAULT_HEXTENT (800)
        // indices.
        resetZoomValuesH(getLimits().xLeft, DEFAULT_HEXTENT);
        resetModels();
    }
    

    
    // ------ Drawing related routines to replace mars routines  ------
    
    /**
     * zooms to the selection when a rubber zoom selection is finished,
     * otherwise just redraws
     */
    protected void handleSelectionModelChanged(BoundedRangeChangeEvent event)
    {
        // Events from models that are not OptionalBoundedRangeModel are ignored.
        if (event.getSource() instanceof OptionalBoundedRangeModel) {
            OptionalBoundedRangeModel rangeModel = (OptionalBoundedRangeModel) event.getSource();
            
            // Zooms only once the drag has finished (no longer adjusting), in rubber zoom mode,
            // with an active selection. Otherwise the plot is redrawn so the selection overlay
            // follows the drawing.
            boolean fZoomToSelection = (! rangeModel.getValueIsAdjusting()) && rubberZoomMode && rangeModel.isActive();
            
            // current editing tool determines what gets used
            if (fZoomToSelection) {
                zoomToSelection();
            } else {
                // redraw to align any visible selection area with drawing
                redraw();
            }
        }
        
    }
    

    
    /** 
     * Event handler for a mouse double click. Double clicks cause the plot to 
     * plot at the default zoom value.
     * 
     * <p>
     * <dl>
     * <dt><b> Mouse Behavior </b></dt>
     * 
     * <dd>Double Click - Plot is drawn at the current default magnification value,
     * or the full view if in the raw tab.</dd>
     */
    protected void handleMouseDoubleClicked(MouseEvent e) {
        
        if (SwingToSwt.isLeftClick(e))
        {
            // the raw EPG view uses zoomFullView()
            if (! showRaw) {
                zoomToDefault();
            } else {
                zoomFullView();
            }
        }
        
    }
    
    @Override
    protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent)
    {
        /**
         * outside rubber zoom mode just report the mouse location
         * and retrieve the base and value at that position.
         */
        if (rubberZoomMode) {
            super.handleMouseMoved(originalEvent, newEvent);
        } else {
            // Outside rubber zoom mode only the index point under the mouse is reported; the
            // superclass move handling is skipped.
            Point nextIndexPt = getMouseIndexPoint(newEvent);
            fireMouseMove(newEvent, nextIndexPt);
        }
    }
    

    // dragging is only handled in rubber zoom mode
    @Override
    protected void handleMouseDragged(MouseEvent begin, MouseEvent end) 
    {
        // Outside rubber zoom mode drags are dropped, so they never start a selection or zoom.
        if (rubberZoomMode) {
            super.handleMouseDragged(begin, end);
        }
    }


    // --------- debug painting/functional override methods  -------------

    
    @Override
    protected Color getColorByIndex(int thePlotIndex)
    {
        // Only the four base traces get base colours. Any higher plot index, or a missing
        // provider, keeps the superclass colour.
        if ((colorProvider == null) || (thePlotIndex >= NT_BASES.length)) {
            return super.getColorByIndex(thePlotIndex);
        }
        
        Color color = null;
        
        // more like the Mars implementation...
        if (plotColorIndices[thePlotIndex] == NT_C_COLOR_PLOT_INDEX) {   // currently C = 9, based on eAGLE
            color = colorProvider.getColor(NtBaseColorProvider.NT_C);

        } else if (plotColorIndices[thePlotIndex] == NT_A_COLOR_PLOT_INDEX) {   // currently A = 6, based on eAGLE
            color = colorProvider.getColor(NtBaseColorProvider.NT_A);

        } else if (plotColorIndices[thePlotIndex] == NT_G_COLOR_PLOT_INDEX) {   // currently G = 2, based on eAGLE
            color = colorProvider.getColor(NtBaseColorProvider.NT_G);

        } else if (plotColorIndices[thePlotIndex] == NT_T_COLOR_PLOT_INDEX) {   // currently T = 3, based on eAGLE
            color = colorProvider.getColor(NtBaseColorProvider.NT_T);

        } else {
            // A colour index that matches no base constant falls back to the superclass colour.
            return super.getColorByIndex(thePlotIndex);
        }
        
        return color;
    }
    
    /**
     * method added for SeqPlot to override MultiPlot to shap multiple color sections
     * if the foreground colors have been set for a NtPositionalBaseColorProvider
     */
    protected boolean isToOverrideForegroundColor(int theScanLength)
    {
        boolean override = false;
        
        // to cover the whole plot if any color is out of range, the indices dont work
        // depend on the caller recursively calling getColorByIndex() which will discriminate on positional colors
        // only applies to analyzed EPG view
        if (! showRaw && (colorProvider != null) && (colorProvider instanceof NtBasePositionalColorProvider))
        {
            Interval clearRange = ((NtBasePositionalColorProvider)colorProvider).getRangeInterval();
            
            int baseIndex = getBaseIndex(theScanLength);
            
            // check for a no range color override set
            if ((clearRange == null) || (clearRange.getLength() < baseIndex))
            {
                override = true;
            }
        }
        
        return override;
    }
    
    
    
    protected static boolean isInRange(Interval theInterval, int theLoc)
    {
        // used to set colors, reject any base index not in the Interval range
        if (theInterval == null) {
            return true;
        } else {
            
            return theInterval.contains(theLoc);
        }
    }
    
    
    protected Color getColorByIndex(int thePlotIndex, int theScanLoc)
    {
        // Without a positional provider every scan location is drawn white.
        if ((colorProvider == null) || (! (colorProvider instanceof NtBasePositionalColorProvider))) {
            return getDisplay().getSystemColor(SWT.COLOR_WHITE);
        } else {
            // we currently have positional color only indices
            int baseIndex = getBaseIndex(theScanLoc);
            
            // Bases inside the provider's range keep their normal colour. Bases outside it all
            // share the out-of-range colour.
            if (colorProvider.isInRange(baseIndex)) {
                return getColorByIndex(thePlotIndex);
            } else {
                // return out of range color
                return ((NtBasePositionalColorProvider)colorProvider).getOutOfRangeColor();
            }
        }
    }
    
    protected int getBaseIndex(int theScanLocation)
    {
        // Assumes the data model is an ElectropherogramSetModel; any other model type throws
        // ClassCastException here.
        ElectropherogramSetModel model = (ElectropherogramSetModel) getDataModel();
        return model.getBaseIndex(theScanLocation);
    }
    
    

    // -------------- Color Provider methods ---------------------
    
    
    
    public void setColorProvider(ILetterPositionalColorProvider colorProvider)
    {
        this.colorProvider = colorProvider;
    }
    

    public void setColor(PropertyChangeEvent theEvent)
    {
        // Colour changes are ignored until a provider is set. The casts below require the provider
        // to be an NtBaseColorProvider.
        if (colorProvider == null) {
            return;
        }
        
        // The property name is used as the key for the colour being updated.
        String key = theEvent.getProperty();
        Object value = theEvent.getNewValue();
        
        // Values that are neither RGB nor String are ignored without a redraw.
        if (value == null) {
            return;
        } else if (value instanceof RGB) {
            // we do have an RGB value to reset the colorProvider
            ((NtBaseColorProvider)colorProvider).updateColor(key, (RGB)value);
            
            // redraw itself w/ the new image
            setCurrentImage(makeImage());
            
        } else if (value instanceof String) {
            // it should be an RGB string         "235,210,216", convert to RGB
            RGB rgb = StringConverter.asRGB((String)value, null);
            
            ((NtBaseColorProvider)colorProvider).updateColor(key, rgb);
            
            // redraw itself w/ the new image
            setCurrentImage(makeImage());
        }
    }
    
    
    
    // --------------- Selection Area drawing methods -----------------
    
    
    
    protected void paintSelection(org.eclipse.swt.graphics.GC gc, Rectangle r)  
    {
        Rectangle selRect = new Rectangle(r.x, r.y, r.width, r.height);

        boolean active = false;
        if ((selModel != null) && selModel.isActive()) {

            active = true;
            int minIndex = zoomModel.getValue();
            int indexRange = zoomModel.getExtent();
            // A zero extent would divide by zero in the pixel mapping below, so it is treated as
            // one index.
            if (indexRange == 0){
                System.out.println("MultiPlot.paint() zoomModel.getExtent=0 CHANGE to 1");
                indexRange = 1;
            }

            int indexShift = selModel.getValue() - minIndex;
            // Maps the selection's index range onto pixels as r.x + (index - zoom value) * r.width
            // / zoom extent, multiplying before dividing so integer division does not truncate to
            // zero. For example, zoom value 100, extent 800, width 400 and a selection at 300 with
            // extent 200 give shifts 200 and 400, so the rectangle runs from r.x + 100 to r.x +
            // 200.
            int sel1 = Math.max(r.x, r.x + indexShift * r.width / indexRange);
            indexShift = selModel.getValue() + selModel.getExtent() - minIndex;
            int sel2 = Math.min(r.x + indexShift * r.width / indexRange, r.x + r.width);
            selRect.x = sel1;
            selRect.width = sel2 - sel1;
        }

        if (active) {
            // need to call the static method here
            SwingToSwt.drawSelectionRectangle(getDisplay(), gc, selRect,
                    getSelectionAreaBackgroundAlpha(), getSelectionAreaBackground());
        }
    }
    

    /**
     * sets the selection area background alpha
     * 
     * @param theAlpha a float for the transparency of the selection area.
     */
    protected void setSelectionAreaBackgroundAlpha(float theAlpha)
    {
        selectionBackgroundAlpha = theAlpha;
    }
    
    /**
     * gets the selection area background alpha
     * 
     * @return a float 
     */
    protected float getSelectionAreaBackgroundAlpha()
    {
        return selectionBackgroundAlpha;
    }
    
    
    /**
     * sets the selection area background color
     * 
     * @param theColorIndex an int for one of the SWT color IDs for system colors
     */
    protected void setSelectionAreaBackground(int theColorIndex)
    {
        // System colours belong to the Display, so this field never needs disposing.
        selectionAreaBackground = getDisplay().getSystemColor(theColorIndex);
    }
    
    /**
     * gets the selection area background color which defaults to the system color with ID 2
     * 
     * @return a Color 
     */
    protected Color getSelectionAreaBackground()
    {
        // Resolved lazily on first use, with black as the default.
        if (selectionAreaBackground == null) {
            selectionAreaBackground = getDisplay().getSystemColor(SWT.COLOR_BLACK);
        }
        return selectionAreaBackground;
    }
}
