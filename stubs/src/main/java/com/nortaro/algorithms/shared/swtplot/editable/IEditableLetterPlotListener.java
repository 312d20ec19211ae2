/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

/**
 * Hears the edits the user asks for in an EditableLetterPlot; the listener makes them.
 */
public interface IEditableLetterPlotListener
{
	/**
	 * @param changeType 0 to change the letter at position, 1 to insert a letter before it, 2 to delete it
	 * @param newLetter the letter typed (the deleted one for 2)
	 */
	public void editLetters(int changeType, int position, char newLetter);
}
