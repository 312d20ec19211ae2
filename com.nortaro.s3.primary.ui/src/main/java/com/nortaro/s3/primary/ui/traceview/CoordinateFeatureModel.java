/*
 * Draws a one-index plot feature as a dashed line at its start index over a shaded band 16 pixels
 * across. By default the line runs top to bottom across a plot indexed along x. In vertical mode
 * it runs across a plot indexed along y, between optional left and right insets. Each draw call
 * maps the visible index range onto the target rectangle in pixels, clamps the result, then fills
 * the band before stroking the line so the line stays on top. Both colors are created lazily from
 * the current display on first use and shared by every instance through static fields.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Marks a single coordinate of a plot with a dashed line over a shaded band,
 * drawn either horizontally or vertically.
 */
public class CoordinateFeatureModel extends PlotFeatureModel1D {

    /**
     * Four pixels on and four off, used by setLineDash in both orientations.
     */
    protected static final int[] DASH_STYLE = {4, 4};

    /**
     * Created by getDefaultColor on first use and then shared by all instances; a current display
     * must exist at that moment.
     */
    protected static Color DEFAULT_COLOR = null;

    protected static Color BACKGROUND_COLOR = null;

    /**
     * The band reaches this many pixels to each side of the line, so it is 16 pixels wide in
     * horizontal mode and 16 pixels tall in vertical mode.
     */
    protected static final int SHADED_HALF_WIDTH = 8;

    /**
     * Opacity passed to drawSelectionRectangle for the shaded band.
     */
    protected static final float SHADED_ALPHA = 0.7f;

    /** Fraction of the plot width left unused at the left and right of a vertical-mode line. */
    protected float leftInsetPct = 0;
    protected float rightInsetPct = 0;

    /**
     * When true, draw hands off to drawVertical and indices run along the y axis instead of x.
     */
    protected boolean isVertical = false;
    protected boolean isAscending = true; /* Only used if isVertical is true */


    /**
     * Every new instance starts with the shared default color, which can be changed later through
     * setColor.
     */
    public CoordinateFeatureModel(String theName, int theStart, int theExtent) {
        super(theName, theStart, theExtent);
        setColor(getDefaultColor());
    }

    protected static Color getDefaultColor() {
        if (DEFAULT_COLOR == null) {
            DEFAULT_COLOR = new Color(Display.getCurrent(), 26, 129, 255);
        }
        return DEFAULT_COLOR;
    }

    @Override
    public void draw(Device device, GC theGC, Rectangle theRect, int theMinIndex, int theIndexRange) {
        if (isVertical) {
            drawVertical(device, theGC, theRect, theMinIndex, theIndexRange);
            return;
        }

        // Index i maps to pixel x + (i - min - 0.5) * width / range, placing the line at the left
        // edge of the index's cell. For example, with x 0, width 1000, min 0, range 100 and start
        // 10, x1 = 9.5 * 10 = 95.
        int x1 = (int) (theRect.x + (start - theMinIndex - 0.5) * theRect.width / theIndexRange);
        int x2 = (int) (theRect.x + (start + extent - theMinIndex - 0.5) * theRect.width / theIndexRange);

        // x1 is clamped to the left edge and x2 to the right edge; x2 only decides whether
        // anything is drawn, because the line itself sits at x1.
        if (x1 < theRect.x) {
            x1 = theRect.x;
        }

        if (x2 > theRect.x + theRect.width - 1) {
            x2 = theRect.x + theRect.width - 1;
        }

        // A feature wholly past the right edge ends with x1 beyond the clamped x2, and one ending
        // before the left edge ends with x2 before the clamped x1. Both cases are skipped.
        if (x2 >= x1) {
            // fill a shaded rectangle around the coordinate
            Rectangle rect = new Rectangle(x1 - SHADED_HALF_WIDTH, theRect.y, SHADED_HALF_WIDTH * 2, theRect.height);
            SwingToSwt.drawSelectionRectangle(Display.getCurrent(), theGC, rect, SHADED_ALPHA, getBackgroundColor());

            theGC.setForeground(getColor());
            theGC.setLineDash(DASH_STYLE);
            theGC.drawLine(x1, theRect.y, x1, theRect.y + theRect.height);
        }
    }

    /**
     * Lazily created light fill color, shared by all instances like the default color.
     */
    private Color getBackgroundColor() {
        if (BACKGROUND_COLOR == null) {
            BACKGROUND_COLOR = new Color(Display.getCurrent(), 221, 238, 255);
        }
        return BACKGROUND_COLOR;
    }

    protected void drawVertical(Device device, GC theGC, Rectangle theRect,
            int theMinIndex, int theIndexRange) {
        int y1 = 0;

        if (isAscending()) {
            // Ascending mode uses the same cell mapping as the horizontal case, with the first
            // index at the top.
            y1 = (int) (theRect.y + (start - theMinIndex - 0.5) * theRect.height / theIndexRange);
        } else {
            // descending: measure from the bottom of the plot
            y1 = (int) (theRect.y + theRect.height - (start - theMinIndex - 0.5) * theRect.height / theIndexRange);
        }

        if (y1 < theRect.y) {
            y1 = theRect.y;
        }

        // Insets are fractions of the width. For example, with width 500 and a left inset of 0.1,
        // the line starts 50 pixels in from the left.
        int x1 = theRect.x + (int)(theRect.width * getLeftInsetPct());
        int x2 = theRect.x + theRect.width - (int)(theRect.width * getRightInsetPct());

        // The band is centered on y1 and spans only the inset width, matching the line drawn below
        // it.
        Rectangle rect = new Rectangle(x1, y1 - SHADED_HALF_WIDTH, x2 - x1, SHADED_HALF_WIDTH * 2);
        SwingToSwt.drawSelectionRectangle(Display.getCurrent(), theGC, rect, SHADED_ALPHA, getBackgroundColor());

        theGC.setForeground(getColor());
        theGC.setLineDash(DASH_STYLE);
        theGC.drawLine(x1, y1, x2, y1);
    }

    public float getLeftInsetPct() {
        return leftInsetPct;
    }

    public void setLeftInsetPct(float theLeftInsetPct) {
        leftInsetPct = theLeftInsetPct;
    }

    public float getRightInsetPct() {
        return rightInsetPct;
    }

    public void setRightInsetPct(float theRightInsetPct) {
        rightInsetPct = theRightInsetPct;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean theIsVertical) {
        isVertical = theIsVertical;
    }

    public boolean isAscending() {
        return isAscending;
    }

    public void setAscending(boolean theIsAscending) {
        isAscending = theIsAscending;
    }

}
