/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas with fixed content (a text, an image, a legend) placed by alignment and margins.
 * Subclasses draw in paintContent(GC), whose clipping is the area inside the margins.
 */
public class StaticContentCanvas extends DoubleBufferedCanvas
{
	protected int hAlignment = SWT.LEFT;
	protected int vAlignment = SWT.CENTER;
	protected int hMargin;
	protected int vMargin;

	public StaticContentCanvas(Composite parent)
	{
		super(parent);
	}

	protected void paint(GC gc)
	{
		Point size = getSize();
		Rectangle oldClipping = gc.getClipping();
		gc.setClipping(hMargin, vMargin, size.x - 2 * hMargin, size.y - 2 * vMargin);
		paintContent(gc);
		gc.setClipping(oldClipping);
	}

	/**
	 * Draws the content inside gc.getClipping().
	 */
	protected void paintContent(GC gc)
	{
	}

	/**
	 * @return where content of the given size goes inside r by the alignments
	 */
	protected Point getAlignedLocation(Rectangle r, int width, int height)
	{
		int x = r.x;
		if (hAlignment == SWT.CENTER)
			x = r.x + (r.width - width) / 2;
		else if (hAlignment == SWT.RIGHT)
			x = r.x + r.width - width;
		int y = r.y;
		if (vAlignment == SWT.CENTER)
			y = r.y + (r.height - height) / 2;
		else if (vAlignment == SWT.BOTTOM)
			y = r.y + r.height - height;
		return new Point(x, y);
	}

	public void setHorizontalAlignment(int alignment)
	{
		hAlignment = alignment;
		redraw();
	}

	public void setVerticalAlignment(int alignment)
	{
		vAlignment = alignment;
		redraw();
	}

	public void setHorizontalMargin(int margin)
	{
		hMargin = margin;
		redraw();
	}

	public void setVerticalMargin(int margin)
	{
		vMargin = margin;
		redraw();
	}
}
