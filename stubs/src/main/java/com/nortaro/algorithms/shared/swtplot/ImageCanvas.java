/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows an image (not disposed here).
 */
public class ImageCanvas extends StaticContentCanvas
{
	private Image image;

	public ImageCanvas(Composite parent)
	{
		super(parent);
	}

	public void setImage(Image image)
	{
		this.image = image;
		redraw();
	}

	protected void paintContent(GC gc)
	{
		if (image == null || image.isDisposed())
			return;
		Rectangle bounds = image.getBounds();
		Point location = getAlignedLocation(gc.getClipping(), bounds.width, bounds.height);
		gc.drawImage(image, location.x, location.y);
	}
}
