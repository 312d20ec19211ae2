/*
 * Builds a printed trace footer of six cells: instrument model and name, a quality-value legend
 * for pure bases, the print date, a software text, a legend for mixed bases, and a page label. The
 * constructors only forward to the parent footer, and loadDataCells fills the inherited cells list
 * from dataModel, the painter registry and the page fields. Both legends read their QV range,
 * thresholds and colours from the class-wide static settings in TracePageSetOptions, so those need
 * to be set before the cells are loaded.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.components.renderer.StaticSliderLegendRenderer;
import com.nortaro.s3.ui.components.renderer.StaticSliderModel;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.s3.ui.printing.components.LegendDataCell;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.Date;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class TraceLegendFooterPanel extends TraceFooterPanel {

    /**
     * Convenience form for a footer with an empty page name that shows page 1 of 1; it uses the
     * parent's five-argument constructor.
     */
    public TraceLegendFooterPanel(Composite theParent,
            IPainterResourceRegistry theRegistry) {
        super(theParent, theRegistry, "", 1, 1);
    }

    /**
     * Builds a footer with no sample handle (null) and with the default-font flag set to true.
     */
    public TraceLegendFooterPanel(Composite theParent,
            IPainterResourceRegistry theRegistry, String thePageName,
            int thePageIndex, int theTotalPageCount) {
        super(theParent, theRegistry, null, thePageName, thePageIndex,
                theTotalPageCount, true);
    }

    public TraceLegendFooterPanel(Composite theParent,
            IPainterResourceRegistry theRegistry, ISampleHandle theHandle,
            String thePageName, int thePageIndex, int theTotalPageCount,
            boolean useDefaultFont) {
        super(theParent, theRegistry, theHandle, thePageName, thePageIndex,
                theTotalPageCount, useDefaultFont);
    }

    /**
     * Same as the form above plus isColorAdjusted, which later makes both legends use the less
     * saturated QV colours.
     */
    public TraceLegendFooterPanel(Composite theParent,
            IPainterResourceRegistry theRegistry, ISampleHandle theHandle,
            String thePageName, int thePageIndex, int theTotalPageCount,
            boolean useDefaultFont, boolean isColorAdjusted) {
        super(theParent, theRegistry, theHandle, thePageName, thePageIndex,
                theTotalPageCount, useDefaultFont, isColorAdjusted);
    }

    /**
     * Cells are added in two groups of three, and each group uses positions 0, 1 and 2 with 3 as
     * the shared second number. The order of the adds decides which cell comes first within each
     * group: the first group is instrument, pure-base legend and print date, and the second is
     * software text, mixed-base legend and page label.
     */
    @Override
    protected void loadDataCells() {
        // The timestamp is taken once, when the cells are loaded, not when the page is drawn.
        Date date = new Date();

        cells.add(new BasicDataCell(PrintingPlugin
                .getResourceString("printTrace_legendFooter_instrumentName_label")
                + dataModel.getModel()
                + PrintingPlugin
                        .getResourceString("printTrace_legendFooter_instrumentModelName_separator")
                + dataModel.getInstrumentName(), 0, 3));
        cells.add(new LegendDataCell(createPureBaseQvLegend(), 1, 3, 1, 1));
        cells.add(new BasicDataCell(PrintingPlugin
                .getResourceString("printTrace_legendFooter_printedOn_label")
                + formatDisplayedDate(date), 2, 3));
        cells.add(new BasicDataCell(createSoftwareText(), 0, 3));
        cells.add(new LegendDataCell(createMixedBaseQvLegend(), 1, 3, 1, 1));
        // Example: with page name "Trace", index 2 and total 5, the text is "Trace", then the page
        // label, "2", the of-label and "5"; any spacing comes from the resource strings.
        cells.add(new BasicDataCell(getPageName()
                + PrintingPlugin
                        .getResourceString("printTrace_legendFooter_page_label")
                + getPageIndex()
                + PrintingPlugin
                        .getResourceString("printTrace_legendFooter_page_of_label")
                + getTotalPageCount(), 2, 3));
    }

    /**
     * Pure-base legend: a slider spanning minQv to maxQv with two cut points, lowQv then okQv, in
     * that order. It is coloured by the normal or the less saturated QV colours, as
     * isColorAdjusted() selects.
     */
    private StaticSliderLegendRenderer createPureBaseQvLegend() {
        StaticSliderModel cutterModel = new StaticSliderModel();
        cutterModel.minX = TracePageSetOptions.getMinQv();
        cutterModel.maxX = TracePageSetOptions.getMaxQv();
        cutterModel.cuts = new int[] { TracePageSetOptions.getLowQv(),
                TracePageSetOptions.getOkQv() };
        cutterModel.colors = TracePageSetOptions.getQvColors(isColorAdjusted());
        cutterModel.leadingLabel = PrintingPlugin
                .getResourceString("printTrace_legendFooter_pureBaseQv_label");
        StaticSliderLegendRenderer legendRenderer = new StaticSliderLegendRenderer(
                cutterModel);
        // Label text uses the extra-small sans-serif font and the tick numbers the next size down,
        // both looked up by key in the painter registry.
        legendRenderer.setFont(registry.getFont("sanserif.xsmall"));
        legendRenderer.setNumberFont(registry.getFont("sanserif.xxsmall"));
        return legendRenderer;
    }

    /**
     * Mirrors the pure-base legend with the mixed-base thresholds and mixed colours. Both sliders
     * use the same minQv to maxQv range, so they share one scale.
     */
    private StaticSliderLegendRenderer createMixedBaseQvLegend() {
        StaticSliderModel cutterModel = new StaticSliderModel();
        cutterModel.minX = TracePageSetOptions.getMinQv();
        cutterModel.maxX = TracePageSetOptions.getMaxQv();
        cutterModel.cuts = new int[] { TracePageSetOptions.getMixedLowQv(),
                TracePageSetOptions.getMixedOkQv() };
        cutterModel.colors = TracePageSetOptions
                .getMixedQvColors(isColorAdjusted());
        cutterModel.leadingLabel = PrintingPlugin
                .getResourceString("printTrace_legendFooter_mixedBaseQv_label");
        StaticSliderLegendRenderer legendRenderer = new StaticSliderLegendRenderer(
                cutterModel);
        legendRenderer.setFont(registry.getFont("sanserif.xsmall"));
        legendRenderer.setNumberFont(registry.getFont("sanserif.xxsmall"));
        return legendRenderer;
    }

    /**
     * Single-column grid with zero margins and spacing, so a child fills its cell exactly.
     */
    private GridLayout createLegendLayout() {
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        return layout;
    }
}
