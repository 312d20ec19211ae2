package com.nortaro.s3.primary.reports.plate;

import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Implemented to render individual well images to AWT Graphics objects. Methods
 * need to be overriden depending upon what type of report is being generated,
 * e.g. 96, 384, with/without thumbnail view etc..
 * 
 */
public abstract class BaseSequencingWellImageRenderer {

	/**
	 * Set through setSize; all subclass layout scales from these.
	 */
	protected int width = 100;

	protected int height = 100;

	private static final String BASES = "ACGT";

	/**
	 * Colors go by position in BASES: A green, C blue, G black, T red.
	 */
	private static final Color[] BASE_COLORS = new Color[] { Color.GREEN,
					Color.BLUE, Color.BLACK, Color.RED };

	/** Label font used for labels. */
	protected static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 7);

	/** The smaller font used for file names and quality data */
	protected static final Font INFO_FONT = new Font("Arial", Font.PLAIN, 6);

	/** The even smaller font used for the sample names */
	protected static final Font FILE_FONT = new Font("Arial", Font.PLAIN, 5);

	/** If true paints border around well. */
	private static final boolean PAINT_BORDER_ONLY = false;

	/** If true paints top section of well. */
	private static final boolean PAINT_TOP_ONLY = true;

	/**
	 * Retrieves well ID from given sample. And pads it with a '0' if necessary.
	 * 
	 * @param handle
	 * @return
	 */
	protected String getWellId(ISampleHandle handle) {
		// Two-character IDs get a zero after the row letter, e.g. "A9" becomes "A09"; longer IDs
		// are returned unchanged.
		String wellId = (String) handle.getSampleData().getValue("TUBE1", String.class);
		if (wellId.length() == 2) {
			// insert '0' for well IDs like A9
			StringBuffer temp = new StringBuffer(wellId);
			temp.insert(1, '0');
			wellId = temp.toString();
		}

		return wellId;
	}

	/**
	 * Returns the length of the substring of name that will fit within the
	 * specified width.
	 * 
	 * @param name
	 * @param fm
	 * @param width
	 * @return
	 */
	private int getSubstringLength(String name, FontMetrics fm, int width) {
		// Measures ever longer prefixes. At the first prefix of i chars that is too wide it
		// returns i - 1; if none is too wide it returns the whole length.
		for (int i = 0; i < name.length(); i++) {
			int w = fm.stringWidth(name.substring(0, i));
			if (w > width) {
				return (i == 0) ? 0 : i - 1;
			}
		}

		return name.length();
	}

	/**
	 * Gets one or two lines of text depending on length
	 * 
	 * @param name
	 * @param fm
	 * @param maxWidth
	 * @return
	 */
	protected String[] getNameLabels(String name, FontMetrics fm, int maxWidth) {
		// Always returns two entries; the second stays "" when the name fits on one line.
		String[] names = new String[] { "", "" };

		int w = fm.stringWidth(name);
		if (w > maxWidth) {
			// Determine how much text can physically fit on the line:
			int nChars = getSubstringLength(name, fm, maxWidth);
			if (name.length() <= nChars) {
				names[0] = name;
			} else {
				names[0] = name.substring(0, nChars);

				// Only a name wider than two lines is cut on line two, with its last three
				// characters replaced by "...". A shorter overflow puts the whole remainder on
				// line two.
				if (w > (2 * maxWidth)) {
					int nChars2 = getSubstringLength(name.substring(nChars), fm, maxWidth);
					names[1] = name.substring(nChars, nChars + nChars2);

					if ((nChars + nChars2) < name.length()) {
						// Append '...' to line2
						StringBuffer temp = new StringBuffer(names[1]);
						int l = names[1].length();
						temp.setCharAt(--l, '.');
						temp.setCharAt(--l, '.');
						temp.setCharAt(--l, '.');
						names[1] = temp.toString();
					}
				} else {
					names[1] = name.substring(nChars);
				}
			}
		} else {
			names[0] = name;
		}

		return names;
	}

	/**
	 * Render a thumbnail in the given rect.
	 * 
	 * @param g2d
	 * @param r
	 * @param handle
	 */
	protected void renderThumbnail(Graphics2D g2d, Rectangle2D r, ISampleHandle handle) {
		// as the widget can be smaller and bigger than the bounds of the well
		// it must be made sure that no parts of the traces are out of bounds
		// so instead of drawing them completely and letting the graphics context
		// cut them off, the traces are adjusted to the well dimensions manually

		// first fill the rect with the background color
		g2d.setPaint(Color.WHITE);
		g2d.fill(r);

		// search first for local extremes:
		ElectropherogramSet epgSet = handle.getSampleData().getRawElectropherogram();

		// Extremes are taken over all four traces, so the traces share one vertical scale and stay
		// comparable.
		int sigMax = Integer.MIN_VALUE;
		int sigMin = Integer.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			Electropherogram epg = epgSet.get(BASES.charAt(i));
			int max = epg.getSignalMax();
			int min = epg.getSignalMin();
			if (max > sigMax) {
				sigMax = max;
			}

			if (min < sigMin) {
				sigMin = min;
			}
		}

		// Assume a rectangle covering the entire area after the well name and
		// label
		int rx = (int) r.getX();
		int ry = (int) r.getY();
		int h = (int) r.getHeight();
		int w = (int) r.getWidth();

		// calculate the scalefactor:
		double yScale = 1D;
		// Two pixels of height are held back. For example, h = 57 with signal 0..1100 gives yScale
		// = 55 / 1100 = 0.05.
		if (sigMax > 0) {
			yScale = ((double) (h - 2)) / (sigMax - sigMin);
		}

		// A device scale above 2, such as printing or zoom, gets 8 sub-steps per pixel and a
		// thinner stroke.
		boolean useHighRes = g2d.getTransform().getScaleX() > 2;
		final int HIGH_RES_FACTOR = 8;

		Line2D line2d = new Line2D.Double(0, 0, 0, 0);

		Stroke defaultStroke = g2d.getStroke();
		if (useHighRes) {
			g2d.setStroke(new BasicStroke(0.5f));
		}

		for (int i = 0; i < 4; i++) {
			char base = BASES.charAt(i);
			// Default color A, C, G, T
			Color color = BASE_COLORS[i];

			// Separate out the trace from the set:
			Electropherogram epg = epgSet.get(base);
			// Get the number of scans for the trace
			int nScans = epg.getSize();

			// Scans per step, truncated. For example, 9000 scans over 88 px gives 102; high-res
			// mode gives 12, so its 704 steps read only up to scan 8436.
			int skip = nScans / w;
			if (useHighRes) {
				skip /= HIGH_RES_FACTOR;
			}

			int iScan = 0;
			g2d.setColor(color);

			if (useHighRes) {
				double x0 = rx;
				// Each trace starts at the bottom-left corner, so its first segment rises from the
				// baseline.
				double y0 = ry + h - 1;
				double dx = 1.0d / HIGH_RES_FACTOR;
				for (int j = 0; j < (w * HIGH_RES_FACTOR); j++) {

					// The length of the epg curve is always the same as the
					// width of the screen
					// if we run out of curve due to rounding errors, just
					// ensure
					// that we continue at the trace minimum
					int value = sigMin;
					if (iScan < nScans) {
						value = epg.getValueAt(iScan);
					}

					value -= sigMin;
					double x1 = x0 + dx;
					double y1 = ry + h - (value * yScale) - 1;

					line2d.setLine(x0, y0, x1, y1);
					g2d.draw(line2d);
					x0 = x1;
					y0 = y1;
					iScan += skip;
				}
			} else {
				int x0 = rx;
				int y0 = ry + h - 1;
				for (int j = 0; j < w; j++) {

					// The length of the epg curve is always the same as the
					// width of the screen
					// if we run out of curve due to rounding errors, just
					// ensure
					// that we continue at the trace minimum
					int value = sigMin;
					if (iScan < nScans) {
						value = epg.getValueAt(iScan);
					}

					value -= sigMin;
					int x = j + rx;
					int y = ry + h - (int) (value * yScale) - 1;
					g2d.drawLine(x0, y0, x, y);
					x0 = x;
					y0 = y;
					iScan += skip;
				}
			}
		}

		if (useHighRes) {
			g2d.setStroke(defaultStroke);
		}

		// The border is drawn after the traces so it stays on top.
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.draw(r);

		// to allow cleanup
		handle.getSampleData().closeDataSource();
	}

	/**
	 * Subclasses read width and height while rendering; the plate renderer calls this whenever its
	 * own size changes.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Render the given well.
	 * 
	 * @param g2d
	 * @param data
	 * @param x
	 * @param y
	 */
	public void render(Graphics2D g2d, WellData data, int x, int y) {
		Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);

		// draw the shadow
		RoundRectangle2D outline = new RoundRectangle2D.Double(x + 1, y + 1,
						width, height, 8, 10);
		// The shadow is the outline shifted one pixel right and down. It is painted first so the
		// white body covers all but its edge.
		g2d.setPaint(Color.GRAY);
		g2d.fill(outline);

		outline.setRoundRect(x, y, width, height, 8, 10);
		g2d.setPaint(Color.WHITE);
		g2d.fill(outline);

		// draw the colored edge of the top
		outline.setRoundRect(x, y, width, 9, 8, 10);
		// The top band is 9 px high in the well's own color.
		g2d.setPaint(data.awtColor);
		g2d.fill(outline);
		// Squares off the band's lower rounded corners so it meets the white body in a straight
		// line.
		g2d.fill(new Rectangle2D.Double(x, y + 5, width, 3));

		// draw the outline
		outline.setRoundRect(x, y, width, height, 8, 10);
		// The stroke is restored before renderWell, so subclasses start with the caller's stroke.
		Stroke defaultStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(0.5f));
		g2d.setColor(Color.BLACK);
		g2d.draw(outline);

		g2d.setStroke(defaultStroke);

		renderWell(g2d, data, x, y);
	}

	/**
	 * Subclasses draw the well content on top of the frame; x and y are the well's top-left
	 * corner.
	 */
	protected abstract void renderWell(Graphics2D g2d, WellData data, int x, int y);

}
