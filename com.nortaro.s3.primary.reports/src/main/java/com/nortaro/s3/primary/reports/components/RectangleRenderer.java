/*
 * Paints a solid rectangle as a JasperReports SVG-rendered image. It fills from the area's
 * top-left corner, with the corner truncated to int. The width, height and color given at
 * construction are used, not the area's own size.
 */
package com.nortaro.s3.primary.reports.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

public class RectangleRenderer extends JRAbstractSvgRenderer {

	int width;
	int height;
	Color color;
	
	public RectangleRenderer(int width, int height, Color color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}
	
    public void render(Graphics2D g, Rectangle2D r) {

        // Casting truncates the corner, so an area starting at x 10.7 is filled from 10.
        int originX = (int) r.getX();
        int originY = (int) r.getY();
        
        g.setColor(color);
        g.fillRect(originX, originY, width, height);
    }

}
