/*
 * A compact variant of SampleHandlePlot that always starts on raw data, uses a 5% y margin and
 * turns off zoom on right click. Its override of getPlotDataFromTagData thins tag data when
 * reduced data is enabled, which is the default, by keeping one value in every
 * DATA_REDUCTION_FACTOR.
 */
package com.nortaro.s3.ui.components.swtplot;

import com.nortaro.algorithms.shared.swtplot.MultipleImageThread;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.widgets.Composite;

public class SampleThumbnailPlot extends SampleHandlePlot
{
    public static final int DATA_REDUCTION_FACTOR = 6;

    /**
     * This fraction is passed to the parent as the plot margin.
     */
    protected static final double Y_MARGIN_FRACTION = .05;
    protected boolean useReducedData = true;

    //******************************************************************
    // PUBLIC CONSTRUCTORS
    //
    //******************************************************************
    public SampleThumbnailPlot(Composite theParent, ISampleHandle theSampleHandle, MultipleImageThread thePlotCalculator, BoundedRangeModel hModel, BoundedRangeModel vModel, OptionalBoundedRangeModel hSelModel, OptionalBoundedRangeModel vSelModel)
    {
        super(theParent, theSampleHandle, true, thePlotCalculator, hModel, vModel, Y_MARGIN_FRACTION, hSelModel, vSelModel);

        setZoomOnRightClick(false);
    }
    
    public void setUseReducedData(boolean useReducedData)
    {
            this.useReducedData = useReducedData;
    }

    /**
     * Returns the tag data, keeping only every DATA_REDUCTION_FACTOR-th value
     * when reduced data is in use.
     */
    @Override
    protected int[] getPlotDataFromTagData(int[] tagData)
    {
            int[] data;

            if(useReducedData)
            {
                    // Reduce the incoming data for use in the plot
            int reducedSize = tagData.length/DATA_REDUCTION_FACTOR;
                    data = new int[reducedSize];
                    for(int i=0, j=0; i< data.length; i++, j+= DATA_REDUCTION_FACTOR)
                    {
                            if(j < tagData.length)
                                    data[i] = tagData[j];
                            else
                                    data[i] = 0;
                    }
            }
            else
            {
                    // When reduction is off, the same array is returned rather than a new one.
                    data = tagData;
            }

            return data;
    }
}
