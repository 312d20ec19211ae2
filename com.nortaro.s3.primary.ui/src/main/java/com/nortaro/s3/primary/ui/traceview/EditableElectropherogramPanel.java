/*
 * Adds editing to the electropherogram panel through a letter plot. Keystrokes on the base letters
 * are checked by a DNA base validator and turned into nucleotide codes. Each edit is then run
 * against the sample handle as a change, insert or delete operation. Clear-range events from the
 * plot are applied as a clear-range operation. On a sample change, the refresh handler reloads the
 * sequence and edited peak locations into the search model, histogram plot and bottom tick bar,
 * then passes the event to the parent. The listeners are created lazily and cached, so the objects
 * registered in makeTextPlot are the same ones removed in dispose.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.editable.IEditableLetterPlotListener;
import com.nortaro.algorithms.shared.swtplot.editable.IKeyStrokeValidator;
import com.nortaro.algorithms.shared.swtplot.editable.IScrollRectToVisibleListener;
import com.nortaro.algorithms.shared.swtplot.sample.DnaBaseValidator;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramHistPlot;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramTickBar;
import com.nortaro.s3.primary.messaging.ClearRangeChangeObject;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.operations.ChangeBaseOperation;
import com.nortaro.s3.primary.operations.ChangeClearRangeOperation;
import com.nortaro.s3.primary.operations.DeleteBaseOperation;
import com.nortaro.s3.primary.operations.InsertBaseOperation;
import com.nortaro.s3.primary.operations.OperationResult;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.InvalidIubCodeException;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

import java.io.IOException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Electropherogram panel whose base letters and clear range can be edited.
 */
public abstract class EditableElectropherogramPanel extends ElectropherogramPanel {

    /**
     * Each listener field is filled by its getter on first use and reused after that, so
     * registration and removal work with one object.
     */
    private IKeyStrokeValidator baseValidator;
    private IEditableLetterPlotListener letterPlotListener;
    private IScrollRectToVisibleListener scrollRectToVisibleListener;
    private ISampleChangeListener changeClearRangeListener;

    /**
     * Passes a null parent and handle to the superclass.
     */
    public EditableElectropherogramPanel() throws IOException {
        super(null, null);
    }

    public EditableElectropherogramPanel(Composite theParent, ISampleHandle theHandle) throws IOException {
        super(theParent, theHandle);
    }


    /**
     * Builds the search model from the handle's sequence and edited peak locations only when none
     * exists yet, so inputHandle must already be set on first use.
     */
    protected void makeTextPlot(Composite theParent) {
        if (searchModel == null) {
            ClearRangeNtSequence sequence = inputHandle.getSampleData().getSequence();
            ElectropherogramSequenceMapping ploc = inputHandle.getSampleData().getEditedPeakLocations();
            searchModel = new S3SequenceSearchModel(sequence, ploc);
        }

        S3EditableLetterPlot letterPlot = new S3EditableLetterPlot(theParent, samplePlot, hZoomModel, hSelModel, searchModel) {
            @Override
            public void mouseDown(MouseEvent e) {
                // Any button other than the left one is ignored entirely, including the superclass
                // handling. A left click switches the panel to the primary selection background,
                // lets the superclass process the press, then clears the plot's own selection.
                if (SwingToSwt.isLeftClick(e)) {
                    EditableElectropherogramPanel.this.setUsePrimarySelectionBackground(true);
                    super.mouseDown(e);
                    clearSelection();
                }
            }
            @Override
            protected void handleSingleClick(MouseEvent e, int index) {
                super.handleSingleClick(e, index);
            }

            @Override
            public void mouseMove(MouseEvent e) {
                // Optional displays are cleared before the superclass processes the move.
                EditableElectropherogramPanel.this.handleClearOptionalDisplays();

                super.mouseMove(e);
            }

            @Override
            protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent) {

                // Dragging converts both events to indices and selects from the smaller index with
                // the gap as its length. For example, from 40 back to 25 gives start 25 and extent
                // 15, bounded by the zoom model's minimum and maximum.
                int origX = getMouseIndexPoint(originalEvent);
                int nextX = getMouseIndexPoint(newEvent);

                if ((originalEvent != null) && (selModel != null) && (zoomModel != null)) {
                    selModel.setRangeProperties(
                            Math.min(origX, nextX),
                            Math.abs(origX - nextX),
                            zoomModel.getMinimum(),
                            zoomModel.getMaximum(), true);
                }

                // Listeners receive the letter index as x together with the pixel y.
                fireMouseMove(newEvent, new Point(nextX, newEvent.y));
            }

            @Override
            protected float getSelectionAreaBackgroundAlpha() {
                // The selection shading of the letter plot follows the panel's alpha and system
                // color index.
                return EditableElectropherogramPanel.this.getSelectionBackgroundAlpha();
            }

            @Override
            protected Color getSelectionAreaBackground() {
                return getDisplay().getSystemColor(EditableElectropherogramPanel.this.getSelectionBackgroundIndex());
            }

        };

        letterPlot.handleNewSearch();

        letterPlot.setColorProvider(getColorProvider());

        letterPlot.addKeyStrokeValidator(getBaseValidator());
        letterPlot.addEditRequestListener(getLetterPlotListener());
        letterPlot.addScrollRectToVisibleListener(getScrollRectToVisibleListener());
        letterPlot.addChangeClearRangeListener(getChangeClearRangeListener());

        // Uses the order "CAGT" when plotBaseColors is set, and fwoString otherwise.
        letterPlot.setBaseOrder(plotBaseColors ? "CAGT" : fwoString);
        letterPlot.setBorder(true, false, true, false);
        // doEditLetters, clearComponents and dispose later cast this field back to
        // S3EditableLetterPlot.
        textPlot = letterPlot;
    }

    /**
     * Lowercases the letter before the factory lookup. For a letter that is no valid IUB code, it
     * prints the stack trace and returns null, which the caller treats as no edit.
     */
    private MixedNt getMixedNt(char theNewLetter) {
        MixedNt lowerCaseNt = null;

        try {
            lowerCaseNt = MonomerFactory.getMixedNt(Character.toLowerCase(theNewLetter));
        } catch (InvalidIubCodeException e) {
            e.printStackTrace();
        }

        return lowerCaseNt;
    }

    /**
     * Runs the chosen operation at once with a NullProgressMonitor and returns its result, or null
     * for an unknown change type.
     */
    private OperationResult doEditLetters(int theChangeType, int thePosition, MixedNt theNt) {
        OperationResult rslt = null;

        // change types: 0 = change, 1 = insert, 2 = delete
        switch (theChangeType) {
            case 0:
                ChangeBaseOperation changeOp = new ChangeBaseOperation(getInputHandle(),
                        thePosition, theNt);
                rslt = changeOp.run(new NullProgressMonitor());
                break;
            case 1:
                InsertBaseOperation insertOp = new InsertBaseOperation(getInputHandle(),
                        thePosition, theNt);
                rslt = insertOp.run(new NullProgressMonitor());
                break;
            case 2:
                DeleteBaseOperation deleteOp = new DeleteBaseOperation(getInputHandle(),
                        thePosition);
                rslt = deleteOp.run(new NullProgressMonitor());
                if (!rslt.failed()) {
                    // After a successful delete, both the horizontal selection model and the
                    // plot's selection are emptied, so no selection is left on the removed base.
                    hSelModel.clear();
                    ((S3EditableLetterPlot) textPlot).clearSelection();
                }
                break;
            default:
                break;
        }

        return rslt;
    }

    @Override
    public void handleSampleChangedRefresh(SampleChangedEvent theEvent) {
        // The clear-range hook runs first, then the views are reloaded from fresh sample data, and
        // only then does the parent refresh run.
        handleSampleChangedClearRange(theEvent);

        // The sample data is read once, so the search model, histogram and tick bar all receive
        // the same sequence and peak mapping.
        ISampleData sampleData = inputHandle.getSampleData();
        ClearRangeNtSequence sequence = sampleData.getSequence();
        ElectropherogramSequenceMapping ploc = sampleData.getEditedPeakLocations();
        getSequenceModel().refresh(sequence, ploc);
        handleHistPlotRefresh(sequence, ploc);
        handleHorizontalSequenceTickBarRefresh(sequence, ploc);
        super.handleSampleChangedRefresh(theEvent);
    }

    /**
     * Empty by default; subclasses can react to clear-range changes before the views are
     * refreshed.
     */
    protected void handleSampleChangedClearRange(SampleChangedEvent theEvent) {
        // Hook for subclasses
    }

    protected void handleHistPlotRefresh(ClearRangeNtSequence theSequence,
            ElectropherogramSequenceMapping thePloc) {
        // Skipped when the panel has no histogram plot.
        if (histPlot != null) {
            ((ElectropherogramHistPlot) histPlot).refresh(theSequence, thePloc);
        }
    }

    protected void handleHorizontalSequenceTickBarRefresh(ClearRangeNtSequence theSequence,
            ElectropherogramSequenceMapping thePloc) {
        // Panels without a bottom tick bar return early.
        if (getBottomTickBar() == null) {
            // no tick bar to refresh
            return;
        }
        ((ElectropherogramTickBar) getBottomTickBar()).refresh(theSequence, thePloc);
    }

    protected S3SequenceSearchModel getSequenceModel() {
        return searchModel;
    }

    private IKeyStrokeValidator getBaseValidator() {
        if (baseValidator == null) {
            // Defaults to a DnaBaseValidator the first time it is requested.
            baseValidator = new DnaBaseValidator();
        }

        return baseValidator;
    }

    private IEditableLetterPlotListener getLetterPlotListener() {
        if (letterPlotListener == null) {
            letterPlotListener = new IEditableLetterPlotListener() {

                // Prints the request, converts the letter and stops on an invalid code; the
                // operation result from doEditLetters is discarded.
                public void editLetters(int theChangeType, int thePosition, char theNewLetter) {
                    System.out.println("At EditableElectropherogramPanel.getLetterPlotListener() editLetters() changeType="
                                  + theChangeType + ": position=" + thePosition + "; newLetter=" + theNewLetter);
                    MixedNt nt = getMixedNt(theNewLetter);

                    if (nt == null) {
                        return;
                    }

                    doEditLetters(theChangeType, thePosition, nt);
                }

            };
        }

        return letterPlotListener;
    }

    private IScrollRectToVisibleListener getScrollRectToVisibleListener() {
        final EditableElectropherogramPanel ePanel = this;
        if (scrollRectToVisibleListener == null) {

            scrollRectToVisibleListener = new IScrollRectToVisibleListener() {

                public void scrollRectToVisible(Rectangle theRectToShow,
                        Rectangle theCurrentVisibleRect, int theLetterIndex) {
                    // When the target rectangle starts at x 0 or beyond, the scroll bar moves
                    // right by the amount its right edge passes the visible width. For example,
                    // selection 200, target x 480 and width 20, visible width 400 gives 300.
                    // Otherwise it moves left by the target's offset from the visible x. The zoom
                    // model's value is then set to the letter index.
                    int selection = ePanel.hScrollBar.getSelection();

                    if (theRectToShow.x >= 0) {
                        ePanel.hScrollBar.setSelection(selection
                                + (theRectToShow.x + theRectToShow.width - theCurrentVisibleRect.width));
                    } else {
                        ePanel.hScrollBar.setSelection(selection
                                + (theRectToShow.x - theCurrentVisibleRect.x));
                    }

                    ePanel.hZoomModel.setValue(theLetterIndex);
                }

            };
        }

        return scrollRectToVisibleListener;
    }

    private ISampleChangeListener getChangeClearRangeListener() {
        if (changeClearRangeListener == null) {
            changeClearRangeListener = new ISampleChangeListener() {

                @Override
                public void sampleChanged(SampleChangedEvent theEvent) {
                    // change type 3 is a clear range change
                    if ((theEvent.getChangeObject().getType() == 3)
                            && (theEvent.getChangeObject() instanceof ClearRangeChangeObject)) {
                        ClearRangeChangeObject crObj = (ClearRangeChangeObject)theEvent.getChangeObject();
                        // Apply the new clear range as an operation
                        ChangeClearRangeOperation crOps = new ChangeClearRangeOperation(getInputHandle(), crObj.getNewClearRange());
                        crOps.run(new NullProgressMonitor());
                    }
                }

            };
        }

        return changeClearRangeListener;
    }

    @Override
    protected void clearComponents() {
        // Drops all of the letter plot's listeners before the superclass tears its components
        // down.
        if (textPlot != null) {
            ((S3EditableLetterPlot) textPlot).removeListeners();
        }
        super.clearComponents();
    }

    @Override
    public void dispose() {
        // Only the scroll and clear-range listeners are removed here; the getters return the
        // cached instances that were registered in makeTextPlot.
        if (textPlot != null) {
            ((S3EditableLetterPlot) textPlot).removeScrollRectToVisibleListener(getScrollRectToVisibleListener());
            ((S3EditableLetterPlot) textPlot).removeChangeClearRangeListener(getChangeClearRangeListener());
        }
        super.dispose();
    }

}
