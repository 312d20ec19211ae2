/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

/**
 * The letters an EditableLetterPlot shows and edits, their locations, the selected
 * letters (the selection holds letter indexes, the last one included) and the insertion
 * cursor.
 */
public interface EditableLetterModel
{
	public char[] getLetters();

	/**
	 * @return the location of each letter on the plot's zoom model
	 */
	public int[] getPloc();

	public OptionalBoundedRangeModel getSelection();

	public boolean isSelected();

	public void setSelection(int letterIndex);

	public void clearSelection();

	public boolean isCursorVisible();

	/**
	 * @return the position the cursor inserts at: before that letter
	 */
	public int getInsertPosition();

	/**
	 * @param notify true to tell the change listeners
	 */
	public void setCursor(int insertPosition, boolean visible, boolean notify);

	public void addChangeListener(ILetterModelChangeListener listener);

	public void removeChangeListener(ILetterModelChangeListener listener);
}
