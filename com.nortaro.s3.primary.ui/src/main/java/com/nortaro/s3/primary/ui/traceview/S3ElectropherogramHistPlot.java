package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramHistPlot;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Histogram plot that remembers the screen ranges of its painted bars so that
 * a tooltip with the bar value can be shown on mouse move.
 */

public class S3ElectropherogramHistPlot extends ElectropherogramHistPlot {

    /**
     * Screen x-ranges of the bars, one slot per ploc entry and indexed like ploc. paint fills them
     * and the tooltip lookup reads them.
     */
    private Range[] histPlotDisplayedLoc;

    /* Creates a new instance of S3ElectropherogramHistPlot.
     * @param theParent
     * @param theHZoomModel
     * @param theVZoomModel
     * @param theSeq
     * @param thePloc
     * @param isInvertVertical
     * @param theBarWidth
     * @param theHSelModel
     * @param theVSelModel
     */
    public S3ElectropherogramHistPlot(Composite theParent, BoundedRangeModel theHZoomModel, BoundedRangeModel theVZoomModel,
                                      ClearRangeNtSequence theSeq, ElectropherogramSequenceMapping thePloc,
                                      boolean isInvertVertical, int theBarWidth, OptionalBoundedRangeModel theHSelModel,
                                      OptionalBoundedRangeModel theVSelModel) {

        super(theParent, theHZoomModel, theVZoomModel, theSeq, thePloc, isInvertVertical,
                theBarWidth, theHSelModel, theVSelModel);

    }

    /**
     * The array is created on first use and sized to the ploc length at that moment. It is not
     * resized later.
     */
    protected Range[] getHistPlotDisplayedLoc() {

        if (histPlotDisplayedLoc == null) {
            histPlotDisplayedLoc = new Range[getDataModel().getPloc().length];
        }

        return histPlotDisplayedLoc;

    }

    /**
     * Indices past the array end are ignored. The stored range is widened by one pixel on the left
     * and two on the right, so a bar drawn from 10 to 14 is stored as 9 to 16.
     */
    protected void setHistPlotDisplayedLoc(int theIndex, int theStartX, int theEndX) {
        if (theIndex >= getHistPlotDisplayedLoc().length) {
            return;
        }

        //exclude only 2 pixel outside
        Range value = new Range(theStartX - 1, theEndX + 2);

        histPlotDisplayedLoc[theIndex] = value;
    }

    /**
     * Linear scan that assumes the ranges rise in x, as they do when ploc is ascending. It stops
     * with -1 at the first empty slot or at the first range starting right of the point.
     */
    public int gettHistPlotIndex(int theScreenLocX) {

        int count = getHistPlotDisplayedLoc().length;

        for (int i = 0; i < count; i++) {

            Range range = histPlotDisplayedLoc[i];

            if (range == null) {
                return -1;
            }

            if (range.contains(theScreenLocX)) {
                return i;
            }
            if (range.getStart() > theScreenLocX) {
                return -1;
            }
        }
        return -1;
    }


    /**
     * This method is called on mouse move event for the trace
     * It sends a mouse move event
     *
     * @param originalEvent original event
     * @param newEvent      mapped event
     */
    protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent) {
        handleToolTipDisplay(originalEvent, newEvent);

        Point nextPt = getMouseIndexPoint(newEvent);
        int nextX = nextPt.x;

        fireMouseMove(newEvent, nextPt);
    }

   /**
    * This method is for displaying ToolTipText for QV value
    *
    * @param originalEvent original event
    * @param newEvent mapped event
    * 
    */
   protected void handleToolTipDisplay(MouseEvent originalEvent, MouseEvent newEvent) {
     // The bar index is used directly on pcon, so pcon must be at least as long as ploc.
     getDataModel().getPloc();
     int[] pcon = getDataModel().getPcon();

       int loc = gettHistPlotIndex( newEvent.x );

       if(loc >= 0) {
           setToolTipText(TraceViewMessages.getString("S3ElectropherogramHistPlot.0") + Integer.toString(pcon[loc]));  //$NON-NLS-1$
       } else {
           setToolTipText(null);
       }

   }

    @Override
    protected void paint(GC gc) {
        // A zero extent would divide by zero in the bar position math. In that case nothing is
        // painted and the stored ranges keep their previous values.
        if( this.zoomModel.getExtent() <= 0 || this.yZoomModel.getExtent() <= 0 ) {
            return;
        }
        Rectangle r = getBounds();
        int borderWidth = getBorderWidth();
        r.width -= 2 * borderWidth;
        r.height -= 2 * borderWidth;
        r.x = borderWidth;
        r.y = borderWidth;

        int minIndex = this.zoomModel.getValue();
        int indexRange = this.zoomModel.getExtent();

        int[] ploc = getDataModel().getPloc();
        getDataModel().getPcon();

        //compute half bar width according to screen
        int halfWidth = (int) Math.round( (this.barWidth * r.width) / indexRange / 2.0);

        //half bar width when the bar width is not expandable
        int halfWidth2 = (int) (this.barWidth / 2.0);

        for(int k = 0; k < ploc.length; k++) {

            double removedStart2 = ploc[k] - minIndex;

            if(removedStart2 > indexRange) {
               continue;
            }
            // Index offsets map linearly onto the width. With minIndex 100, extent 400, width 800
            // and ploc 300, x is r.x + 400. Points left of minIndex are not skipped and get x left
            // of r.x.
            int x = r.x + (int) (removedStart2 * r.width / indexRange);
            int x1 = 0;
            int x2 = 0;
            if(isExpandableBarWidth()) {
                x1 = x - halfWidth;
                x2 = x + halfWidth;
            } else {
                x1 = x - halfWidth2;
                x2 = x + halfWidth2;
            }

            // When the half width rounds to 0, this keeps every stored range at least one pixel
            // wide.
            if(x2 == x1) {
                x2++;
            }

            // Set rectangle to get text against it
            setHistPlotDisplayedLoc(k, x1, x2);

         }
         // Ranges are stored before the superclass draws, so tooltip lookups match the current
         // zoom.
         super.paint(gc);
     }

}
