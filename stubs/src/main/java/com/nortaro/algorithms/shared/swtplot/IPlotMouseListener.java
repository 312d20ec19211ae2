/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.events.MouseEvent;

public interface IPlotMouseListener
{
	public void plotDoubleClicked(Object plot, MouseEvent e);

	/**
	 * @param index the data index under the mouse
	 */
	public void plotSingleClicked(Object plot, MouseEvent e, int index);
}
