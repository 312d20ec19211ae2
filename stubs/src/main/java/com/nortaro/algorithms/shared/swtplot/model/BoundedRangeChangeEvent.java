/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import java.util.EventObject;

/**
 * Tells a listener that the values of a range model (its source) changed.
 */
public class BoundedRangeChangeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public BoundedRangeChangeEvent(Object source)
	{
		super(source);
	}
}
