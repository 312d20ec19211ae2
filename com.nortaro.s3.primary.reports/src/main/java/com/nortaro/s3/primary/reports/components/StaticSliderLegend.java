/*
 * Shows the slider legend on an SWT double-buffered canvas by passing painting to a
 * StaticSliderLegendRenderer built from the same model. The background and font overrides set both
 * the canvas and the renderer, so the two always get the same values.
 */
package com.nortaro.s3.primary.reports.components;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.s3.ui.components.renderer.StaticSliderLegendRenderer;
import com.nortaro.s3.ui.components.renderer.StaticSliderModel;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class StaticSliderLegend extends DoubleBufferedCanvas {

    protected StaticSliderModel model;
    protected StaticSliderLegendRenderer renderer;

    public StaticSliderLegend(Composite parent, StaticSliderModel model) {
        super(parent);
        this.model = model;
        renderer = new StaticSliderLegendRenderer(model);
    }

    protected void paint(GC gc) {
        Rectangle r = getBounds();
        // A zero-width or zero-height canvas, such as one not yet laid out, is skipped, so the
        // renderer is never handed an empty area.
        if (r.width == 0 || r.height == 0) return;
        renderer.paint(getDisplay(),gc,r);
    }

    public void setBackground(Color bgColor) {
        super.setBackground(bgColor);
        renderer.setBackground(bgColor);
    }

    public void setFont(Font font) {
        super.setFont(font);
        renderer.setFont(font);
    }
}
