/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Color;

/**
 * Colours of the letters of a LetterPlot.
 */
public interface ILetterColorProvider
{
	public Color getColor(char letter);

	public Color getBackgroundColor(char letter);
}
