/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas that paints off-screen without flicker: subclasses draw in paint(GC) on a
 * GC already filled with the background and set to the widget's colours and font.
 * Borders can be drawn on any of the four sides.
 */
public class DoubleBufferedCanvas extends Canvas implements Painter
{
	private boolean leftBorder;
	private boolean topBorder;
	private boolean rightBorder;
	private boolean bottomBorder;
	private Color borderColor;
	private int borderWidth = 1;
	private Device imageDevice;

	public DoubleBufferedCanvas(Composite parent)
	{
		super(parent, SWT.NO_BACKGROUND);
		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				paintBuffered(e.gc);
			}
		});
	}

	private void paintBuffered(GC gc)
	{
		Point size = getSize();
		if (size.x <= 0 || size.y <= 0)
			return;
		Image buffer = new Image(getDisplay(), size.x, size.y);
		GC bufferGC = new GC(buffer);
		try
		{
			draw(bufferGC);
		}
		finally
		{
			bufferGC.dispose();
		}
		gc.drawImage(buffer, 0, 0);
		buffer.dispose();
	}

	/**
	 * Paints the content at (0, 0) on the GC: background, paint(GC), borders.
	 */
	public void draw(GC gc)
	{
		Point size = getSize();
		gc.setBackground(getBackground());
		gc.setForeground(getForeground());
		gc.setFont(getFont());
		gc.fillRectangle(0, 0, size.x, size.y);
		paint(gc);
		paintBorder(gc, size);
	}

	public void painterPrint(GC gc)
	{
		draw(gc);
	}

	public void setImageDevice(Device device)
	{
		imageDevice = device;
	}

	/**
	 * @return the device images are made for: the one set, or the display
	 */
	protected Device getImageDevice()
	{
		return imageDevice != null ? imageDevice : getDisplay();
	}

	/**
	 * Draws the content; the GC is filled with the background.
	 */
	protected void paint(GC gc)
	{
	}

	private void paintBorder(GC gc, Point size)
	{
		if (!(leftBorder || topBorder || rightBorder || bottomBorder) || borderWidth <= 0)
			return;
		gc.setAlpha(255);
		gc.setBackground(borderColor != null ? borderColor : getDisplay().getSystemColor(SWT.COLOR_BLACK));
		if (leftBorder)
			gc.fillRectangle(0, 0, borderWidth, size.y);
		if (topBorder)
			gc.fillRectangle(0, 0, size.x, borderWidth);
		if (rightBorder)
			gc.fillRectangle(size.x - borderWidth, 0, borderWidth, size.y);
		if (bottomBorder)
			gc.fillRectangle(0, size.y - borderWidth, size.x, borderWidth);
	}

	public void setBorder(boolean left, boolean top, boolean right, boolean bottom)
	{
		leftBorder = left;
		topBorder = top;
		rightBorder = right;
		bottomBorder = bottom;
		redraw();
	}

	public void setBorderColor(Color color)
	{
		borderColor = color;
		redraw();
	}

	public void setBorderWidth(int width)
	{
		borderWidth = width;
		redraw();
	}

	/**
	 * @return the width of the borders; the content of the plots keeps this far from all edges
	 */
	public int getBorderWidth()
	{
		return borderWidth;
	}
}
