/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

/**
 * The data of a MultiPlot: x values shared by several series of y values.
 */
public class MultiPlotModel
{
	protected int[] x;
	protected int[][] y;

	/**
	 * @return the x values, or null if there are no data
	 */
	public int[] getX()
	{
		return x;
	}

	public int[][] getY()
	{
		return y;
	}
}
