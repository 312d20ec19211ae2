/*
 * Plots four dye traces read from a sample handle, either the raw or the analyzed
 * electropherogram, ordered by the base-order string. Each call to getPlotData or calcMaxY opens
 * the sample data, reads what it needs, clears the electropherogram set and closes the data
 * source, so nothing is kept between loads. Switching between raw and analyzed data, or changing
 * the tag offset, clears the plotted data and the reset-zoom choice. resetModels zooms y to a
 * shared maximum when uniform scaling is chosen, and callers can obtain that maximum from
 * calcMaxY.
 */
package com.nortaro.s3.ui.components.swtplot;

import com.nortaro.algorithms.shared.swtplot.MultiPlot;
import com.nortaro.algorithms.shared.swtplot.MultipleImageThread;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.swt.widgets.Composite;

/**
* Plots the raw or analyzed electropherogram of a sample handle.
* It sets gotData to true once the data is loaded.
*/
public class SampleHandlePlot extends MultiPlot
{
    public static final int NUM_DYES    = 4;

    protected ISampleHandle   sampleHandle;
    protected String          fwoString = "CAGT";

    protected int  tagOffset   = 0;
    /**
     * This is the y ceiling used by resetModels under uniform scaling; it stays -1 until
     * setYUniformMax is called.
     */
    protected int  uniformYMax = -1;
    protected boolean showRaw;

    public static final int Y_SCALE_UNIFORM    = 1;
    public static final int Y_SCALE_INDIVIDUAL = 0;
    /**
     * This holds Y_SCALE_INDIVIDUAL or Y_SCALE_UNIFORM, and only the uniform value changes what
     * resetModels does.
     */
    public int yscalingType = 0;


    //******************************************************************
    // PUBLIC CONSTRUCTORS
    //
    //******************************************************************
    public SampleHandlePlot(Composite theParent, ISampleHandle theSampleHandle, boolean showRaw, MultipleImageThread thePlotCalculator, BoundedRangeModel hModel, BoundedRangeModel vModel, double theMarginFraction, OptionalBoundedRangeModel hSelModel, OptionalBoundedRangeModel vSelModel)
    {
        super(theParent, thePlotCalculator, hModel, vModel, theMarginFraction, hSelModel, vSelModel);
        
        this.sampleHandle = theSampleHandle;
        
        this.showRaw = showRaw;
    }

    public void setShowRaw(boolean showRaw)
    {
        // Dropping the data makes the next load read the other electropherogram. A redraw is
        // requested only when the parent's WAIT_FOR_IMAGE is set.
        this.showRaw = showRaw;
        clearData();
        
        clearResetZoomValues();
        
        if(WAIT_FOR_IMAGE)
        	redraw();
    }
    
    public void clearResetZoomValues()
    {
    	// the plotted data changed, so change values of reset models
    	useResetValuesH = true;
    	// Horizontal reset values stay in use while the vertical ones are dropped, so the y range
    	// is recomputed for the new data.
    	useResetValuesV = false;  // lets the y values take on default values
    }
    
    /**
    * Modify plotColorIndices (for which defaults are allocated in super) so that
    * they follow the base order. An invalid order clears the indices.
    */
    public void setBaseOrder(String fwoString)
    {
        // This uses the same mapping and color constants as ElectropherogramSetPlot, so both plots
        // color a base alike. A null order, or one whose length is not four, passes null.
        int[] plotColorIndices = null;

        if ((fwoString != null) && (fwoString.length() == ElectropherogramSetPlot.NUM_DYES))
        {
            plotColorIndices = new int[defaultPlotColorIndices.length];

            // First install defaults.
            for (int i = 0; i < defaultPlotColorIndices.length; i++)
            {
                plotColorIndices[i] = defaultPlotColorIndices[i];
            }

            // Then modify defaults according to order.
            for (int i = 0; i < fwoString.length(); i++)
            {
                switch (fwoString.charAt(i))
                {
                    case 'A' : plotColorIndices[i] = ElectropherogramSetPlot.NT_A_COLOR_PLOT_INDEX; break;
                    case 'C' : plotColorIndices[i] = ElectropherogramSetPlot.NT_C_COLOR_PLOT_INDEX; break;
                    case 'G' : plotColorIndices[i] = ElectropherogramSetPlot.NT_G_COLOR_PLOT_INDEX; break;
                    case 'T' : plotColorIndices[i] = ElectropherogramSetPlot.NT_T_COLOR_PLOT_INDEX; break;
                }
            }
        }

        setPlotColorIndices(plotColorIndices);
        // The order is stored as given even when it was rejected above, and getPlotData and
        // calcMaxY index its first four characters.
        this.fwoString = fwoString;
    }
    
    public void setTagOffset(int tagOffset)
    {
    	this.tagOffset = tagOffset;
    	clearData();
    	
        clearResetZoomValues();
    }
    
    public void setShowColors(boolean showBlue, boolean showGreen, boolean showYellow, boolean showRed)
    {
    	// Visibility follows the color index in each slot rather than the slot itself. With order
    	// CAGT, slot 0 holds C's index, so showBlue controls slot 0. Slots with any other index
    	// stay visible. plotColorIndices must be non-null and hold at least four entries.
    	boolean[] showYY = new boolean[NUM_DYES];
    	
        for (int i = 0; i < NUM_DYES; i++)
        {
        	if (plotColorIndices[i] == ElectropherogramSetPlot.NT_C_COLOR_PLOT_INDEX)
        	{
        		showYY[i] = showBlue;
        	}
        	else if (plotColorIndices[i] == ElectropherogramSetPlot.NT_A_COLOR_PLOT_INDEX)
        	{
        		showYY[i] = showGreen;
        	}
        	else if(plotColorIndices[i] == ElectropherogramSetPlot.NT_G_COLOR_PLOT_INDEX)
        	{
        		showYY[i] = showYellow;
        	}
        	else if (plotColorIndices[i] == ElectropherogramSetPlot.NT_T_COLOR_PLOT_INDEX)
        	{
        		showYY[i] = showRed;
        	}
        	else
        	{
        		showYY[i] = true;
        	}
        }	
        
        setShowYY(showYY);
    }

    public ISampleHandle getSampleHandle()
    {
        return sampleHandle;
    }
    
    
    public void getPlotData()
    {
        int[][] rgYData  = new int[NUM_DYES][];
        int     rgXLength = 0;
        ElectropherogramSet epg;
        Electropherogram eg;
        int        iLength;
        ISampleData dataSource;

        dataSource = sampleHandle.getSampleData();

        // showRaw decides which electropherogram set is read on every load.
        if(showRaw)
            epg = dataSource.getRawElectropherogram();
        else
            epg = dataSource.getAnalyzedElectropherogram();

        for (int i = 0; i < NUM_DYES; i++)
        {
            // Series i is the dye named by position i of fwoString.
            eg       = epg.get(fwoString.charAt(i));
            iLength = eg.getSize();
            rgYData[i] = eg.getValues(new Range(0, iLength));
            rgXLength = Math.max(rgXLength, rgYData[i].length);
        }

        setYData(rgYData);

        if (FAST_H_CALC)
        {
            setLinearXData(0, rgXLength - 1);
        }
        else
        {
            int[] rgXData = new int[rgXLength];

            // Fake up an array of x values from 0 to length - 1
            for (int i = 0; i < rgXLength; i++)
            {
                rgXData[i] = i;
            }

            setXData(rgXData);
        }

        // Enables drawing data.
        gotData = true;

        // The set is cleared once its values are in rgYData, and the data source is then closed,
        // so each load reopens it.
        epg.clear();
        epg = null;

        dataSource.closeDataSource();
    }

    /**
     * This returns its argument unchanged; SampleThumbnailPlot overrides it to thin the data.
     */
    protected int[] getPlotDataFromTagData(int[] tagData)
    {
        return tagData;
    }
    
    public void setYUniformMax(int max)
    {
    	uniformYMax = max;
    }
    
    public void setYScaleType(int yScaleType)
    {
    	yscalingType = yScaleType;
    }
    
    @Override
    protected void resetModels()
    {
    	super.resetModels();
    	
    	// After the parent's reset, uniform scaling zooms y to uniformYMax, which is still -1 if
    	// setYUniformMax was never called.
    	if(yscalingType == Y_SCALE_UNIFORM)
    	{
    		zoomToY(uniformYMax);
    	}    	
    }
    
    public boolean gotData()
    {
    	return gotData;
    }
    
    public int calcMaxY()
    {
        ISampleData dataSource;
        ElectropherogramSet epg;
        Electropherogram eg;
        int iLength;
        int max = 0;
        int thisMax;
        
    	// Opens the same electropherogram that getPlotData would use and returns the largest
    	// getSignalMax over the four dyes. Because max starts at 0, negative maxima give 0. The
    	// data source is closed before returning.
    	dataSource = sampleHandle.getSampleData();
    	int[][] rgYData = new int[NUM_DYES][];

        if(showRaw)
            epg = dataSource.getRawElectropherogram();
        else
            epg = dataSource.getAnalyzedElectropherogram();
        
        for (int i = 0; i < NUM_DYES; i++)
        {
            eg = epg.get(fwoString.charAt(i));
            iLength = eg.getSize();
            rgYData[i] = eg.getValues(new Range(0, iLength));
            thisMax = eg.getSignalMax();
            if(max < thisMax)
            	max = thisMax;
        }

        epg.clear();
        epg = null;

        dataSource.closeDataSource();
        
        return max;
    }
}
