/*
 * Draws text at a point on a GC. With no style array it makes a single drawString call. With one,
 * it draws each character separately, setting colors from the matching array entry and advancing x
 * by the measured width. After a styled paint the GC keeps the last character's colors.
 */
package com.nortaro.s3.ui.printing.components;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Draws text one character at a time, taking the foreground and background
 * colors of each character from the style range at the same index.
 */
public class SimpleStyledTextRenderer {
    /**
     * Spaces advance x by the width of this string instead of their own, which widens the gaps
     * between words.
     */
    private static final String DEFAULT_SPACE_STANDIN = "W";

    /**
     * Only the colors of each entry are read, by character index. A non-empty array needs at least
     * as many entries as the text has characters, or paint throws ArrayIndexOutOfBoundsException.
     */
    private StyleRange[] styleRanges;

    private String text;

    public SimpleStyledTextRenderer() {
        this(null, null);
    }

    public SimpleStyledTextRenderer(StyleRange[] theStyleRanges, String theText) {
        setStyleRanges(theStyleRanges);
        setText(theText);
    }

    public void paint(GC theGC, int theX, int theY) {
        if (theGC == null || getText() == null || text.length() == 0) {
            return;
        }
        if (styleRanges == null || styleRanges.length == 0) {
            theGC.drawString(this.text, theX, theY);
        } else {
            int xLoc = theX;
            // Captured so a range with a null color falls back to the color the GC had on entry.
            Color defaultForeground = theGC.getForeground();
            Color defaultBackground = theGC.getBackground();
            for (int i = 0; i < text.length(); i++) {
                char base = text.charAt(i);
                theGC.setForeground(styleRanges[i].foreground != null ? styleRanges[i].foreground : defaultForeground);
                // The background matters because drawString fills the area behind each character.
                theGC.setBackground(styleRanges[i].background != null ? styleRanges[i].background : defaultBackground);
                String aString = Character.toString(base);
                Point baseSize;
                // Example: for "a b" starting at x=10, 'a' advances by its own width, the space is
                // drawn but advances by the width of "W", and 'b' follows.
                if (base == ' ') {
                    baseSize = theGC.stringExtent(DEFAULT_SPACE_STANDIN);
                } else {
                    baseSize = theGC.stringExtent(aString);
                }
                theGC.drawString(aString, xLoc, theY);
                xLoc += baseSize.x;
            }
        }
    }

    public StyleRange[] getStyleRanges() {
        return styleRanges;
    }

    public void setStyleRanges(StyleRange[] theStyleRanges) {
        this.styleRanges = theStyleRanges;
    }

    public String getText() {
        return text;
    }

    public void setText(String theText) {
        this.text = theText;
    }
}
