/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.HistPlot;
import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * The QV bars of a sample's bases, each at the scan of its base's peak. The colour
 * provider also learns whether the user changed the base and whether it is pure.
 */
public class ElectropherogramHistPlot extends HistPlot
{
	private EditableSequenceModel dataModel;

	/**
	 * @param invertVertical true to hang the bars from the top
	 * @param barWidth the bar width in pixels (in scans if the width is expandable)
	 * @param vSelModel unused: the bars are selected along the scans only
	 */
	public ElectropherogramHistPlot(Composite parent, BoundedRangeModel hZoomModel, BoundedRangeModel vZoomModel,
		ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks, boolean invertVertical, int barWidth,
		OptionalBoundedRangeModel hSelModel, OptionalBoundedRangeModel vSelModel)
	{
		super(parent, hZoomModel, vZoomModel, invertVertical, barWidth, hSelModel);
		dataModel = new EditableSequenceModel(sequence, peaks);
		setData(dataModel.getPloc(), dataModel.getPcon());
	}

	/**
	 * @return the bases shown: getPloc() gives the bar locations, getPcon() their QVs
	 */
	public EditableSequenceModel getDataModel()
	{
		return dataModel;
	}

	/**
	 * Shows the bases again after an edit.
	 */
	public void refresh(ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks)
	{
		dataModel.refresh(sequence, peaks);
		setData(dataModel.getPloc(), dataModel.getPcon());
	}

	protected Color getBarColor(int i)
	{
		if (!(colorProvider instanceof IBarPositionalColorProvider))
			return super.getBarColor(i);
		char base = dataModel.getLetters()[i];
		boolean isChanged = Character.isLowerCase(base);
		boolean isPure = dataModel.sequence.getSequence().monomerAt(i).isPure();
		return ((IBarPositionalColorProvider) colorProvider).getColor(dataModel.getPcon()[i], i, isChanged, isPure);
	}
}
