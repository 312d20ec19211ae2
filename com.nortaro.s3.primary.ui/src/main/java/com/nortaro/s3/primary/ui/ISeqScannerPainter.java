package com.nortaro.s3.primary.ui;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

/**
 * Painters draw into an off-screen image created from setImageDevice, then copy it to the
 * paint-event GC in one step via draw.
 */
public interface ISeqScannerPainter
{
	/**
	 * Causes the painter to create its internal image device.
	 * 
	 * @param info the device from which we will create the painting area
	 */
	public void setImageDevice(final Device info);

	/**
	 * Passes the actual GC to the implementing painter. The 
	 * in-memory image is normally manipulated here and should
	 * be immediately followed by a copy from memory to the
	 * paint event GC minimally to prevent flashing.
	 * 
	 * @param gc
	 */
	public void sequenceScannerPrint(final GC gc);

	/**
	 * Draws current internal buffer to the passed GC
	 * 
	 * @param theGC
	 */
	public void draw(final GC theGC);
}
