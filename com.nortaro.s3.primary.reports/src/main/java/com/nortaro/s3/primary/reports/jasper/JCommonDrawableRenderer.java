package com.nortaro.s3.primary.reports.jasper;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import net.sf.jasperreports.engine.JRAbstractSvgRenderer;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

/**
 * Draws a JFreeChart as a report image. It keeps the chart entities of its last drawing and the
 * area it was drawn in, so that the chart points can be found on the page.
 */
public class JCommonDrawableRenderer extends JRAbstractSvgRenderer
{
	/** Counts the drawings of all renderers, to tell which was drawn last. */
	private static long drawings = 0;

	private JFreeChart chart;

	/**
	 * Transient fields are not serialized, so a deserialized renderer reports null info, a null
	 * area and drawing 0 until it is drawn again.
	 */
	private transient ChartRenderingInfo renderingInfo;

	private transient Rectangle2D renderArea;

	private transient long drawing;

	public JCommonDrawableRenderer(JFreeChart chart)
	{
		this.chart = chart;
	}

	public void render(Graphics2D grx, Rectangle2D rectangle)
	{
		// A new info object for each drawing keeps its entities from mixing with those of an
		// earlier drawing.
		ChartRenderingInfo info = new ChartRenderingInfo();
		chart.draw(grx, rectangle, info);
		renderingInfo = info;
		renderArea = rectangle;
		// The pre-increment numbers the first drawing 1, so 0 still means never drawn.
		drawing = ++drawings;
	}

	/**
	 * @return the entities of the last drawing, or null if the chart was not drawn yet
	 */
	public ChartRenderingInfo getRenderingInfo()
	{
		return renderingInfo;
	}

	/**
	 * @return the area of the last drawing: in page coordinates when drawn on a page, at 0,0 when
	 * drawn as an image of its own (exports)
	 */
	public Rectangle2D getRenderArea()
	{
		return renderArea;
	}

	/**
	 * @return the number of the last drawing among all renderers; 0 if never drawn
	 */
	public long getDrawing()
	{
		return drawing;
	}
}
