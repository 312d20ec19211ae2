/*
 * An output target for pages: its client area and DPI size the layout, and createGC gives a GC to
 * draw on.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public interface IPrintMedium {

	public Rectangle getClientArea();
	public Point getDPI();
	public GC createGC();
	public Device getDevice();
	public void dispose();
}
