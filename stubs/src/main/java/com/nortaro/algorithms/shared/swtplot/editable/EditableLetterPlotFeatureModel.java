/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

/**
 * A marked stretch of letters (e.g. a search hit): start and extent are letter indexes.
 */
public class EditableLetterPlotFeatureModel extends PlotFeatureModel1D
{
	public EditableLetterPlotFeatureModel(String name, int start, int extent)
	{
		super(name, start, extent);
		alphaValue = 0.5f;
	}
}
