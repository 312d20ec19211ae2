package com.nortaro.s3.primary.reports.plate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

/**
 * Adapts the plate renderer to JasperReports, which calls render with the area to fill.
 */
public class AwtPlatePanelRenderable extends JRAbstractSvgRenderer {
	private AwtSequencingPlateRenderer renderer;

	public AwtPlatePanelRenderable(WellData[] wellData,PlateReportSettings settings) {
		renderer = new AwtSequencingPlateRenderer(wellData,settings);
		renderer.setBackground(new Color(245, 245, 255));
	}

	/**
	 * Render the plate in the specified rectangle.
	 * 
	 * @param g2d
	 * @param r
	 */
	public void render(Graphics2D g2d, Rectangle2D r) {
		// Must precede render: well sizes are only recalculated here, so each call fits the plate
		// to r.
		renderer.setSize((int) r.getWidth(), (int) r.getHeight());
		renderer.render(g2d, r);
	}

	/**
	 * Returns the underlying sequencing plate renderer.
	 * 
	 * @return
	 */
	public AwtSequencingPlateRenderer getRenderer() {
		return renderer;
	}
}
