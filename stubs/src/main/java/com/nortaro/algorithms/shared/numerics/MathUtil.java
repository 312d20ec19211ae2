/*
 * Small working stand-in for the maker's algorithms library (com.nortaro.algorithms.shared),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.numerics;

/**
 * Small numeric helpers.
 */
public class MathUtil
{
	/**
	 * @param values the values
	 * @param roundUp true to round the mean up, false to round it to the nearest value
	 * @return the mean of the values, 0 for none
	 */
	public static short meanOfShorts(short[] values, boolean roundUp)
	{
		if (values.length == 0)
			return 0;
		long sum = 0;
		for (int i = 0; i < values.length; i++)
			sum += values[i];
		double mean = (double) sum / values.length;
		return (short) (roundUp ? Math.ceil(mean) : Math.round(mean));
	}
}
