package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.IPlotMouseMoveListener;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramSetModel;
import com.nortaro.s3.primary.operations.SampleEditResult;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;
import java.util.Iterator;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;

public class RawElectropherogramPanel extends ElectropherogramPanel {

    public RawElectropherogramPanel(Composite theParent,ISampleHandle handleParam) throws IOException {
        super(theParent,handleParam);
    }

    @Override
    public void makePlotPanel()
    {
        System.out.println("Raw EPG make plot panel");
        super.makePlotPanel();

        // Only the top tickbar converts to scan positions; the height tickbar is built with no
        // converter.
        ElectropherogramPanel.ScanConverter scanConverter = new ElectropherogramPanel.ScanConverter();

        //  -- Create the top tickbar for Sample Plot in the middle ----------------

        topTickBar = new TickBar(plotPanel, 1, hZoomModel, null, scanConverter, hSelModel, false)
        {
            /**
             * mouse drags on the top tickbar are ignored
             */
            protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent) {
                // out right ignore this mouse event and dont want anything changed
            }

            /**
             * override needed for TickBar to draw threshold and other horizontal line features using the y coordinate parameters from
             *  paintFeatures(GC,Rectangle,int,int,boolean)
             */
            protected void paintFeatures(org.eclipse.swt.graphics.GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {

                // Each feature is cast without a check, so every feature added to this tickbar
                // must be a PlotFeatureModel1D, or painting throws ClassCastException.
                Iterator i = features.iterator();
                while (i.hasNext()) {
                    PlotFeatureModel1D feature = (PlotFeatureModel1D)i.next();
                    // use the superclass method to paint all the vertical lines (cursor, threshold, etc)
                    feature.draw(getDisplay(), gc, r, minIndex, indexRange);
                }
            }

        };

        // get the extra scanLoc ruler feature onto the top TickBar
        topTickBar.addFeature(getXCoordinateFeature());

        topTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
        topTickBar.setBackground(getBackgroundColor());

        //  -- Create the height tickbar & ScaleCursorFeature for Sample Plot --------------------------

        heightTickBar = new TickBar(plotPanel, 3, vZoomModel, null, null, null, false) {

            /**
             * override needed for EpgTickBar to draw threshold and other horizontal line features using the y coordinate
             * parameters from paintFeatures(GC,Rectangle,int,int)
             */
            protected void paintFeatures(org.eclipse.swt.graphics.GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
                // The same rule as the top tickbar applies: only PlotFeatureModel1D features may
                // be added.
                Iterator i = features.iterator();
                while (i.hasNext()) {
                    PlotFeatureModel1D feature = (PlotFeatureModel1D)i.next();
                    // use the superclass method to paint all the vertical lines (cursor, threshold, etc)
                    feature.draw(getDisplay(), gc, r, minIndex, indexRange);
                }
            }

            /**
             * clears the optional displays of the panel before handling the mouse move
             */
            @Override
            public void mouseMove(MouseEvent e) {
                // Optional displays are cleared before the base handler runs, so the base handler
                // works on a cleared panel.
                RawElectropherogramPanel.this.handleClearOptionalDisplays();
                super.mouseMove(e);
            }
        };

        // get the extra Y coordinate feature onto the height TickBar
        heightTickBar.addFeature(getYCoordinateFeature());

        heightTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
        heightTickBar.setBackground(getBackgroundColor());

        // this will create the Sample Plot in the middle region
        setSamplePlot(autoVerticalScaling);

        // draw a border on all four sides
        samplePlot.setBorder(true, true, true, true);

        samplePlot.addPlotMouseMoveListener(new IPlotMouseMoveListener() {

            public void plotMouseMove(Object plot, MouseEvent e, Point pt) {
                RawElectropherogramPanel.this.handleMouseMove(e, pt);
            }

        });

        // link together the 2 tickbars for the mouse cursor
        topTickBar.setParentAxis(samplePlot);
        // Both tickbars link to samplePlot, so this must come after setSamplePlot has created it.
        heightTickBar.setParentAxis(samplePlot);

        // The scroll bar panels must exist before the listener setup and doFormLayout, which
        // attach to them.
        vScrollBarPanel = buildVScrollBar();
        hScrollBarPanel = buildHScrollBarPanel(plotPanel, getParent());

        // have to add the listener for the horizontal scroll bar now
        setHScrollBarSelectionListener();

        setHZoomModelChangeListener();

        // This runs last because the layout refers to samplePlot, both tickbars, scanLocPanel and
        // both scroll bar panels.
        doFormLayout();
    }

    /**
     * override needed to create the desired SampleHandlePlot subclass needed to pass in the raw view state
     * <p>and needed to pick up the dye_order (from the FWO_) to initialize the ElectropherogramSetModel
     */
    protected void setSamplePlot(boolean isAutoVerticalScaling)
    {
        System.out.println("creating Raw EPG Plot");
        samplePlot = new ElectropherogramSampleHandlePlot(plotPanel, inputHandle, true, null, hZoomModel, vZoomModel, 0.05, hSelModel, vSelModel) {
            /**
             * Just overriding the default mouse handler to allow color to be set immediately.
             */
            @Override
            public void mouseDown(MouseEvent e)
            {
                // Only left clicks reach super.mouseDown. Other buttons are dropped here and never
                // reach the base handler.
                if (SwingToSwt.isLeftClick(e))
                {
                    // true would force the traceview selection area color ALWAYS as the primary selection theme color
                    RawElectropherogramPanel.this.setUsePrimarySelectionBackground(false);
                    super.mouseDown(e);
                }
            }
        };

        // the default Sample Plot cursor should be the zoom cursor NOT the default ARROW cursor
        samplePlot.setCursor(getZoomCursor());

        // if not set and this is the raw EPG tab then we want to base on dye_order
        if ((fwoString == null) && (samplePlot.getDataModel() instanceof ElectropherogramSetModel)) {

            String dyeOrder = ((ElectropherogramSetModel)samplePlot.getDataModel()).getDyeOrder();

            // A null or empty dye order leaves fwoString unset. A value already in fwoString is
            // never replaced.
            if ((dyeOrder != null) && (dyeOrder.length() > 0)) {
                fwoString = dyeOrder;
            }
        }

        // sets the color provider, background color, gridlines, borders and font here
        setSamplePlotAttributes(samplePlot);

        // use the parameter passed in for the vertical scaling
        samplePlot.setAutoVerticalScaling(isAutoVerticalScaling);
    }

    /**
     * override so that the scan location tickbar can be put in place and formatted accordingly
     */
    @Override
    protected void doFormLayout()
    {
        int charHeight = getCharHeight("traceview.traceinfo") + 2;

        // The negative offset keeps scaleWidth free at the right edge for vScrollBarPanel, which
        // fills the gap from samplePlot to the panel's right side.
        int RIGHT_OFFSET = -scaleWidth;
        final int TICKBAR_HT = 25;
        // The strip above the plot holds the scan location row (charHeight) on top of the tickbar
        // (25). For example, a char height of 12 gives charHeight 14 and topOffset 39.
        int topOffset = TICKBAR_HT + charHeight;
        // This reserves horzScrollHt at the bottom for hScrollBarPanel, which is attached directly
        // under samplePlot with that same height.
        int BOTTOM_OFFSET = -horzScrollHt;

        FormData formData = new FormData();

        // samplePlot
        formData.top = new FormAttachment(0, topOffset);
        // The 50 pixel left inset leaves room for heightTickBar, which attaches its right edge to
        // samplePlot. It must match the insets of topTickBar and hScrollBarPanel so the three stay
        // aligned.
        formData.left = new FormAttachment(0, 50);
        formData.right = new FormAttachment(100, RIGHT_OFFSET);
        formData.bottom = new FormAttachment(100, BOTTOM_OFFSET);
        samplePlot.setLayoutData(formData);

        // topTickBar
        formData = new FormData();
        formData.bottom = new FormAttachment(samplePlot, 0);  // draw on top, above samplePlot
        formData.left = new FormAttachment(0, 50);
        formData.right = new FormAttachment(100, RIGHT_OFFSET);
        formData.height = TICKBAR_HT;

        topTickBar.setLayoutData(formData);

        // scanLocPanel
        formData = new FormData();
        formData.top = new FormAttachment(0, 0);
        formData.left = new FormAttachment(0, 0);
        // This completes the stack: scanLocPanel sits on topTickBar, which sits on samplePlot, and
        // together they fill topOffset.
        formData.bottom = new FormAttachment(topTickBar, 0);
        formData.height = charHeight;
        scanLocPanel.setLayoutData(formData);

        // heightTickBar
        formData = new FormData();
        formData.right = new FormAttachment(samplePlot, 0);
        // The 128 is the value of SWT.TOP, so the height tickbar's top edge lines up with the
        // sample plot's top edge rather than its bottom.
        formData.top = new FormAttachment(samplePlot, 0, 128);    // draw beside samplePlot, aligned with its top
        // The height tickbar stops where the horizontal scroll bar starts, which is the bottom of
        // the plot.
        formData.bottom = new FormAttachment(hScrollBarPanel, 0); // draw above horizontal bar
        heightTickBar.setLayoutData(formData);

        // scroll bar
        formData = new FormData();
        formData.left = new FormAttachment(samplePlot, 0); // draw to the right of samplePlot
        formData.top = new FormAttachment(0, topOffset);
        formData.bottom = new FormAttachment(100, BOTTOM_OFFSET);
        formData.right = new FormAttachment(100, 0);
        vScrollBarPanel.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(samplePlot, 0); // draw totally underneath
        formData.left = new FormAttachment(0, 50);
        formData.right = new FormAttachment(100, RIGHT_OFFSET);
        formData.height = horzScrollHt;
        hScrollBarPanel.setLayoutData(formData);
    }

    /**
     * override so that the coordinate features are removed from the tickbars before clearing
     */
    @Override
    protected void clearComponents() {
        // Either tickbar may still be null if makePlotPanel has not run. The coordinate features
        // are detached before the base class clears the components.
        if (topTickBar != null) {
            topTickBar.removeFeature(getXCoordinateFeature());
        }
        if (heightTickBar != null) {
            heightTickBar.removeFeature(getYCoordinateFeature());
        }

        super.clearComponents();
    }

    /**
     * This panel always reports the raw view and never the analyzed one.
     */
    @Override
    public boolean getShowAnalyzed() { return false; }
    @Override
    public boolean isShowAnalyzed() { return false; }

    @Override
    public boolean getShowRaw() { return true; }
    @Override
    public boolean isShowRaw() { return true; }
    /**
     * The raw view has no sequence selection, so this returns an empty string instead of null.
     */
    @Override
    public String getSelectedSequence() { return ""; }

    @Override
    public void handlePostUndoRedo(SampleEditResult theResult) {
        // ignoring for Raw as nothing to do
    }
}
