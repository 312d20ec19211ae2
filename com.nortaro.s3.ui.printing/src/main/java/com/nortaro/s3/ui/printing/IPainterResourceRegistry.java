/*
 * Lookup of fonts, images and colors by string key for page painters, with the keys given as
 * constants. DeviceResourceRegistry creates a value for every key here, returns null for unknown
 * keys, and releases all of them in dispose.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public interface IPainterResourceRegistry {

	public static final String FONT_XSMALL_SANSERIF = "sanserif.xsmall";
	public static final String FONT_XXSMALL_SANSERIF = "sanserif.xxsmall";
	public static final String FONT_SMALL_SANSERIF = "sanserif.small";
	public static final String FONT_SMALL_BOLD_SANSERIF = "sanserif.small.bold";
	public static final String FONT_MEDIUM_SANSERIF = "sanserif.medium";
	public static final String FONT_MEDIUM_BOLD_SANSERIF = "sanserif.medium.bold";
	public static final String FONT_MEDIUM_FIXED_WIDTH = "fixed.width.medium";

	public static final String IMAGE_ABLOGO = "image.ablogo";

	public static final String COLOR_EVEN_ROW = "even.row";

	public Font getFont(String key);
	public Image getImage(String key);
	public Color getColor(String key);
	public void dispose();
}
