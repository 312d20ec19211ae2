/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * A widget that can paint itself on any GC: on the screen (draw) and on a printer page
 * (painterPrint), at (0, 0) in its own size.
 */
public interface Painter
{
	public void setImageDevice(Device device);

	public void draw(GC gc);

	public void painterPrint(GC gc);
}
