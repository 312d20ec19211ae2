/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

public interface IPlotMouseMoveListener
{
	/**
	 * @param dataPt the data coordinates under the mouse (index, value)
	 */
	public void plotMouseMove(Object plot, MouseEvent e, Point dataPt);
}
