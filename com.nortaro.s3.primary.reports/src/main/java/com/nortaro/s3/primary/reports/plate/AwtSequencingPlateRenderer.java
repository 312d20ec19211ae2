package com.nortaro.s3.primary.reports.plate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A simple class that models a 96-well sequencing plate. Renders a scaled
 * version of the image used by SequencingPlatePanel.
 */
public class AwtSequencingPlateRenderer {
	private WellData[] data;
	private Color bgColor;

	/** Renders the individual wells. */
	private BaseSequencingWellImageRenderer wellRenderer;

	/**
	 * The default layout is 12 by 8, a 96-well plate; width and height are replaced by setSize.
	 */
	private int nColumns = 12;

	private int nRows = 8;

	private int width = 595;

	private int height = 600;

	/**
	 * Zero until setSize runs; before that every well is placed at the origin.
	 */
	private int wellWidth;

	private int wellHeight;

	private static final int MARGIN_WIDTH = 3;

	private static final int MARGIN_HEIGHT = 3;

	/**
	 * Create a sequencing plate renderer from the given set of well data.
	 * 
	 * @param data
	 * @param settings
	 */
	public AwtSequencingPlateRenderer(WellData[] data, PlateReportSettings settings) {
		this.data = data;
		// Type 1 selects the large-thumbnail renderer and 0 the standard one; any other value
		// throws IllegalArgumentException.
		if(settings.getWellImageType() == 1){
			wellRenderer = new MoreThumbWellImageRenderer();
		} else if(settings.getWellImageType() == 0){
			wellRenderer = new AwtSequencingWellImageRenderer();
		} else {
			throw new IllegalArgumentException("Illegal well image type passed to AwtSequencingPlateRenderer");
		}
	}

	/**
	 * Render the panel into the given area.
	 */
	public void render(Graphics2D g2d, Rectangle2D r) {
		g2d.setPaint(bgColor);
		g2d.fill(r);

		for (int i = 0; i < data.length; i++) {
			WellData well = data[i];
			Point2D pos = getWellPosition(well);
			int x = (int) (pos.getX() + r.getX());
			int y = (int) (pos.getY() + r.getY());
			wellRenderer.render(g2d, well, x, y);
			// Stores the bounds just drawn on the WellData itself, replacing those from any
			// earlier render.
			well.rectangle = new Rectangle(x, y, wellRenderer.width, wellRenderer.height);
		}
	}

	/**
	 * Recalculate well dimensions based upon the current panel width and height.
	 * 
	 */
	private void recalculateWellDimensions() {
		
		// Integer division after subtracting the gaps between wells. With the defaults, (595 -
		// 11*3) / 12 = 46 and (600 - 7*3) / 8 = 72. Leftover pixels stay empty on the right and
		// bottom.
		wellWidth = ((width - ((nColumns - 1) * MARGIN_WIDTH)) / (nColumns));
		wellHeight = ((height - ((nRows - 1) * MARGIN_HEIGHT)) / (nRows));

		wellRenderer.setSize(wellWidth, wellHeight);
	}

	/**
	 * Return the position of the well at the row and column (starting from
	 * zero) of the given well data.
	 * 
	 * @param data
	 * @return point with static x and y values, i.e doesn't change when sequencePlatePanel
	 * scrolls.
	 */
	protected Point2D getWellPosition(WellData data) {
		// Row and column are zero-based; the result is relative to the panel, and render adds the
		// target rectangle's origin.
		int x = (data.column * (wellWidth + MARGIN_WIDTH));
		int y = (data.row * (wellHeight + MARGIN_HEIGHT));
		return new Point2D.Double(x, y);
	}


	/**
	 * Set the background colour.
	 * 
	 */
	public void setBackground(Color color) {
		bgColor = color;
	}

	/**
	 * Set size in pixels.
	 */
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
		recalculateWellDimensions();
	}

	/**
	 * Get the well data.
	 * 
	 * @return
	 */
	public WellData[] getData() {
		return data;
	}
}
