/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;

import org.eclipse.swt.widgets.Composite;

/**
 * A MultiPlot of one series of values against their indexes.
 */
public class LinePlot extends MultiPlot
{
	private int[] values;

	public LinePlot(Composite parent, BoundedRangeModel hZoomModel, BoundedRangeModel vZoomModel, int[] values)
	{
		super(parent, null, hZoomModel, vZoomModel, 0.05, null, null);
		this.values = values;
	}

	public void getPlotData()
	{
		setYData(new int[][] { values });
		setLinearXData(0, values.length - 1);
		gotData = true;
	}
}
