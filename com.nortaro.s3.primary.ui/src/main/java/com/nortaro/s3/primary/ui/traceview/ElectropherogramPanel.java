/*
 * Builds the SWT panel that shows one sample's trace plot with tick bars, a scroll bar, a vertical
 * scale and a pointer location readout, and leaves the arrangement to subclasses through
 * doFormLayout and abstract queries. The constructor only reads the sample. makePlotPanel disposes
 * any earlier plot panel and creates a new one with fresh selection and zoom models, which the
 * builder methods then hand to their widgets. Scroll bar and scale input write into the zoom
 * models, and listeners on those models update the widgets and the sample plot. Key events from
 * child widgets are passed on to listeners registered on the panel.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.LinePlot;
import com.nortaro.algorithms.shared.swtplot.Spacer;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramTickBar;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.operations.SampleEditResult;
import com.nortaro.s3.primary.ui.UIPlugin;
import com.nortaro.s3.primary.ui.model.renderer.NtBasePositionalColorProvider;
import com.nortaro.s3.primary.ui.model.renderer.QvBarPositionalColorProvider;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Interval;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Slider;

public abstract class ElectropherogramPanel extends Composite {

    /**
     * System colour indices passed to Display.getSystemColor for the selection rectangle; the
     * primary one applies while isUsePrimarySelectionBackground is true, the alternate one
     * otherwise.
     */
    protected static final int SELECTION_BACKBROUND_INDEX = 7;
    protected static final int ALTERNATE_SELECTION_BACKGROUND_INDEX = 2;
    protected static final float SELECTION_BACKGROUND_ALPHA = 0.3f; // default alpha for matte colored selection rectangle.
    protected static final float ALTERNATE_SELECTION_BACKGROUND_ALPHA = 0.3f; // alpha for 'other' matte colored selection rectangle.

    /**
     * Chooses between the primary and alternate index and alpha pairs; changing it through
     * setUsePrimarySelectionBackground also pushes the new pair to the letter and sample plots.
     */
    protected boolean isUsePrimarySelectionBackground = true;
    /**
     * Shared by every panel and created lazily on Display.getCurrent by the static getters below,
     * which returns null off the UI thread, so the first call must come from that thread.
     */
    private static Color BACKGROUND_COLOR = null;
    private static Color BORDER_COLOR = null;

    // ==================================================
    // ===== INSTANCE VARIABLES
    // ==================================================

    protected ISampleHandle inputHandle;
    protected ISampleData input;
    /**
     * Created by the first addKeyListener call; the forwarders do nothing while it is still null.
     */
    protected ListenerList keyListeners = null;

    protected Composite plotPanel = null;
    protected LinePlot linePlot = null;

    protected ElectropherogramSampleHandlePlot samplePlot = null;
    protected Slider hScrollBar = null;
    protected Scale vScale = null;

    protected TickBar bottomTickBar = null;
    protected TickBar heightTickBar = null;

    protected Label scanLocLabel = null;
    protected Composite scanLocPanel = null;
    protected Label scanLocDesc = null;
    protected Composite borderedScanLocContainer = null;

    /**
     * Given to the sample plot as its base order only while plotBaseColors is true.
     */
    protected String fwoString;
    protected TickConverter basePairConverter = null;
    protected char[] pbas;
    /**
     * Searched with TraceUtil.binarySearch by getSelectedLetterIndex and passed to the bottom tick
     * bar when it is constructed, so it must be set before createBottomTickBar runs.
     */
    protected int[] ploc;
    protected int[] pcon;

    protected char[] algn;

    protected Composite textPlot = null;
    protected Canvas histPlot = null;
    protected Canvas histTickBar = null;

    protected boolean isShowQvBars = true;
    protected boolean isShowQvs = false;

    /**
     * Hold the visible horizontal and vertical ranges; they are replaced with new zero-range
     * models on every rebuild, so the builders must attach their listeners again after each one.
     */
    protected BoundedRangeModel hZoomModel;
    protected BoundedRangeModel vZoomModel;
    /**
     * Optional selection ranges, recreated along with the zoom models on each rebuild.
     */
    protected OptionalBoundedRangeModel hSelModel;
    protected OptionalBoundedRangeModel vSelModel;

    protected int tagOffset = 0;
    protected boolean plotBaseColors = true;
    protected boolean autoVerticalScaling = false;

    /**
     * Divisor that turns the horizontal block increment into the scroll bar's unit increment.
     */
    public static final int SCROLL_UNIT_FRACTION = 20;

    protected MouseEvent originalMouseEvent = null;

    protected HashSet showAnalyzedListeners = new HashSet();

    protected S3SequenceSearchModel searchModel ;

    protected ILetterPositionalColorProvider colorProvider;
    protected IBarPositionalColorProvider qvColorProvider;

    /**
     * When zoom mode is switched off, setZoomMode first clears the sample plot's selection.
     */
    protected boolean zoomMode = true;
    /**
     * Mirror the base visibility last passed to setColors; they keep their old values when
     * setActiveColor returns early because there is no sample plot.
     */
    protected boolean isColorShowC = true,
            isColorShowA = true, isColorShowG = true, isColorShowT = true;
    protected TickBar topTickBar;
    protected Spacer histSpacer;
    protected Composite vScrollBarPanel;
    protected Composite hScrollBarPanel;

    protected static final int textPlotHeight = 25;
    protected static final int HIST_BAR_WIDTH = 5;
    /**
     * Preferred scale width, and preferred slider height plus its frame, measured by
     * buildVScrollBar and buildHScrollBarPanel; both are zero before those methods run.
     */
    protected int scaleWidth;
    protected int horzScrollHt;
    protected static final int LEFT_TICKBAR_WIDTH = 50;


    // ==================================================
    // ===== CONSTRUCTOR(S)
    // ==================================================

    public ElectropherogramPanel() throws IOException {
        // Passes a null parent and a null handle to the main constructor.
        this(null, null);
    }

    /**
     * The handle is stored before readSample because readSample reads it; the plot itself is not
     * built here and needs a later makePlotPanel call.
     */
    public ElectropherogramPanel(Composite theParent, ISampleHandle theHandle) throws IOException {
        super(theParent, SWT.NONE);
        inputHandle = theHandle;

        setParent(theParent);
        setBackground(getBackgroundColor());
        setLayout();
        readSample();

    }

    // ==================================================
    // ===== INSTANCE METHODS
    // ==================================================

    protected void readSample() {
        // Caches the handle's sample data; handleContentChanged calls this again after it swaps
        // the handle.
        input = inputHandle.getSampleData();
    }

    /**
     * Gives the panel a two-column GridLayout without margins, and asks the parent's layout to
     * stretch the panel in both directions.
     */
    protected void setLayout() {
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;

        setLayout(layout);

        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;

        setLayoutData(data);
    }

    /**
     * Order matters: the plot panel, the selection models and the zoom models must all exist
     * before the builders create widgets that take them as arguments.
     */
    protected void getReadyToPlot(){
        initPlotPanel();
        initSelectionModels();
        initZoomModels();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void reLayout(){}

    public void makePlotPanel() {
        getReadyToPlot();
    }

    /**
     * The tick bar receives plotPanel, hZoomModel, samplePlot, basePairConverter, ploc and
     * hSelModel at construction, so all of them must be set before this call. Its overrides turn
     * mouse input into selection changes and paint selections and features as translucent
     * rectangles.
     */
    protected void createBottomTickBar() {
        bottomTickBar = new ElectropherogramTickBar(plotPanel, 1, hZoomModel, samplePlot, basePairConverter, ploc,
                hSelModel, false) {

            @Override
            public void mouseDown(MouseEvent e) {
                if (!SwingToSwt.isLeftClick(e))
                    return; // do nothing for right clicks/context menus

                // Switching to the primary selection background before the base handler runs makes
                // a selection started here use the primary colour; the optional hook runs after
                // it.
                ElectropherogramPanel.this.setUsePrimarySelectionBackground(true);
                super.mouseDown(e);
                ElectropherogramPanel.this.handleOptionalMouseDown(e);
            }

            @Override
            protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent) {
                // A drag is ignored if either the anchor event or the current event is missing.
                if (originalEvent == null || newEvent == null )
                    return;

                if (!SwingToSwt.isLeftClick(newEvent))
                    return; // do nothing for right clicks/context menus

                // Drag selection is passed on only when the letter plot is editable; the anchor
                // and the current pointer are converted to indices, and that plot updates its
                // selection from them.
                if (textPlot == null || !(textPlot instanceof S3EditableLetterPlot))
                    return;

                int anchorIndexPt = getMouseIndexPoint(originalEvent);
                int nextIndexPt = getMouseIndexPoint(newEvent);
                ((S3EditableLetterPlot)textPlot).handleMouseDraggedForSelection(anchorIndexPt, nextIndexPt);
            }

            @Override
            public void mouseMove(MouseEvent e) {
                // Clears the coordinate readout and the coordinate features before the base class
                // handles the move.
                ElectropherogramPanel.this.handleClearOptionalDisplays();
                super.mouseMove(e);
            }

            @Override
            protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent) {
                // The selection runs from the smaller to the larger of the two indices, within the
                // zoom model's minimum and maximum. For example, an anchor at 120 and a pointer at
                // 80 give value 80 and extent 40. If there is no anchor event, only the move
                // notification is sent.
                int origX = getMouseIndexPoint(originalEvent);
                int nextX = getMouseIndexPoint(newEvent);

                if (originalEvent != null && selModel != null && zoomModel != null)
                    selModel.setRangeProperties(Math.min(origX, nextX), Math.abs(origX - nextX),
                                    zoomModel.getMinimum(), zoomModel.getMaximum(), true);

                // Listeners receive the pointer's index as x and its raw pixel position as y.
                fireMouseMove(newEvent, new Point(nextX, newEvent.y));
            }

            @Override
            protected float getSelectionAreaBackgroundAlpha() {
                return ElectropherogramPanel.this.getSelectionBackgroundAlpha();
            }

            @Override
            protected Color getSelectionAreaBackground() {
                return getDisplay().getSystemColor(ElectropherogramPanel.this.getSelectionBackgroundIndex());
            }

            @Override
            protected boolean isSelectionAreaUseRectangle() {
                return true;
            }

            @Override
            protected boolean isUseMiddleOfTicks() {
                return true;
            }

            @Override
            protected void paintSelection(BoundedRangeModel model, GC gc, Rectangle r, int minIndex, int indexRange, Color selColor,
                            boolean useMiddleOfTicks, boolean useRectangle, float alphaValue) {

                // Maps model indices to pixels in r. With r.x 10, r.width 500, minIndex 100,
                // indexRange 200, value 150 and selModel extent 40, sel1 is 10 + 50*500/200 = 135
                // and sel2 is 10 + 90*500/200 = 235, each clamped to the rectangle's edges.
                int indexShift = model.getValue() - minIndex;
                int sel1 = Math.max(r.x, r.x + (indexShift * r.width) / indexRange);

                // The right edge adds the extent of selModel to the value of the model that was
                // passed in.
                indexShift = model.getValue() + selModel.getExtent() - minIndex;
                int sel2 = Math.min(r.x + (indexShift * r.width) / indexRange, r.x + r.width);

                // selRect is the same object as r, so after this call the caller's rectangle holds
                // the selection's x and width.
                Rectangle selRect = r;
                selRect.x = sel1;
                selRect.width = sel2 - sel1;
                SwingToSwt.drawSelectionRectangle(getDisplay(), gc, selRect, getSelectionAreaBackgroundAlpha(), getSelectionAreaBackground());
            }

            @Override
            protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
                // Each feature draws itself; features starting at or after the zoom minimum also
                // get a rectangle painted from a temporary model built from their start and
                // extent.
                Iterator i = features.iterator();
                while (i.hasNext()) {
                    PlotFeatureModel1D feature = (PlotFeatureModel1D) i.next();
                    feature.draw(getDisplay(), gc, r, minIndex, indexRange);
                    if (feature.getStart() >= zoomModel.getMinimum()) {
                        BoundedRangeModel model = new DefaultBoundedRangeModel(feature.getStart(), feature.getExtent(),
                                        zoomModel.getMinimum(), zoomModel.getMaximum());
                        paintSelection(model, gc, r, minIndex, indexRange, feature.getColor(), useMiddleOfTicks, true, feature.getAlphaValue()); 
                    }
                }
            }
        };
        // Only major ticks are shown, and a right click on the ruler does not zoom.
        bottomTickBar.setShowOnlyMajorTicks(true);
        bottomTickBar.setZoomOnRightClick(false);
        bottomTickBar.setBackground(getParent().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        bottomTickBar.setBorder(true, false, true, true);
        bottomTickBar.setFont(TraceFontRegistry.getFont("traceview.traceruler"));
    }

    /**
     * Looks up zoomIndex in ploc with TraceUtil.binarySearch and caps the result at ploc.length,
     * so the returned index is never more than one past the last entry.
     */
    public int getSelectedLetterIndex(int zoomIndex){
        int index = TraceUtil.binarySearch(ploc, zoomIndex);
        index = Math.min(index, ploc.length);
        return index;
    }

    /*
     * To properly cleanup and dispose of the old plotting components.
     */
    protected void clearComponents() {

        // Each widget is disposed and its field set to null, so later null checks treat it as
        // absent; the coordinate features are only dropped, and their getters recreate them on
        // next use.
        if (linePlot != null) {
            linePlot.dispose();
            linePlot = null;
        }
        if (samplePlot != null) {
            samplePlot.dispose();
            samplePlot = null;
        }
        if (hScrollBar != null) {
            hScrollBar.dispose();
            hScrollBar = null;
        }
        if (vScale != null) {
            vScale.dispose();
            vScale = null;
        }
        if (bottomTickBar != null) {
            bottomTickBar.dispose();
            bottomTickBar = null;
        }
        if (scanLocLabel != null) {
            scanLocLabel.dispose();
            scanLocLabel = null;
        }
        if (borderedScanLocContainer != null) {
            borderedScanLocContainer.dispose();
            borderedScanLocContainer = null;
        }
        if (scanLocDesc != null) {
            scanLocDesc.dispose();
            scanLocDesc = null;
        }
        if (scanLocPanel != null) {
            scanLocPanel.dispose();
            scanLocPanel = null;
        }
        if (heightTickBar != null) {
            heightTickBar.dispose();
            heightTickBar = null;
        }
        if (textPlot != null) {
            textPlot.dispose();
            textPlot = null;
        }
        if (histPlot != null) {
            histPlot.dispose();
            histPlot = null;
        }
        if(histTickBar != null){
            histTickBar.dispose();
            histTickBar = null;
        }
        if (topTickBar != null) {
            topTickBar.dispose();
            topTickBar = null;
        }
        if (xCoordinateFeature != null) {
            xCoordinateFeature = null;
        }
        if (yCoordinateFeature != null) {
            yCoordinateFeature = null;
        }
    }

    protected void initPlotPanel() {
        // A rebuild removes the mouse listener while the old panel is still alive, because
        // uninstallOptionalListeners skips a disposed panel; only then are the panel disposed and
        // the child fields cleared.
        if (plotPanel != null) {
            uninstallOptionalListeners();

            plotPanel.dispose();
            clearComponents();
        }

        // The new panel fills this composite's grid cell and arranges its children with a
        // FormLayout that has no margins.
        plotPanel = new Composite(this, SWT.NONE);
        plotPanel.setBackground(getBackgroundColor());
        plotPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = 0;
        formLayout.marginHeight = 0;
        plotPanel.setLayout(formLayout);

        // A fresh listener is created here because uninstallOptionalListeners set the cached one
        // to null.
        plotPanel.addMouseMoveListener(getMouseMoveListener());
    }

    protected void initSelectionModels() {
        hSelModel = new OptionalBoundedRangeModel();
        vSelModel = new OptionalBoundedRangeModel();
    }

    /**
     * Both models start with zero value, extent, minimum and maximum, with adjusting set to false,
     * until real ranges are set.
     */
    protected void initZoomModels() {
        hZoomModel = new DefaultBoundedRangeModel();
        hZoomModel.setRangeProperties(0, 0, 0, 0, false);
        vZoomModel = new DefaultBoundedRangeModel();
        vZoomModel.setRangeProperties(0, 0, 0, 0, false);
    }

    /**
     * Overrides the widget method without calling super, so the listener is only stored here and
     * receives the key events forwarded from the sample plot, the vertical scale and the
     * horizontal scroll bar.
     */
    public void addKeyListener(KeyListener listener) {
        if (keyListeners == null) {
            keyListeners = new ListenerList();
        }
        keyListeners.add(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        if (keyListeners != null) {
            keyListeners.remove(listener);
        }
    }

    /**
     * Sets up a newly built sample plot with the colour provider, the base order and key
     * forwarding, and stops it from zooming on right click.
     */
    protected void setSamplePlotAttributes(ElectropherogramSampleHandlePlot theSamplePlot) {
        theSamplePlot.setColorProvider(getColorProvider());
        theSamplePlot.setZoomOnRightClick(false);
        theSamplePlot.setBaseOrder(plotBaseColors ? fwoString : null);

        theSamplePlot.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                // getListeners returns a snapshot array, so a listener added or removed during
                // dispatch takes effect from the next event on.
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyPressed(event);
                }
            }

            //**************************************
            //*        translate to listener table
            //**************************************

            @Override
            public void keyReleased(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyReleased(event);
                }
            }
        });
    }

    /**
     * Dark grey frame composite whose one-pixel margins leave a border around the scale placed
     * inside it.
     */
    protected Composite buildVScrollBarPanel(Composite thePlotPanel, Composite theParent) {
        Composite vScrollBarPanel = new Composite(thePlotPanel, SWT.NONE);
        vScrollBarPanel.setBackground(theParent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        GridLayout scrollLayout = new GridLayout();
        scrollLayout.marginWidth = 1;
        scrollLayout.marginHeight = 1;
        vScrollBarPanel.setLayout(scrollLayout);
        return vScrollBarPanel;
    }

    /**
     * Reverses the scale listener's mapping and turns a zoom maximum back into a scale position.
     * With limits 0 to 2000 and a scale of 0 to 100, a maximum of 1000 gives selection 50.
     */
    protected void restoreVScaleSelection(int newMax) {
        int max = samplePlot.getLimits().yMax;
        int min = samplePlot.getLimits().yMin;
        int current = newMax;
        int selection = ((current - min) * (vScale.getMaximum() - vScale.getMinimum())) / (max - min) + vScale.getMinimum();
        vScale.setSelection(selection);
    }

    /**
     * Set while this panel writes to vZoomModel, so that the listener in
     * setVScaleSelectionListener does not move the scale back in response to that same change.
     */
    boolean isDragging = false;

    protected void setVScaleSelectionListener() {
        // The scale starts at its maximum position.
        vScale.setSelection(vScale.getMaximum());

        vZoomModel.addChangeListener(new BoundedRangeChangeListener() {

            @Override
            public void stateChanged(BoundedRangeChangeEvent event) {
                // Skips changes made by this panel's own scale handling.
                if (isDragging)
                    return;
                BoundedRangeModel model = (BoundedRangeModel) event.getSource();
                restoreVScaleSelection(model.getMaximum());
            }
        });

        vScale.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                isDragging = true;
                int max = samplePlot.getLimits().yMax;
                int min = samplePlot.getLimits().yMin;
                int value = vScale.getSelection();
                int extent = vZoomModel.getExtent();

                // Maps the scale position into the sample plot's y limits and uses the result as
                // the new zoom maximum, never below 500. With a scale of 0 to 100 and limits 0 to
                // 2000, position 50 gives 1000, and position 10 gives 200, which is raised to 500.
                // The model's value is set to the raw scale position.
                int newValue = (((value - vScale.getMinimum()) * (max - min)) / (vScale.getMaximum() - vScale.getMinimum())) + min;
                if (newValue < 500) {
                    newValue = 500;
                }

                vZoomModel.setRangeProperties(value, extent, min, newValue, vZoomModel.getValueIsAdjusting());

                isDragging = false;
            }
        });
    }

    /**
     * Every vertical zoom change re-zooms the sample plot, including changes made while isDragging
     * is set.
     */
    protected void setVZoomModelChangeListener() {
        vZoomModel.addChangeListener(new BoundedRangeChangeListener() {

            @Override
            public void stateChanged(BoundedRangeChangeEvent e) {
                int max = vZoomModel.getMaximum();
                int min = vZoomModel.getMinimum();
                int value = vZoomModel.getValue();

                samplePlot.zoomToCurrentYZoomModel(min, max, value);
            }
        });
    }

    protected void setHScrollBarSelectionListener() {
        hScrollBar.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Moving the scroll bar changes only the model's value; extent and range stay as
                // they are.
                hZoomModel.setValue(hScrollBar.getSelection());
            }
        });
    }

    protected void setHZoomModelChangeListener() {
        hZoomModel.addChangeListener(new BoundedRangeChangeListener() {

            @Override
            public void stateChanged(BoundedRangeChangeEvent e) {

                // The block increment is one whole visible extent and the unit increment is a
                // twentieth of it, at least 1. Extent 300 gives unit 15 and block 300; extent 10
                // gives unit 1 and block 10.
                int blockIncrement = hZoomModel.getExtent();
                int unitIncrement = blockIncrement / ElectropherogramPanel.SCROLL_UNIT_FRACTION;
                if (unitIncrement == 0) {
                    unitIncrement = 1;
                }

                hScrollBar.setValues(hZoomModel.getValue(), hZoomModel.getMinimum(), hZoomModel.getMaximum(), hZoomModel.getExtent(), unitIncrement, blockIncrement);
            }
        });
    }

    /**
     * Needs plotPanel and vZoomModel to exist; both listeners are attached before the scale's
     * preferred width is stored in scaleWidth.
     */
    protected Composite buildVScrollBar() {
        Composite vScrollBarPanel =  buildVScrollBarPanel(plotPanel, this);
        vScale = new Scale(vScrollBarPanel, SWT.VERTICAL | SWT.BORDER);
        setVScaleSelectionListener();
        setVZoomModelChangeListener();

        Point size = vScale.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        scaleWidth = size.x;
        vScale.setLayoutData(new GridData(GridData.FILL_BOTH));
        vScale.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyPressed(event);
                }
            }

            //**************************************
            //*        translate to listener table
            //**************************************

            @Override
            public void keyReleased(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyReleased(event);
                }
            }
        });

        return vScrollBarPanel;
    }

    /**
     * Places a caption label and a bordered coordinate label side by side in two equal columns.
     */
    protected void buildScanLocPanel(Composite thePlotPanel) {
        scanLocPanel = new Composite(thePlotPanel, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        layout.marginWidth = 1;
        layout.marginHeight = 1;
        scanLocPanel.setLayout(layout);
        scanLocPanel.setBackground(getBackgroundColor());

        scanLocDesc = new Label(scanLocPanel, SWT.NONE);
        scanLocDesc.setFont(TraceFontRegistry.getFont("traceview.traceinfo"));
        scanLocDesc.setText(TraceViewMessages.getString("ElectropherogramPanel.1"));
        scanLocDesc.setBackground(getBackgroundColor());

        // The one-pixel margins let the border colour show around the inner label.
        Composite borderedScanLocLabel = new Composite(scanLocPanel, SWT.NONE);
        layout = new GridLayout();
        layout.marginWidth = 1;
        layout.marginHeight = 1;
        borderedScanLocLabel.setLayout(layout);
        borderedScanLocLabel.setBackground(getBorderColor());

        scanLocLabel = new Label(borderedScanLocLabel, SWT.CENTER | SWT.HORIZONTAL);
        scanLocLabel.setFont(TraceFontRegistry.getFont("traceview.traceinfo"));
        scanLocLabel.setBackground(getBackgroundColor());
        // The blank text gives the label an initial preferred width for the coordinates that
        // handleMouseMove writes later.
        scanLocLabel.setText("                        ");
    }

    protected Composite buildHScrollBarPanel(Composite thePlotPanel, Composite theParent) {
        // The scan location panel is created first, as a sibling of the scroll bar frame inside
        // the plot panel.
        buildScanLocPanel(thePlotPanel);

        Composite hScrollBarPanel = new Composite(thePlotPanel, SWT.NONE);
        hScrollBarPanel.setBackground(theParent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        GridLayout hScrollLayout = new GridLayout();
        hScrollLayout.marginWidth = 1;
        hScrollLayout.marginHeight = 1;
        hScrollBarPanel.setLayout(hScrollLayout);

        hScrollBar = new Slider(hScrollBarPanel, SWT.HORIZONTAL);
        hScrollBar.setLayoutData(new GridData(GridData.FILL_BOTH));
        Point size = hScrollBar.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        // The two extra pixels cover the frame's one-pixel margins above and below the slider.
        horzScrollHt = size.y + 2;

        hScrollBar.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyPressed(event);
                }
            }

            @Override
            public void keyReleased(KeyEvent event) {
                if (keyListeners == null) {
                    return;
                }
                Object[] oListeners = keyListeners.getListeners();
                for (int i = 0; i < oListeners.length; i++) {
                    KeyListener listener = (KeyListener) oListeners[i];
                    listener.keyReleased(event);
                }
            }
        });

        return hScrollBarPanel;
    }

    protected abstract void doFormLayout();

    /**
     * Returns a new array filled with spaces; a negative length throws NegativeArraySizeException.
     */
    protected char[] getSpaceString(int length) {
        char[] result = new char[length];
        Arrays.fill(result, ' ');
        return result;
    }

    /**
     * Listener removal comes first because it is skipped once the plot panel has been disposed.
     */
    @Override
    public void dispose() {
        uninstallOptionalListeners();

        if (plotPanel != null) {
            plotPanel.dispose();
            clearComponents();
        }
        super.dispose();
    }

    protected void handleOptionalMouseDown(MouseEvent theMouseEvent) {
    }

    /**
     * Shows the point as x and y separated by a comma, padded with two spaces on each side, then
     * updates the coordinate features; the scan location label must already exist.
     */
    public void handleMouseMove(MouseEvent e, Point pt) {
        scanLocLabel.setText("  " + pt.x + "," + pt.y + "  ");
        handleOptionalMouseMove(e, pt);
    }

    /**
     * Each coordinate feature is moved only when its tick bar exists; the getters create the
     * feature on first use.
     */
    protected void handleOptionalMouseMove(MouseEvent theMouseEvent, Point thePoint) {
        if (topTickBar != null) {
            getXCoordinateFeature().setStart(thePoint.x);
        }

        if (heightTickBar != null) {
            getYCoordinateFeature().setStart(thePoint.y);
        }
    }

    /**
     * Identity mapping: an index and its value are the same number.
     */
    public class ScanConverter extends TickConverter
    {
        @Override
        public double indexToValue(double index) {
            return index;
        }

        @Override
        public double valueToIndex(double value) {
            return value;
        }

    }

    /**
     * Only true causes a zoom; false leaves the view unchanged.
     */
    public void setZoomFullView(boolean fullView)
    {
        if (fullView)
            zoomFullView();
    }

    protected void zoomFullView()
    {
        samplePlot.zoomFullView();
    }

    /**
     * Zooms to the current selection and then clears it.
     */
    protected void zoomToSelection()
    {
        samplePlot.zoomToSelection();
        samplePlot.clearSelection();
    }

    /**
     * Base stubs: QV display is reported as off and cannot be switched on in this class;
     * subclasses override these.
     */
    public void setShowQvNumbers(boolean showNumbers) {
       // @stub For base-class
    }

    public boolean isShowQvs()
    {
        return false;
    }

    public void setIsShowQvs(boolean showQvs) {
        // @stub For base-class
    }

    public boolean isShowQvBars()
    {
        return false;
    }

    public void setShowQvBars(boolean showBars) {}

    public boolean hasQV() { return false; }

    /**
     * Does nothing, including updating the flags, when there is no sample plot.
     */
    public void setActiveColor(boolean showC, boolean showA, boolean showG, boolean showT)
    {
        if (samplePlot == null)
            return;

        setColors(showC, showA, showG, showT);
        samplePlot.setShowColors(showC, showA, showG, showT);
    }

    /**
     * Shows exactly one base: 0 shows A, 1 C, 2 G and 3 T; any other value hides all four.
     */
    public void setActiveColor(int color)
    {
        if (samplePlot == null)
            return;

        boolean showC = false, showA = false, showG = false, showT = false;
        switch (color)
        {
            case 0:
                showA = true;
                break;
            case 1:
                showC = true;
                break;
            case 2:
                showG = true;
                break;
            case 3:
                showT = true;
                break;
        }

        samplePlot.setShowColors(showC, showA, showG, showT);
        setColors(showC, showA, showG, showT);
    }

    protected void setColors(boolean showC, boolean showA, boolean showG, boolean showT)
    {
        setIsColorShowC( showC );
        setIsColorShowA( showA );
        setIsColorShowG( showG );
        setIsColorShowT( showT );
    }

    protected void setIsColorShowC( boolean show )
    {
        isColorShowC = show;
    }

    protected void setIsColorShowA( boolean show )
    {
        isColorShowA = show;
    }

    protected void setIsColorShowG( boolean show )
    {
        isColorShowG = show;
    }

    protected void setIsColorShowT( boolean show )
    {
        isColorShowT = show;
    }

    public boolean isColorShowC()
    {
        return isColorShowC;
    }

    public boolean isColorShowA()
    {
        return isColorShowA;
    }

    public boolean isColorShowG()
    {
        return isColorShowG;
    }

    public boolean isColorShowT()
    {
        return isColorShowT;
    }

    public abstract boolean getShowAnalyzed();
    public abstract boolean isShowAnalyzed();

    public abstract boolean getShowRaw();
    public abstract boolean isShowRaw();

    public void nudgeRawData(int nudgeAction) {}

    private CoordinateFeatureModel xCoordinateFeature = null;

    /**
     * Created on first use with start Integer.MIN_VALUE, the same start that
     * handleClearOptionalDisplays writes to reset it.
     */
    protected CoordinateFeatureModel getXCoordinateFeature() {
        if (xCoordinateFeature == null) {
            xCoordinateFeature = new CoordinateFeatureModel(TraceViewMessages.getString("ElectropherogramPanel.2"), Integer.MIN_VALUE, 1);
        }
        return xCoordinateFeature;
    }

    private CoordinateFeatureModel yCoordinateFeature = null;

    /**
     * Set up like the x feature, but vertical, descending and with a left inset fraction of 0.4.
     */
    protected CoordinateFeatureModel getYCoordinateFeature() {
        if (yCoordinateFeature == null) {
            yCoordinateFeature = new CoordinateFeatureModel(TraceViewMessages.getString("ElectropherogramPanel.2"), Integer.MIN_VALUE, 1);
            yCoordinateFeature.setVertical(true);
            yCoordinateFeature.setAscending(false);
            yCoordinateFeature.setLeftInsetPct(0.4f);
        }

        return yCoordinateFeature;
    }

    private MouseMoveListener mouseMoveListener = null;

    /**
     * Cached so that uninstallOptionalListeners can remove the same instance that was added.
     */
    private MouseMoveListener getMouseMoveListener() {
        if (mouseMoveListener == null) {
            mouseMoveListener = new MouseMoveListener() {

                @Override
                public void mouseMove(MouseEvent e) {
                    ElectropherogramPanel.this.handleClearOptionalDisplays();
                }
            };
        }
        return mouseMoveListener;
    }

    private void uninstallOptionalListeners() {
        if (plotPanel != null && !plotPanel.isDisposed() && mouseMoveListener != null) {
            plotPanel.removeMouseMoveListener(mouseMoveListener);
            mouseMoveListener = null;
        }
    }

    /**
     * Checks the fields rather than calling the getters, so a feature that was never created is
     * not built just to be cleared; scanLocLabel must already exist.
     */
    protected void handleClearOptionalDisplays() {
        scanLocLabel.setText("");

        if (topTickBar != null && xCoordinateFeature != null) {
            getXCoordinateFeature().setStart(Integer.MIN_VALUE);
        }

        if (heightTickBar != null && yCoordinateFeature != null) {
            getYCoordinateFeature().setStart(Integer.MIN_VALUE);
        }
    }

    public final Composite getPlotPanel() {
        return plotPanel;
    }

    public ISampleHandle getInputHandle() {
        return inputHandle;
    }

    public ISampleData getInput() {
        return input;
    }

    /**
     * Switching zoom mode off clears the current selection before the mode changes; a sample plot
     * must exist.
     */
    public void setZoomMode(boolean theMode)
    {
        if (zoomMode && !theMode)
            samplePlot.clearSelection();

        zoomMode = theMode;
        samplePlot.setZoomMode(theMode);
    }

    public boolean isZoomMode() {
        return zoomMode;
    }

    /**
     * Ignored until a sample plot exists.
     */
    public void handleZoomRequestChanged(ZoomRequestEvent theEvent) {
        if (samplePlot != null)
            samplePlot.zoomToCurrentZoomModel(theEvent.getType(), theEvent.getIncrement());
    }

    /**
     * Does nothing without input or a sequence; otherwise both colour providers receive the
     * sequence's clear range and are created if needed.
     */
    protected void setClearRangeInterval(ISampleData theInput)
    {
        if (theInput == null || theInput.getSequence() == null)
            return;

        Interval clearRange = theInput.getSequence().getClearRange();
        setClearRangeInterval(clearRange);
        getColorProvider().setRangeInterval(clearRange);
        getQvColorProvider().setRangeInterval(clearRange);
    }

    /**
     * Skips any provider that is null.
     */
    protected void setClearRangeInterval( Interval theInterval )
    {
        if ( getColorProvider() != null )
            getColorProvider().setRangeInterval( theInterval );

        if ( getQvColorProvider() != null )
            getQvColorProvider().setRangeInterval( theInterval );
    }

    protected IBarPositionalColorProvider getQvColorProvider()
    {
        if (qvColorProvider == null)
            setQvColorProvider();

        return qvColorProvider;
    }

    /**
     * These setters build a new provider; the getters call them only when the field is null.
     */
    protected void setQvColorProvider() {
        qvColorProvider = new QvBarPositionalColorProvider(getDisplay());
    }

    protected ILetterPositionalColorProvider getColorProvider()
    {
        if (colorProvider == null)
            setColorProvider();

        return colorProvider;
    }

    protected void setColorProvider()
    {
        if (UIPlugin.getDefault() != null )
            colorProvider = new NtBasePositionalColorProvider(getDisplay(), null);

        if (colorProvider == null)
            colorProvider = new NtBasePositionalColorProvider(getDisplay(), null);
    }

    /**
     * Needs an existing sample plot.
     */
    public void handleNtBaseColorPreferenceChanged(PropertyChangeEvent theEvent)
    {
        samplePlot.setColor(theEvent);
    }

    public void handleQvColorPreferenceChanged(PropertyChangeEvent theEvent)
    {
    }

    /**
     * textPlot must be an S3EditableLetterPlot; any other type fails the cast.
     */
    public void handleSampleChangedRefresh(SampleChangedEvent theEvent){
        ((S3EditableLetterPlot)textPlot).getSequenceSearchModel().clearSearchResults();
    }

    public void setSequenceSearchModel(S3SequenceSearchModel model){
        searchModel = model;
    }

    /**
     * setSequenceSearchModel must have been called first; old results are cleared before the new
     * hits and pattern are stored.
     */
    public void handleFindAction(int[] hits, String findPattern){
        searchModel.clearSearchResults();
        searchModel.resetSearchResults(hits, findPattern);
    }

    public abstract String getSelectedSequence();

    protected TickBar getBottomTickBar() {
        return bottomTickBar;
    }

    public abstract void handlePostUndoRedo(SampleEditResult theResult);


    /**
     * Replaces the handle, reads the data again, rebuilds the whole plot panel with new models and
     * lays the panel out again with the changed flag set.
     */
    public void handleContentChanged(ISampleHandle theHandle) {
        inputHandle = theHandle;
        readSample();
        makePlotPanel();
        layout(true);
    }

    /**
     * Maps a fraction of the full horizontal range to a scroll position, so 0.25 of the range 0 to
     * 4000 gives 1000. The model takes the value read back from the slider, so any limit the
     * slider applies to its selection also applies to the model.
     */
    public void handleGlobalHZoomModelScrollChanged(double theFraction){
        if(hZoomModel == null || hScrollBar == null){
            return;
        }
        double convertedValue = (theFraction)*(hZoomModel.getMaximum()-hZoomModel.getMinimum()) +  hZoomModel.getMinimum();

        hScrollBar.setSelection((int) convertedValue);
        hZoomModel.setValue(hScrollBar.getSelection());
    }

    public void handleGlobalVZoomModelValueChanged(double theFraction){
        if(vZoomModel == null || vScale == null){
            return;
        }

        // isDragging stops the restore listener from resetting the scale, which is set directly
        // below.
        isDragging = true;
        int max = samplePlot.getLimits().yMax;
        int min = samplePlot.getLimits().yMin;
        int value = vScale.getSelection();
        int extent = vZoomModel.getExtent();

        // With fraction 0.5, limits 0 to 2000 and a scale of 0 to 100, the zoom maximum becomes
        // 1000 and the scale moves to 50; the model's value is the scale position read before the
        // scale moved.
        int convertedValue = (int) (theFraction*(max-min) +  min);
        int vScaleValue = (int) (theFraction*(vScale.getMaximum()-vScale.getMinimum()) +  vScale.getMinimum());

        vScale.setSelection(vScaleValue);

        vZoomModel.setRangeProperties(value, extent, min, convertedValue, vZoomModel.getValueIsAdjusting());

        isDragging = false;
    }

    protected Cursor zoomCursor;

    /**
     * Loaded once from the resource registry, with the system west-east resize cursor as the
     * fallback.
     */
    protected Cursor getZoomCursor() {
        if ( zoomCursor == null ) {
            zoomCursor = TraceResourceRegistry.getCursor("zoom.cursor");
            if ( zoomCursor == null )
                zoomCursor = getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE);
        }
        return zoomCursor;
    }

    public boolean isUsePrimarySelectionBackground() {
        return isUsePrimarySelectionBackground;
    }

    /**
     * Pushes the new alpha and colour index to the letter and sample plots right away.
     */
    public void setUsePrimarySelectionBackground(boolean theIsUsePrimarySelectionBackground) {
        isUsePrimarySelectionBackground = theIsUsePrimarySelectionBackground;
        updateComponentSelectionBackground();
    }

    protected void updateComponentSelectionBackground() {
        if (textPlot != null && textPlot instanceof S3EditableLetterPlot) {
            ((S3EditableLetterPlot) textPlot).setSelectionAreaBackgroundAlpha(getSelectionBackgroundAlpha());
            ((S3EditableLetterPlot) textPlot).setSelectionAreaBackground( getSelectionBackgroundIndex());
        }

        if (samplePlot != null) {
            samplePlot.setSelectionAreaBackgroundAlpha(getSelectionBackgroundAlpha());
            samplePlot.setSelectionAreaBackground(getSelectionBackgroundIndex());
        }
    }

    public int getSelectionBackgroundIndex() {
        if (isUsePrimarySelectionBackground())
            return SELECTION_BACKBROUND_INDEX;
        
        return ALTERNATE_SELECTION_BACKGROUND_INDEX;
    }

    public float getSelectionBackgroundAlpha() {
        if (isUsePrimarySelectionBackground())
            return SELECTION_BACKGROUND_ALPHA;
        
        return ALTERNATE_SELECTION_BACKGROUND_ALPHA;
    }
    
    protected static Color getBackgroundColor() {
        if (BACKGROUND_COLOR == null) {
            BACKGROUND_COLOR = new Color(Display.getCurrent(), 255, 255, 230);
        }
        return BACKGROUND_COLOR;
    }

    protected static Color getBorderColor() {
        if (BORDER_COLOR == null) {
            BORDER_COLOR = new Color(Display.getCurrent(), 61, 149, 255);
        }
        return BORDER_COLOR;
    }

    /**
     * Measures with a temporary GC that is disposed before returning; the result is line height
     * plus descent, and a null or empty key gives 0.
     */
    protected int getCharHeight( String theFontKey )
    {
        if (theFontKey == null || theFontKey.length() == 0)
            return 0;

        GC gc = new GC( getDisplay() );
        gc.setFont( TraceFontRegistry.getFont( theFontKey ));
        FontMetrics fm = gc.getFontMetrics();
        int charHeight = fm.getHeight() + fm.getDescent();
        gc.dispose();

        return charHeight;
    }
}
