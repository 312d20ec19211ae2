/*
 * Loads four run-time traces from a sample handle's data and hands them to the inherited
 * multi-line plot. The first trace is the voltage scaled down by ten, and the next three are read
 * from the integer columns DATA6, DATA7 and DATA8. getPlotData fills the y series, sets a linear x
 * axis spanning the longest series, marks the data as present and then closes the data source.
 */
package com.nortaro.s3.ui.components.swtplot;

import com.nortaro.algorithms.shared.swtplot.MultiPlot;
import com.nortaro.algorithms.shared.swtplot.MultipleImageThread;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.widgets.Composite;

/**
* A plot class for EPT data.
*
* <p>
* The EPT voltage is divided by 10 before plotting.
*/
public class EPTPlot extends MultiPlot
{
	public static final int NUM_EPT = 4;

	private static final int TAG_VOLTAGE = 5;
	private static final int TAG_CURRENT = 6;
	private static final int TAG_POWER   = 7;
	private static final int TAG_TEMP    = 8;

	protected ISampleHandle sampleHandle;


	public EPTPlot(Composite theParent, ISampleHandle theSampleHandle, MultipleImageThread thePlotCalculator, BoundedRangeModel hZoomModel, BoundedRangeModel vZoomModel, double theMarginFraction, OptionalBoundedRangeModel hSelModel, OptionalBoundedRangeModel vSelModel)
	{
		super(theParent, thePlotCalculator, hZoomModel, vZoomModel, theMarginFraction, hSelModel, vSelModel);
		sampleHandle = theSampleHandle;
	}


	public void getPlotData()
	{
		ISampleData data = sampleHandle.getSampleData();
		int[][] eptData = new int[NUM_EPT][];
		int xLength = 0;
		// tagNum counts up from 5 in step with k, so iterations 0 to 3 map to tags 5 to 8; only
		// tag 5 goes through the voltage helper.
		int tagNum = TAG_VOLTAGE;
		for (int k = 0; k < NUM_EPT; k++)
		{
			if (tagNum == TAG_VOLTAGE)
			{
				int[] datas = TagColumnValue.getRunTimeEPTVoltage(data);
				for (int n = 0; n < datas.length; n++)
				{
					// Integer division truncates, so a voltage of 1234 is plotted as 123.
					datas[n] /= 10;
				}

				eptData[k] = datas;
			}
			else
			{
				eptData[k] = data.getIntValues("DATA"+tagNum);
			}

			tagNum++;
			xLength = Math.max(xLength, eptData[k].length);
		}
		setYData(eptData);
		// With series of 1000 and 998 points the x axis runs 0 to 999.
		setLinearXData(0, xLength - 1);
		gotData = true;

		data.closeDataSource();
	}
}
