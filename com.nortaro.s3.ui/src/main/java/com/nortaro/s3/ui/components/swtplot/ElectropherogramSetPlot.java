/*
 * Draws the four dye traces of an ElectropherogramSet as lines of the inherited multi-line plot,
 * in the order given by the base-order string, so that series i is the dye for letter i.
 * setBaseOrder maps each letter to a color index, and getColorByIndex later turns those indices
 * back into letters so that an optional letter color provider can supply the color; any other
 * index falls back to the parent's colors. resetModels keeps the vertical zoom when a uniform y
 * model has been set, and disposal clears the held electropherogram set.
 */
package com.nortaro.s3.ui.components.swtplot;

import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.MultiPlot;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.core.primitives.Interval;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
* Plots the four dye traces of an ElectropherogramSet, in the configured base order.
*/
public class ElectropherogramSetPlot extends MultiPlot
{
	
	protected ElectropherogramSet  epg;
	protected BoundedRangeModel uniformYModel = null;
	
	/**
	 * These are color indices in the parent's palette, one per base. getColorByIndex relies on
	 * them being distinct to map an index back to its letter.
	 */
	protected static final int     NT_A_COLOR_PLOT_INDEX     = 6;
	protected static final int     NT_C_COLOR_PLOT_INDEX   = 9;
	protected static final int     NT_G_COLOR_PLOT_INDEX   = 2;
	protected static final int     NT_T_COLOR_PLOT_INDEX 	  = 3;
	
	/**
	 * This is an SWT system color constant, looked up lazily in getOutOfRangeColor.
	 */
	protected static final int     OUT_OF_RANGE_COLOR		  = SWT.COLOR_DARK_GRAY;
	
	protected ILetterPositionalColorProvider colorProvider = null;
	protected Color	outOfRangeColor;
	
	
	/**
	 * getPlotData uses the first four characters of this order, each selecting one trace from epg.
	 */
	protected String fwoString = "CAGT";
	
	public static final int NUM_DYES = 4;
	
	//******************************************************************
	// PUBLIC CONSTRUCTORS
	//
	//******************************************************************
    public ElectropherogramSetPlot(Composite theParent, ElectropherogramSet theEpg, BoundedRangeModel theHModel, BoundedRangeModel theVModel, double theMarginFraction, OptionalBoundedRangeModel hSelModel, OptionalBoundedRangeModel vSelModel)
    {
		super(theParent, null, theHModel, theVModel, theMarginFraction, hSelModel, vSelModel);
    	 		    	
		epg = theEpg;
    }    
    
    /**
    * Modify plotColorIndices (for which defaults are allocated in super) so that
    * they follow the base order. An invalid order clears the indices.
    */
    public void setBaseOrder(String theFwoString)
    {
    	// The indices stay null unless the order has exactly four characters, so a null or
    	// wrong-length order calls setPlotColorIndices with null.
    	int[] aiPlotColorIndices = null;
    	
    	if ((theFwoString != null) && (theFwoString.length() == NUM_DYES))
    	{
    		aiPlotColorIndices = new int[defaultPlotColorIndices.length];
    		
    		// First install defaults.
    		for (int i = 0;  i < defaultPlotColorIndices.length;  i++)
    		{
    			aiPlotColorIndices[i] = defaultPlotColorIndices[i];
    		}
    		
    		// Then modify defaults according to order.
    		for (int i = 0;  i < theFwoString.length();  i++)
    		{    			
    			// Only the first four slots change, and any other character leaves the default in
    			// its slot. For "CAGT", slots 0 to 3 get 9, 6, 2 and 3.
    			switch (theFwoString.charAt(i))
    			{   			
	    			case 'A' : aiPlotColorIndices[i] = NT_A_COLOR_PLOT_INDEX; break;
	    			case 'C' : aiPlotColorIndices[i] = NT_C_COLOR_PLOT_INDEX; break;
	    			case 'G' : aiPlotColorIndices[i] = NT_G_COLOR_PLOT_INDEX; break;
	    			case 'T' : aiPlotColorIndices[i] = NT_T_COLOR_PLOT_INDEX; break;
    			}
    		}
    	}

    	setPlotColorIndices(aiPlotColorIndices);
    	// The order is stored as given, even when it was rejected above, and getPlotData indexes
    	// its first four characters.
    	fwoString = theFwoString;
    }
    
    public void getPlotData()
    {
    	int[][] rgYData = new int[NUM_DYES][];
    	int rgXLength = 0;
    	Electropherogram eg;
    	int iLength;
    	
    	for (int i = 0;  i < NUM_DYES;  i++)
    	{
    		// Each dye is looked up by its letter, so series i follows position i of fwoString;
    		// the full range from 0 to getSize() is read.
    		eg = epg.get(fwoString.charAt(i));
    		iLength = eg.getSize();
    		rgYData[i] = eg.getValues(new Range(0, iLength));
    		rgXLength  = Math.max(rgXLength, rgYData[i].length);
    	}
    	
    	setYData(rgYData);
		
		// FAST_H_CALC comes from the parent. When it is set, x is described as a linear span
		// instead of an explicit array; both forms cover 0 to length - 1, for example 0 to 4999
		// for 5000 scans.
		if (FAST_H_CALC)
		{
			setLinearXData(0, rgXLength - 1);
		}
		else
		{
	    	int[] rgXData = new int[rgXLength];
	    	
	    	// Fake up an array of x values from 0 to length - 1
			for (int i=0; i<rgXLength; i++)
			{		
				rgXData[i]          = i;
			}
			
			setXData(rgXData);
		}
		
		gotData = true;  // Enables drawing data.
    }

    public void setUniformYModel(BoundedRangeModel theModel)
    {
    	uniformYModel = theModel;
    }

    @Override
    protected void resetModels()
    {
    	// For uniform y, we don't want to reset the y models
    	int origYZoomValue = yZoomModel.getValue();
    	int origYZoomExtent = yZoomModel.getExtent();
    	int origYZoomMin = yZoomModel.getMinimum();
    	int origYZoomMax = yZoomModel.getMaximum();
    	
    	super.resetModels();
    	
    	if (uniformYModel != null)
    		yZoomModel.setRangeProperties(origYZoomValue, origYZoomExtent, origYZoomMin, origYZoomMax, false);
    }

	@Override
	protected Color getColorByIndex(int theIndex)
	{
		// Without a provider, or for indices from NUM_DYES up, the parent's color is used. Within
		// the dye slots the color index is mapped back to its letter; with order CAGT, slot 0
		// holds 9 and is colored as 'C'.
		if(colorProvider == null || theIndex >= NUM_DYES)
			return super.getColorByIndex(theIndex);
		
		Color theColor = null;
		if (plotColorIndices[theIndex] == NT_C_COLOR_PLOT_INDEX)
		{
			theColor = colorProvider.getColor('C');
		}
		else if (plotColorIndices[theIndex] == NT_A_COLOR_PLOT_INDEX)
        {
			theColor = colorProvider.getColor('A');
		}
        else if(plotColorIndices[theIndex] == NT_G_COLOR_PLOT_INDEX)
        {
			theColor = colorProvider.getColor('G');
        }
        else if (plotColorIndices[theIndex] == NT_T_COLOR_PLOT_INDEX)
        {
			theColor = colorProvider.getColor('T');
		}
		else
		{
			return super.getColorByIndex(theIndex);
		}
		
		return theColor;
	}

    /**
    * Method isToOverrideForegroundColor.
    * @param theScanLength
    * @return boolean
    */
    protected boolean isToOverrideForegroundColor(int theScanLength)
    {
   	 // This is true only when there is a provider whose range interval is null or shorter than
   	 // theScanLength, for example an interval of length 800 against 1000 scans.
   	 boolean isToOverride = false;
   	 ILetterPositionalColorProvider eccp;
   	 Interval clearRange;
    	 
   	 if ((colorProvider != null) && (colorProvider instanceof ILetterPositionalColorProvider))
   	 {
	    	 eccp 			= (ILetterPositionalColorProvider) colorProvider;
	    	 clearRange = eccp.getRangeInterval();

   		 if (clearRange == null || clearRange.getLength() < theScanLength)
   		 {
   			 isToOverride = true;
   		 }
   	 }
   	 
   	 return isToOverride;
    }


    /**
     * A null interval counts as covering every location.
     */
    protected static boolean isInRange(Interval theRangeInterval, int theLoc)
    {
    	if (theRangeInterval == null)
    		return true;
  		
    	return theRangeInterval.contains(theLoc);
    }

	protected Color getColorByIndex(int theIndex, int theScanLoc)
	{
		Color theColor = null;
		
		// Positions inside the provider's range get the dye color and other positions get the dark
		// gray out-of-range color. Without a provider, every position is white.
		if ((colorProvider != null) && (colorProvider instanceof ILetterPositionalColorProvider))
		{
			ILetterPositionalColorProvider colorProvider = (ILetterPositionalColorProvider) this.colorProvider;
			
			if (colorProvider.isInRange(theScanLoc))
				theColor = getColorByIndex(theIndex);
			else
				theColor = getOutOfRangeColor();
		}
		else
		{
			theColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		}
			
		return theColor;
	}
	
	public void setColorProvider(ILetterPositionalColorProvider colorProvider)
	{
		this.colorProvider = colorProvider;
	}
	
	public Color getOutOfRangeColor()
	{
		// System colors belong to the display, so this cached color is not disposed here.
		if(outOfRangeColor == null)
			outOfRangeColor = getDisplay().getSystemColor(OUT_OF_RANGE_COLOR);
		
		return outOfRangeColor;
	}

	
	
	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		// The set is cleared after the parent's dispose handling and the reference is dropped, so
		// getPlotData cannot run after this.
		super.widgetDisposed(e);
		epg.clear();
		epg = null;
	}
}
