/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.swt.widgets.Composite;

/**
 * An axis of base numbers along a trace: the ticks stand at the base peaks.
 */
public class ElectropherogramTickBar extends TickBar
{
	/**
	 * @param converter the scan to base number converter; null to make one from ploc
	 * @param ploc the scan of each base peak
	 */
	public ElectropherogramTickBar(Composite parent, int side, BoundedRangeModel zoomModel, Composite parentAxis,
		TickConverter converter, int[] ploc, OptionalBoundedRangeModel selModel, boolean inverted)
	{
		super(parent, side, zoomModel, parentAxis,
			converter == null && ploc != null ? new BasePairConverter(ploc) : converter, selModel, inverted);
	}

	/**
	 * Takes the base peaks again after an edit.
	 */
	public void refresh(ClearRangeNtSequence sequence, ElectropherogramSequenceMapping peaks)
	{
		converter = new BasePairConverter(peaks.getScanLocation((Range) null));
		redraw();
	}
}
