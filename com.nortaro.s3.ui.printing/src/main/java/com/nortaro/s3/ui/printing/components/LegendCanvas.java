package com.nortaro.s3.ui.printing.components;

import com.nortaro.algorithms.shared.swtplot.StaticContentCanvas;
import com.nortaro.s3.ui.components.renderer.StaticSliderLegendRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Component to display a legend in the static content panel
 */
public class LegendCanvas extends StaticContentCanvas {

	private StaticSliderLegendRenderer legendRenderer;
	/**
	 * Creates a LegendCanvas
	 *
	 * @param theParent
	 */
	public LegendCanvas(Composite theParent) {
		super(theParent);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.nortaro.algorithms.shared.swtplot.StaticContentCanvas#paintContent(org.eclipse.swt.graphics.GC)
	 */
	protected void paintContent(GC gc) {
		gc.setForeground(this.getForeground());
		gc.setFont(this.getFont());
		// Copy of the gc clip area; adjusted below to place the legend.
		Rectangle rect = gc.getClipping();
		gc.setForeground(getForeground());
		gc.setFont(this.getFont());
		// Without a renderer, only the gc color and font are set and nothing is drawn.
		if (this.getLegendRenderer() == null) {
			return;
		}
		int extentHeight = gc.getFontMetrics().getDescent();
		// Now set the horizontal alignment relative to the bounding rectangle.
		switch (hAlignment) {
			case SWT.RIGHT :
				Rectangle rectRight = rect;
				// rectRight is the same object as rect, so rect.width below is still the full clip
				// width. For example, width 500 and hMargin 10 gives x += 90 and width 400, so the
				// legend ends at the right edge less the margin.
				rectRight.x += (int) (rect.width * .20) - hMargin;
				rectRight.width = (int) (rect.width * .80);
				rectRight.y = rect.y;
				getLegendRenderer().paint(getDisplay(), gc, rectRight);
				break;
			case SWT.CENTER :
				Rectangle rectCenter = rect;
				// A 10% shift with an 80% width leaves equal 10% gaps on both sides.
				rectCenter.x += (int) (rect.width * .10) - hMargin;
				rectCenter.width = (int) (rect.width * .80);
				rectCenter.y = rect.y;
				getLegendRenderer().paint(getDisplay(), gc, rectCenter);
				break;
			case SWT.LEFT :
			default :
				{
					Rectangle rectLeft = rect;
					rectLeft.x -= hMargin;
					// set width relative to the clip area
					rectLeft.width = (int) (rect.width * .80);
					rectLeft.y = rect.y;
					getLegendRenderer().paint(getDisplay(), gc, rectLeft);
				}
				break;
		}
	}

	public StaticSliderLegendRenderer getLegendRenderer() {
		return legendRenderer;
	}

	public void setLegendRenderer(StaticSliderLegendRenderer theLegendRenderer) {
		this.legendRenderer = theLegendRenderer;
	}
}
