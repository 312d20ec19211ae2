/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Asked to scroll an EditableLetterPlot so that a letter shows.
 */
public interface IScrollRectToVisibleListener
{
	/**
	 * @param toShow the letter's area, in pixels of the plot
	 * @param currentVisible the plot's visible area
	 * @param letterIndex the first index of the zoom model that shows the letter in the middle
	 */
	public void scrollRectToVisible(Rectangle toShow, Rectangle currentVisible, int letterIndex);
}
