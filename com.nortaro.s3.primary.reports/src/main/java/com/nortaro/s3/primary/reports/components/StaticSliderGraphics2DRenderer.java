package com.nortaro.s3.primary.reports.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Draws a bar split into one colored section per label, with cut values above each boundary and
 * section labels below, using AWT only.
 */
public class StaticSliderGraphics2DRenderer implements Serializable {
    protected StaticSliderModel2D model;
    protected Font font;
    protected Color bgColor;

    private static final int TOP_MARGIN = 1;
    private static final int SIDE_MARGIN = 1;

    public StaticSliderGraphics2DRenderer(StaticSliderModel2D model) {
        this.model = model;
    }

    public void paint(Graphics2D g2d, Rectangle2D r) {

        // Defaults apply only while no value has been set, so later paints reuse them until a
        // setter replaces them.
        if (bgColor == null) bgColor = Color.WHITE;

        if (font == null) font = new Font("SanSerif", Font.BOLD, 8);

        int originX = (int) r.getX();
        int originY = (int) r.getY();
        int rHeight = (int) r.getHeight();
        int rWidth = (int) r.getWidth();

        g2d.setPaint(bgColor);
        g2d.fillRect(originX, originY, rWidth, rHeight);

        g2d.setFont(font);
        FontMetrics fm = g2d.getFontMetrics();

        int textHeight = fm.getHeight();
        int ascent = fm.getAscent();

        // the margins, plus two lines of space for text, plus bottom margin
        int spaceNeeded = 2 + 2 * textHeight + 2;
        if (r.getHeight() < spaceNeeded) {
            // return without rendering anything
            return;
        }

        int length = model.maxX - model.minX;
        double x2px = ((double) (rWidth - 2 * SIDE_MARGIN - model.cuts.length - 2 * SIDE_MARGIN)) / ((double) length);  // in pixels per dist unit.

        int x = originX + SIDE_MARGIN;
        int y = originY + TOP_MARGIN + textHeight;
        // Leaves one text line above the bar for cut values and one below for section labels.
        int areaHeight = rHeight - (2 * (textHeight + TOP_MARGIN));
        g2d.setColor(Color.GRAY);

        g2d.drawRect(x,y,rWidth-2*SIDE_MARGIN,areaHeight);
        // fill in with black
        g2d.setColor(Color.BLACK);
        // Step inside the one-pixel gray border before filling the sections.
        x++;
        y++;
        areaHeight--;

        for (int i = 0; i < model.labels.length; i++) {
            int width;
            // The width scales the cut's offset from minX; for example, cut 50, minX 0 and x2px
            // 2.0 give 99 pixels.
            if (i < model.cuts.length) {
                width = (int) ((model.cuts[i] - model.minX) * x2px) - 1;
            } else {
                // the last section draws from where each new section ends
                // to the new end of area (after border) and down one edge
                width = (rWidth - 1 - (x - originX));
            }

            // awtColors needs at least labels.length entries.
            g2d.setPaint(model.awtColors[i]);
            g2d.fillRect(x, y, width, areaHeight);
            if (i < model.cuts.length) {
                // mark the boundary start position
                int sepX = x + width - 1;
                g2d.setPaint(Color.BLACK);
                g2d.fillRect(sepX, y - 2, 2, areaHeight + 4);

                String label = Integer.toString(model.cuts[i]);
                int extent = fm.stringWidth(label);
                // The cut value is centered on the section's right edge.
                int xLabel = x + width - (extent / 2);
                int yLabel = y - textHeight + ascent;
                g2d.drawString(label, xLabel, yLabel);
            }

            String label = model.labels[i];
            int extent = fm.stringWidth(label);
            int xLabel = x + (width / 2) - (extent / 2);
            int yLabel = y + areaHeight + ascent;
            g2d.setPaint(Color.BLACK);
            g2d.drawString(label, xLabel, yLabel);

            // the increment needs to be equal to the starting increment for the next width
            x = x + width + 1;
        }
    }

    public void setBackground(Color bgColor) {
        this.bgColor = bgColor;
    }

    public void setFont(Font font) {
        this.font = font;
    }

}
