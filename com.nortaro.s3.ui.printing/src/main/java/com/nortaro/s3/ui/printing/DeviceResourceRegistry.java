/*
 * Creates and holds the fonts, images and colors that page painters look up by the string keys of
 * IPainterResourceRegistry, all built on one SWT device. The constructor picks an icon directory
 * from the medium's DPI and then fills three maps, using larger fixed sizes when the output is an
 * export file. The getters are plain map lookups, and dispose releases every stored resource, so
 * callers must stop using them after dispose.
 */
package com.nortaro.s3.ui.printing;

import com.nortaro.algorithms.shared.swtplot.SwtplotFontRegistry;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class DeviceResourceRegistry implements IPainterResourceRegistry {

	// members
	protected Device device;

	/**
	 * Each map is keyed by a constant from IPainterResourceRegistry and holds the Image, Font or
	 * Color made for it; the getters cast values back to those types.
	 */
	protected HashMap images;
	protected HashMap fonts;
	protected HashMap colors;

	protected String imageDir;

	// statics
	private final static String ABLOGO_FILE = "ABIFullPrintLogo.jpg";

	private boolean isExport;

	/**
	 * isExport must be set before calcImageDir runs, because that method reads it to force the
	 * paper directory.
	 */
	public DeviceResourceRegistry(Device device, IPrintMedium medium, boolean isExportFile) {
		this.device = device;
		isExport = isExportFile;

		calcImageDir(medium);

		if (isExport) {
			initExport();
		} else {
			init();
		}
	}

	private void calcImageDir(IPrintMedium medium) {
		Point dpi = medium.getDPI();

		// A medium reporting 96 by 96 DPI selects icons/screen, while 600 by 600 selects
		// icons/paper; one axis over its limit is enough.
		if (dpi.x <= 258 && dpi.y <= 300) {
			imageDir = "icons/screen";
		} else {
			imageDir = "icons/paper";
		}

		if (isExport) {
			imageDir = "icons/paper";
		}

		System.err.println("using imageDir=" + imageDir);
	}

	/**
	 * One FontData is mutated between Font creations, so each font takes the height and style set
	 * just before it: sans serif at 16, 16 bold, 14, 14 bold, 12 and 10, and fixed width at 16.
	 */
	protected void initExport() {
		images = new HashMap();
		InputStream logoStream = DeviceResourceRegistry.class.getResourceAsStream(imageDir + "/" + ABLOGO_FILE);

		images.put(IMAGE_ABLOGO, new Image(device, logoStream));

		fonts = new HashMap();
		FontData data = SwtplotFontRegistry.getFont("tickbar.font").getFontData()[0];

		data.setHeight(16);
		Font medium = new Font(device, data);
		fonts.put(FONT_MEDIUM_SANSERIF, medium);

		data.setStyle(SWT.BOLD);
		Font mediumBold = new Font(device, data);
		fonts.put(FONT_MEDIUM_BOLD_SANSERIF, mediumBold);

		// Resetting to NORMAL keeps the small font from inheriting the bold style set above.
		data.setStyle(SWT.NORMAL);
		data.setHeight(14);
		Font small = new Font(device, data);
		fonts.put(FONT_SMALL_SANSERIF, small);

		data.setStyle(SWT.BOLD);
		Font smallBold = new Font(device, data);
		fonts.put(FONT_SMALL_BOLD_SANSERIF, smallBold);

		data.setHeight(12);
		data.setStyle(SWT.NORMAL);
		Font xsmall = new Font(device, data);
		fonts.put(FONT_XSMALL_SANSERIF, xsmall);

		data.setHeight(10);
		data.setStyle(SWT.NORMAL);
		Font xxsmall = new Font(device, data);
		fonts.put(FONT_XXSMALL_SANSERIF, xxsmall);

		FontData fixedData = SwtplotFontRegistry.getFont("fixed.width.font").getFontData()[0];
		fixedData.setHeight(16);
		fixedData.setStyle(SWT.NORMAL);
		Font fixedMedium = new Font(device, fixedData);
		fonts.put(FONT_MEDIUM_FIXED_WIDTH, fixedMedium);

		// -- colors
		colors = new HashMap();
		Color evenColor = new Color(device, 240, 255, 255);
		colors.put(COLOR_EVEN_ROW, evenColor);

	} // initExport

	/**
	 * Fills the same keys as initExport, but the medium fonts keep the source font's height, the
	 * smaller sizes are 8, 8 bold, 7 and 5, and fixed width is 9.
	 */
	protected void init() {
		images = new HashMap();
		InputStream logoStream = DeviceResourceRegistry.class.getResourceAsStream(imageDir + "/" + ABLOGO_FILE);

		images.put(IMAGE_ABLOGO, new Image(device, logoStream));

		// todo: create fonts based on: target type (printer or screen) and screen
		// resolution

		fonts = new HashMap();
		FontData data = SwtplotFontRegistry.getFont("tickbar.font").getFontData()[0];

		Font medium = new Font(device, data);
		fonts.put(FONT_MEDIUM_SANSERIF, medium);

		data.setStyle(SWT.BOLD);
		Font mediumBold = new Font(device, data);
		fonts.put(FONT_MEDIUM_BOLD_SANSERIF, mediumBold);

		data.setStyle(SWT.NORMAL);
		data.setHeight(8);
		Font small = new Font(device, data);
		fonts.put(FONT_SMALL_SANSERIF, small);

		data.setStyle(SWT.BOLD);
		Font smallBold = new Font(device, data);
		fonts.put(FONT_SMALL_BOLD_SANSERIF, smallBold);

		data.setHeight(7);
		data.setStyle(SWT.NORMAL);
		Font xsmall = new Font(device, data);
		fonts.put(FONT_XSMALL_SANSERIF, xsmall);

		data.setHeight(5);
		data.setStyle(SWT.NORMAL);
		Font xxsmall = new Font(device, data);
		fonts.put(FONT_XXSMALL_SANSERIF, xxsmall);

		FontData fixedData = SwtplotFontRegistry.getFont("fixed.width.font").getFontData()[0];
		fixedData.setHeight(9);
		fixedData.setStyle(SWT.NORMAL);
		Font fixedMedium = new Font(device, fixedData);
		fonts.put(FONT_MEDIUM_FIXED_WIDTH, fixedMedium);

		// -- colors
		colors = new HashMap();
		Color evenColor = new Color(device, 240, 255, 255);
		colors.put(COLOR_EVEN_ROW, evenColor);

	} // init

	/**
	 * An unknown key gives null rather than an exception; getImage and getColor behave the same
	 * way.
	 */
	public Font getFont(String key) {
		Object value = fonts.get(key);
		if (value == null) {
			return null;
		} else {
			return (Font) value;
		}

	} // getFont

	public Image getImage(String key) {
		Object value = images.get(key);
		if (value == null) {
			return null;
		} else {
			return (Image) value;
		}

	} // getImage

	public Color getColor(String key) {
		Object value = colors.get(key);
		if (value == null) {
			return null;
		} else {
			return (Color) value;
		}

	} // getColor

	/**
	 * The maps keep the disposed objects, so a lookup after this call returns a resource that can
	 * no longer be drawn with.
	 */
	public void dispose() {
		Iterator fontIterator = fonts.values().iterator();
		while (fontIterator.hasNext()) {
			Font font = (Font) fontIterator.next();
			font.dispose();
		}

		Iterator imageIterator = images.values().iterator();
		while (imageIterator.hasNext()) {
			Image image = (Image) imageIterator.next();
			image.dispose();
		}

		Iterator colorIterator = colors.values().iterator();
		while (colorIterator.hasNext()) {
			Color color = (Color) colorIterator.next();
			color.dispose();
		}

	} // dispose

}
