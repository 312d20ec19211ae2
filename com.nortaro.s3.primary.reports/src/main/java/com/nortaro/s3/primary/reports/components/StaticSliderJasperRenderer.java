/*
 * Adapts the AWT slider painter to JasperReports: it builds a StaticSliderGraphics2DRenderer from
 * the model and forwards each render call to that painter's paint. getRenderer exposes the painter
 * so callers can set its background and font.
 */
package com.nortaro.s3.primary.reports.components;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

public class StaticSliderJasperRenderer extends JRAbstractSvgRenderer {
    private StaticSliderGraphics2DRenderer renderer;

    public StaticSliderJasperRenderer(StaticSliderModel2D model) {
        renderer = new StaticSliderGraphics2DRenderer(model);
    }

    public StaticSliderGraphics2DRenderer getRenderer() {
        return renderer;
    }

    public void render(Graphics2D g2d, Rectangle2D r) {
        renderer.paint(g2d, r);
    }
}
