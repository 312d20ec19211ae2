/*
 * Holds the print settings for a trace job in two scopes. Instance fields carry the page range,
 * which sections to include, orientation, trimming, header and footer sizes, and the nested
 * electropherogram options. Static fields carry QV thresholds, points per panel and QV colour
 * arrays, shared by every instance and read by the footer legends and the page sets. Setting
 * either colour array also rebuilds a matching less saturated copy, which the colour getters
 * return when asked to adjust.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.components.UiUtils;

import org.eclipse.swt.graphics.Color;

public class TracePageSetOptions {

    /**
     * Sentinel lastPage value meaning every page; TracePageSet also treats a negative firstPage as
     * page 0.
     */
    public static final int PRINT_ALL = -1;

    /**
     * Both default to -1, so a fresh instance prints all pages.
     */
    private int firstPage = -1;
    private int lastPage = -1;

    private boolean isOrientationLandscape;

    private boolean isElectropherogramPageIncluded;

    private boolean isAnnotationPageIncluded;

    // whether to include sequence page
    private boolean isSequencePageIncluded;

    private boolean isElectropherogramPageTrimmed;

    /**
     * Defaults that apply until setHeaderSize or setFooterSize change them.
     */
    private int headerSize = 102;

    private int footerSize = 20;

    /**
     * Class-wide: changing any static value here affects every instance and every footer built
     * afterwards. Before a setter runs, the ints read 0 and the arrays read null.
     */
    private static int pointsPerPanel;

    private static int okQv;

    private static int mixedOkQv;

    private static int minQv;

    private static int maxQv;

    private static int lowQv;

    private static int mixedLowQv;

    /**
     * Colour arrays supplied by callers; this class does not dispose them.
     */
    private static Color[] qvColors;

    private static Color[] mixedQvColors;

    /**
     * Derived colours made through UiUtils, which this class disposes when it replaces them.
     */
    private static Color[] lessSaturatedQvColors;

    private static Color[] lessSaturatedMixedQvColors;

    private EpgPageSetOptions epgPageSetOptions;

    public TracePageSetOptions() {

    }

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public final boolean isAnnotationPageIncluded() {
        return isAnnotationPageIncluded;
    }

    public final boolean isElectropherogramPageIncluded() {
        return isElectropherogramPageIncluded;
    }

    public boolean isSequencePageIncluded() {
        return isSequencePageIncluded;
    }

    public final boolean isOrientationLandscape() {
        return isOrientationLandscape;
    }

    public final void setAnnotationPageIncluded(boolean isAnnotationPageIncluded) {
        this.isAnnotationPageIncluded = isAnnotationPageIncluded;
    }

    public final void setElectropherogramPageIncluded(
            boolean isElectropherogramPageIncluded) {
        this.isElectropherogramPageIncluded = isElectropherogramPageIncluded;
    }

    public void setSequencePageIncluded(boolean theIsSequencePageIncluded) {
        this.isSequencePageIncluded = theIsSequencePageIncluded;
    }

    public final void setOrientationLandscape(boolean isOrientationLandscape) {
        this.isOrientationLandscape = isOrientationLandscape;
    }

    public static int getPointsPerPanel() {
        return pointsPerPanel;
    }

    public static void setPointsPerPanel(int thePointsPerPanel) {
        TracePageSetOptions.pointsPerPanel = thePointsPerPanel;
    }

    public static int getMixedOkQv() {
        return mixedOkQv;
    }

    public static void setMixedOkQv(int theMixedOkQv) {
        TracePageSetOptions.mixedOkQv = theMixedOkQv;
    }

    public static int getOkQv() {
        return okQv;
    }

    public static void setOkQv(int theOkQv) {
        TracePageSetOptions.okQv = theOkQv;
    }

    /**
     * Created on first request, so this getter does not return null; a null stored through the
     * setter is replaced by a fresh default on the next call.
     */
    public EpgPageSetOptions getEpgPageSetOptions() {
        if (epgPageSetOptions == null) {
            epgPageSetOptions = new EpgPageSetOptions();
        }
        return epgPageSetOptions;
    }

    public void setEpgPageSetOptions(EpgPageSetOptions epgPageSetOptions) {
        this.epgPageSetOptions = epgPageSetOptions;
    }

    public int getFooterSize() {
        return footerSize;
    }

    public void setFooterSize(int footerSize) {
        this.footerSize = footerSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public static int getMinQv() {
        return minQv;
    }

    public static void setMinQv(int theMinQv) {
        TracePageSetOptions.minQv = theMinQv;
    }

    public static int getMaxQv() {
        return maxQv;
    }

    public static void setMaxQv(int theMaxQv) {
        TracePageSetOptions.maxQv = theMaxQv;
    }

    public static int getLowQv() {
        return lowQv;
    }

    public static void setLowQv(int theLowQv) {
        TracePageSetOptions.lowQv = theLowQv;
    }

    /**
     * true selects the derived less saturated array and false the array as set; either is null
     * until setQvColors has run.
     */
    public static Color[] getQvColors(boolean isToAdjust) {
        if (isToAdjust) {
            return TracePageSetOptions.getLessSaturatedQvColors();
        }

        return getQvColors();
    }

    public static Color[] getQvColors() {
        return qvColors;
    }

    /**
     * Each call rebuilds the less saturated copy, so the derived colours always follow the latest
     * array.
     */
    public static void setQvColors(Color[] theQvColors) {
        TracePageSetOptions.qvColors = theQvColors;
        setLessSaturatedQvColors(theQvColors, true);
    }

    public static int getMixedLowQv() {
        return mixedLowQv;
    }

    public static void setMixedLowQv(int mixedLowQv) {
        TracePageSetOptions.mixedLowQv = mixedLowQv;
    }

    public static Color[] getMixedQvColors(boolean isToAdjust) {
        if (isToAdjust) {
            return TracePageSetOptions.getLessSaturatedMixedQvColors();
        }

        return getMixedQvColors();
    }

    public static Color[] getMixedQvColors() {
        return mixedQvColors;
    }

    public static void setMixedQvColors(Color[] mixedQvColors) {
        TracePageSetOptions.mixedQvColors = mixedQvColors;
        setLessSaturatedMixedQvColors(mixedQvColors, true);
    }

    public boolean isElectropherogramPageTrimmed() {
        return isElectropherogramPageTrimmed;
    }

    public void setElectropherogramPageTrimmed(
            boolean theIsElectropherogramPageTrimmed) {
        this.isElectropherogramPageTrimmed = theIsElectropherogramPageTrimmed;
    }

    private static Color[] getLessSaturatedMixedQvColors() {
        return lessSaturatedMixedQvColors;
    }

    /**
     * When adjusting, the previous derived colours are disposed first, then one new colour is made
     * for each input colour at the same index. theColors must be non-null with usable entries,
     * since its length and each RGB value are read. When not adjusting, the given array is stored
     * as is.
     */
    private static void setLessSaturatedMixedQvColors(Color[] theColors,
            boolean isToAdjust) {
        if (isToAdjust) {
            int length = theColors.length;

            if (lessSaturatedMixedQvColors != null) {
                for (int i = 0; i < lessSaturatedMixedQvColors.length; i++) {
                    lessSaturatedMixedQvColors[i].dispose();
                }
            }

            lessSaturatedMixedQvColors = new Color[length];
            for (int i = 0; i < length; i++) {
                lessSaturatedMixedQvColors[i] = UiUtils
                        .getLessSaturatedColor(theColors[i].getRGB());
            }
        } else {
            lessSaturatedMixedQvColors = theColors;
        }
    }

    private static Color[] getLessSaturatedQvColors() {
        return lessSaturatedQvColors;
    }

    /**
     * Same rules as the mixed variant above, applied to the pure-base QV colours.
     */
    private static void setLessSaturatedQvColors(Color[] theColors,
            boolean isToAdjust) {
        if (isToAdjust) {
            int length = theColors.length;

            if (lessSaturatedQvColors != null) {
                for (int i = 0; i < lessSaturatedQvColors.length; i++) {
                    lessSaturatedQvColors[i].dispose();
                }
            }

            lessSaturatedQvColors = new Color[length];
            for (int i = 0; i < length; i++) {
                lessSaturatedQvColors[i] = UiUtils
                        .getLessSaturatedColor(theColors[i].getRGB());
            }
        } else {
            lessSaturatedQvColors = theColors;
        }
    }
}
