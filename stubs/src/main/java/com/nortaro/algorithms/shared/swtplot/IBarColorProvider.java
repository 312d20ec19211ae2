/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Color;

/**
 * Colours of the bars of a HistPlot by their value.
 */
public interface IBarColorProvider
{
	public Color getColor(int value);
}
