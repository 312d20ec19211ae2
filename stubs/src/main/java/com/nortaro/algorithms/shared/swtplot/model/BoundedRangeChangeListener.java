/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

public interface BoundedRangeChangeListener
{
	public void stateChanged(BoundedRangeChangeEvent event);
}
