/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

public interface ILetterModelChangeListener
{
	/**
	 * @param type what changed; the model's subclasses define the types
	 */
	public void modelChanged(int type, EditableLetterModel model);
}
