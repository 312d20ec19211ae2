package com.nortaro.s3.primary.reports.plate;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Renders a well with its well ID and a large thumbnail. To be used
 * when you need a very large thumb nail view.
 * 
 */
public class MoreThumbWellImageRenderer extends BaseSequencingWellImageRenderer {

	private static final double THUMB_ORIGIN_X = 0.06;

	private static final double THUMB_WIDTH = 0.90;
	
	private static final double THUMB_HEIGHT = 0.65;
	
	/**
	 * For a 100 x 100 well this gives an x offset of 6, a width of 90 and a height of 65, starting
	 * directly at originY.
	 */
	protected Rectangle2D getThumbnailBounds(int originX, int originY) {
		int x = originX + (int)(THUMB_ORIGIN_X * width);
		int y = originY;
		int w = (int)(THUMB_WIDTH * width);
		int h = (int)(THUMB_HEIGHT * height);
		return new Rectangle2D.Double(x,y,w,h);
	}

	
	/**
	 * Same content as the standard renderer but without the sample name, leaving room for a taller
	 * thumbnail.
	 */
	protected void renderWell(Graphics2D g2d, WellData data, int x, int y){
		// calculate rectangle for text.
		g2d.setColor(Color.BLACK);
		g2d.setFont(LABEL_FONT);
		FontMetrics fm = g2d.getFontMetrics();
		int fh = fm.getHeight();
		
		// set the image.
		if(data.handle == null){
			// draw 'Empty'
			g2d.drawString("Empty",x+2,y+fh);
			return;
		}
		
		// Draw well ID
		g2d.drawString(data.wellID,x+2,y+fh-3);
		
		// draw thumb
		Rectangle2D thumbBounds = getThumbnailBounds(x,y+fh-1);
		// The thumbnail starts one pixel above the end of the label line, just below the ID drawn
		// at y + fh - 3.
		renderThumbnail(g2d,thumbBounds,data.handle);

		
		// Now draw the quality text:
		g2d.setColor(Color.BLACK);
		g2d.setFont(INFO_FONT);
		fm = g2d.getFontMetrics();
		fh = fm.getHeight();
		
		int y2 = (int)thumbBounds.getY() + (int)thumbBounds.getHeight();

		// draw TS and CRL numbers
		String traceScore = data.traceScore == Integer.MIN_VALUE ? "N/A" : Integer.toString(data.traceScore);
		// Integer.MIN_VALUE marks a missing value, shown as "N/A".
		String label = "TS:" + traceScore + " ";
		int lw = fm.stringWidth(label);
		g2d.drawString(label,x + 2, y2 + fh - 2);
		
		String rl = data.readLength == Integer.MIN_VALUE ? "N/A" : Integer.toString(data.readLength);
		label = "CRL:" + rl;
		// CRL is placed 2 px after the TS label, which already ends in a space.
		g2d.drawString(label,x + 2 + lw + 2,y2 + fh - 2);
	}

}
