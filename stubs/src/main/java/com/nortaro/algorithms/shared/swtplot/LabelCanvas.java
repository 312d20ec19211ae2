/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows a text in the widget's font and foreground colour.
 */
public class LabelCanvas extends StaticContentCanvas
{
	private String label;

	public LabelCanvas(Composite parent)
	{
		super(parent);
	}

	public void setLabel(String label)
	{
		this.label = label;
		redraw();
	}

	protected void paintContent(GC gc)
	{
		if (label == null)
			return;
		Point extent = gc.textExtent(label);
		Point location = getAlignedLocation(gc.getClipping(), extent.x, extent.y);
		gc.drawText(label, location.x, location.y, true);
	}
}
