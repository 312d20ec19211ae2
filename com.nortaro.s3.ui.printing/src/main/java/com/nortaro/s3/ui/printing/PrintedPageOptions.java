/*
 * Page margins in inches, a quarter inch except a 0.2 inch bottom; toPoints returns a new instance
 * scaled by DPI, so 0.25 at 300 DPI becomes 75 dots.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.graphics.Point;

public class PrintedPageOptions {

	public double leftMargin = 0.25;
	public double rightMargin = 0.25;
	public double topMargin = 0.25;
	public double bottomMargin = 0.2;

	public PrintedPageOptions toPoints(Point dpi) {
		PrintedPageOptions options = new PrintedPageOptions();
		options.leftMargin = leftMargin * dpi.x;
		options.rightMargin = rightMargin * dpi.x;
		options.topMargin = topMargin * dpi.y;
		options.bottomMargin = bottomMargin * dpi.y;

		return options;
	}
}
