package com.nortaro.s3.ui.components.renderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Paints a StaticSliderModel as a bar of colored segments. cuts must be non-null, and colors needs
 * one entry per segment.
 */
public class StaticSliderLegendRenderer {
	private StaticSliderModel model;
	private Color bgColor;
	private Font font;
	private Font numberFont;
	
	// vertical margin in pixels around the bar and the text rows
	private static final int TOP_MARGIN = 1;

	// horizontal margin in pixels at the sides of the bar
	private static final int SIDE_MARGIN = 1;

	public StaticSliderLegendRenderer(StaticSliderModel model) {
		this.model = model;
	}

	/**
	 * Draw the legend: a bar of colored segments split at the cuts, with the
	 * cut numbers above and the optional labels below.
	 */
	public void paint(Display display, GC gc, Rectangle r) {

		if (bgColor == null) {
			bgColor = display.getSystemColor(SWT.COLOR_WHITE);
		}
		
		// The system font is only defaulted when neither font has been set.
		if (font == null && numberFont == null) {
			font = display.getSystemFont();
		}

		// Clear the background
		gc.setBackground(bgColor);
		
		gc.fillRectangle(0, 0, r.width, r.height);
		// Draw the numbers
		gc.setFont(font);
		FontMetrics fm = gc.getFontMetrics();
		int textHeight = fm.getHeight();
		
		int textRowCount = 1;
		
		//we do need even more room if the widget is handed labels vs cuts
		if(model.labels != null && model.labels.length > 0) {
			textRowCount++;
		}
		
		// One row of text needs its height plus one margin, plus two outer margins. Example:
		// textHeight 15 gives 18 px without labels and 34 px with labels. Anything shorter gets
		// only the cleared background.
		int spaceNeeded = (2 * TOP_MARGIN + textRowCount * (textHeight + TOP_MARGIN));
		if (r.height < spaceNeeded){
			return;
		}
		
		int length =  model.maxX - model.minX;

		int x = SIDE_MARGIN + r.x;
		// Leaves room for the row of cut numbers above the bar.
		int y = TOP_MARGIN + textHeight + r.y;
		int areaHeight = r.height - textRowCount * textHeight - 2 * TOP_MARGIN;
		
		int rectWidth = r.width;
		if(model.leadingLabel != null && model.leadingLabel.length() > 0) {
			//draw the text on the left side of the bar, then boost x over for the bar
			gc.drawString(model.leadingLabel, x, y, true);
			// A leading label narrows the bar by the label's width.
			int textExtent = gc.stringExtent(model.leadingLabel).x;
			rectWidth = r.width - textExtent;
			
			x += textExtent;
		}
		
		// Pixels per model unit, after removing the margins and one pixel per cut. Example:
		// rectWidth 204, 3 cuts, range 100 gives (204 - 2 - 3 - 2) / 100 = 1.97.
		double x2px = (double) (rectWidth - 2 * SIDE_MARGIN - model.cuts.length - 2 * SIDE_MARGIN) / (double) length;

		//draw the outer cover to the bar
		gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.drawRectangle(x, y, rectWidth - 2 * SIDE_MARGIN, areaHeight);
				
		
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		//one more px in b/c of the outer cover and the text above it
		x++;
		y++;
		areaHeight = areaHeight - 1;
		
		int width = 0;
		int prevMinX = model.minX;
		int prevWidth = 0;
		
		//without labels, the segments follow the cuts
		int segmentCount = 0;
		// Labels, when present, decide the segment count instead of the cuts.
		if(model.labels == null || model.labels.length == 0) {
			//the number of cuts results in one more segment than number of cuts
			segmentCount = (model.cuts.length + 1);
		}
		else {
			segmentCount = model.labels.length;
		}

		//for each segment:
		// -fill color
		// -draw cut numbers
		// -draw labels
		for (int i = 0; i < segmentCount; i++) {
		    if(i < model.cuts.length) { //bounds check.. here for readability
			    // Widths come from differences between successive cuts, so cuts should be
			    // ascending within minX..maxX. Example: cut 50 after minX 0 at 1.97 px gives (int)
			    // 98.5 - 1 = 97 px.
			    width = ((int) ((model.cuts[i] - prevMinX) * x2px)) - 1;
			    prevMinX = model.cuts[i];
		    }
		    else {
		    	//segments after the last cut take the remaining width
		    	width = (rectWidth - 2 * SIDE_MARGIN - prevWidth);
		    }
			 // prevWidth sums segment widths only, not the one-pixel gaps between them.
			 prevWidth += width;

			//the color for the label is fill color
			gc.setBackground(model.colors[i]);
			
			gc.fillRectangle(x, y, width, areaHeight);

			//and cuts are between segments
			if(i < model.cuts.length) {
				//draw the vert line at the far end of the segment
				int sepX = x + width - 1;
				
				// draw vertical line
				gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
				// The separator is 2 px wide and reaches 2 px above and below the fill.
				gc.fillRectangle(sepX, y - 2, 2, areaHeight + 4);

				if(this.numberFont != null) {
					// The number font stays set until a label below resets it.
					gc.setFont(numberFont);
				}
				
				//draw the cut number above the line
				String label = Integer.toString(model.cuts[i]);

				Point extent = gc.stringExtent(label);
				// Centers the number on the separator.
				int xLabel = x + width - (extent.x / 2);
				int yLabel = y - textHeight;

				gc.drawString(label, xLabel, yLabel, true);
			}
			
			//draw label below if there's at least this many labels
			if (model.labels != null && model.labels.length > i) {
				//reset font if numberFont
				if(this.numberFont != null) {
					gc.setFont(font);
				}
				
				String label = model.labels[i];
				Point extent = gc.stringExtent(label);
				
				int xLabel = x + (width / 2) - (extent.x / 2);
				int yLabel = y + areaHeight;

				gc.drawString(label, xLabel, yLabel, true);
			}

			// Moves past the segment plus the one-pixel gap.
			x = x + width + 1;
		}
	}

	// Background color. Currently, any Color is accepted.
	public void setBackground(Color color) {
		this.bgColor = color;
	}

	// A default font is provided. A customizable font can be used.
	public void setFont(Font f) {
		this.font = f;
	}
	
	public void setNumberFont(Font theNumberFont) {
		this.numberFont = theNumberFont;
	} 
}
