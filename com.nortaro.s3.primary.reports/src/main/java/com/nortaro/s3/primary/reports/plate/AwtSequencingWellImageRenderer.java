package com.nortaro.s3.primary.reports.plate;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Pure-AWT implementation to render an individual well using Java2D
 * 
 */
public class AwtSequencingWellImageRenderer extends BaseSequencingWellImageRenderer {

	/** Horizontal position of thumbnail, relative to width. */
	private static final double THUMB_ORIGIN_X = 0.1;

	/** Thumbnail height, relative to total well height. */
	private static final double THUMB_HEIGHT = 0.55;

	/** Thumbnail label height. */
	private static final double LABEL_HEIGHT = 0.2;

	/** Quality basis height, relative to total height. */
	private static final double INFO_HEIGHT = 0.15;

	/**
	 * An empty well shows only "Empty". Otherwise this draws the ID, the first sample-name line,
	 * the thumbnail below the label line, then TS and CRL under it.
	 */
	protected void renderWell(Graphics2D g2d, WellData data, int x, int y) {
		// calculate rectangle for text.
		g2d.setColor(Color.BLACK);
		g2d.setFont(LABEL_FONT);
		FontMetrics fm = g2d.getFontMetrics();
		int fh = fm.getHeight();

		// set the image.
		if (data.handle == null) {
			// draw 'Empty'
			g2d.drawString("Empty", x + 2, y + 2 + fh);
			return;
		}

		// Draw the well ID and sample name:
		g2d.drawString(data.wellID, x + 2, y + fh - 2);

		// draw the sampleName
		g2d.setFont(FILE_FONT);
		int fh2 = fh;
		fm = g2d.getFontMetrics();
		fh = fm.getHeight();
		// Space for "H10" is reserved so the name starts at the same x beside any well ID.
		int wellIDMax = fm.stringWidth("H10");

		// The available width is the well width minus the ID column and 6 px of padding.
		String[] labels = getNameLabels(data.handle.getName(), fm, width - 6 - wellIDMax);

		// Render the first one now since it fits fine
		g2d.drawString(labels[0], x + wellIDMax + 6, y + fh - 2);

		// draw the actual thumbnail.
		Rectangle2D thumbBounds = getThumbnailBounds(x, y + fh);
		renderThumbnail(g2d, thumbBounds, data.handle);

		// Draw the quality text:
		g2d.setColor(Color.BLACK);
		g2d.setFont(INFO_FONT);
		fm = g2d.getFontMetrics();
		fh = fm.getHeight();

		int y2 = (int) thumbBounds.getY() + (int) thumbBounds.getHeight();

		// calculate traceScore
		String traceScore = data.traceScore == Integer.MIN_VALUE ? "N/A" : Integer
				.toString(data.traceScore);
		String label = "TS:" + traceScore + " ";
		int lw = fm.stringWidth(label);
		g2d.drawString(label, x + 2, y2 + fh);

		String rl = data.readLength == Integer.MIN_VALUE ? "N/A" : Integer
				.toString(data.readLength);
		label = "CRL:" + rl;
		int lw2 = fm.stringWidth(label);
		// CRL starts right after the TS label, which already ends with a space.
		g2d.drawString(label, x + 3 + lw, y2 + fh);
	}

	protected Rectangle2D getThumbnailBounds(int originX, int originY) {

		// Draw the thumb image at the remaining part:
		int x = originX + (int) (THUMB_ORIGIN_X * width);
		int y = originY + 2;
		// For a 100 x 100 well this gives an x offset of 10, a width of 88 and a height of 55.
		int w = (int) ((1.0 - THUMB_ORIGIN_X) * width) - 2;
		int h = (int) (THUMB_HEIGHT * height);
		return new Rectangle2D.Double(x, y, w, h);
	}
}
