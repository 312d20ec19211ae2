/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

/**
 * Decides which typed characters an EditableLetterPlot takes as letters.
 */
public interface IKeyStrokeValidator
{
	public boolean isValid(char character);
}
