package com.nortaro.s3.ui.components;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.s3.ui.model.IMultiColorRangeListener;
import com.nortaro.s3.ui.model.MultiColorRangeModel;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * This is a range control to display cutoffs by color, using multiple subranges.
 * We first display a "number axis", then a row of "flat bars" for each range.
 * The total length of the bar is controlled by a sash form, and the length
 * of each subrange's piece is controlled by the sash.
 */
abstract public class MultiColorRangeControl extends Composite {

    private NumberAxis numberAxis;
    private S3SashForm sashForm;
    private ColorRangeButton [] buttons;
    private MultiColorRangeModel model;
    
    
    /**
     * Instantiates a new multi color range control.
     *
     * @param parent the parent composite
     * @param model the model has both low and high bounds as well as cutoffs for each subrange
     */
    public MultiColorRangeControl(Composite parent, MultiColorRangeModel model) {
        super(parent, SWT.NONE);
        this.model = model;
        createWidgets();
    }

    /**
     * Recomputes the sash weights from the model's current cutoffs.
     */
    public void resetSash() {
        // Call this after the model's cutoffs change other than by dragging a sash, so the segment
        // widths match the cutoffs again.
        int [] weights = createWeightsByCutoffs();
        sashForm.setWeights(weights);
    }
    
    /** The Constant BAR_SASH_WIDTH. */
    static final int BAR_SASH_WIDTH = 2;

    private static final int BAR_WIDTH = 150;

    private static final int DEFAULT_WIDTH = 202;

    private static final int DEFAULT_HEIGHT = 20;
    
    /**
     * creates a UI with three parts:
     * - bounds ("0" and "255" for an 8-bit image)
     * - color buttons for each subrange, with lengths according to cutoffs
     * - sashes.
     */
    private void createWidgets() {
        
        // The weights are computed before any button exists but are applied only after all buttons
        // have been added, because the form needs one weight per child.
        int [] weights = createWeightsByCutoffs();

        //1.  the number axis that marks low, high, and cutoffs
        numberAxis  = new NumberAxis(this);
        numberAxis.setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        numberAxis.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        //2.  the sash form, placed just below the number axis.  Each sash corresponds to one cutoff.
        sashForm = new S3SashForm(this, SWT.HORIZONTAL);
        // This sits one pixel below the number axis, which occupies y 0 to DEFAULT_HEIGHT - 1.
        sashForm.setBounds(0, DEFAULT_HEIGHT + 1, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        sashForm.SASH_WIDTH = 2;
        sashForm.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
        
        // now we create a color button for each range.
        buttons = new ColorRangeButton[model.getNumRanges()];
        for (int i=0;i<model.getNumRanges();i++) {
            buttons[i] =new ColorRangeButton(sashForm, i,model);
            buttons[i].setToolTipText(model.getTooltip(i));
        }

        
        // now set weights for the sash form.
        sashForm.setWeights(weights);
        
        // once the sash form is all set up, let's iterate over it
        // and put listeners on the sashes only.
        // The sash form makes its sashes when it is laid out, which a dialog defers
        // until its event loop runs: look for them then.
        getDisplay().asyncExec(new Runnable() {
            public void run() {
                Control [] children = sashForm.getChildren();
                // Both counters advance together, so the selection listener and the mouse listener
                // on a sash always get the same index.
                int iSash = 0, mouseSash = 0;
                for (int i=0;i<children.length;i++) {
                    children[i].getBounds();
                    // The color buttons are also children of the form; only the sashes are
                    // counted, so sash n lies between range n and range n + 1.
                    if (children[i] instanceof Sash) {
                        Sash sash = (Sash) children[i];
                        sash.addSelectionListener(new SashSelectionListener(iSash++));
                        doOptionalSashSetup(sash, mouseSash++);
                    }
                }
            }
        });
        
    }
    
    /**
     * Do optional setup for <code>SashMouseListener</code>.
     * 
     * @param theSash the sash to which a <code>SashMouseListener</code> will or not be added.
     * @param theSashIndex the sash index
     */
    protected void doOptionalSashSetup(Sash theSash, int theSashIndex) {
        // This runs from the deferred runnable, by which time the control may already be disposed.
        // Subclasses may override it to leave out the right-click dialog.
        if (theSash != null  && (! theSash.isDisposed())) {
            theSash.addMouseListener(new SashMouseListener(theSashIndex, getSashInputTitle()));
        }
    }
    
    /**
     * Gets the sash input title.
     *
     * @return the sash input title
     */
    protected abstract String getSashInputTitle();

    /**
     * Creates a a list of weights matching cutoffs, so visually the image has 
     * segments that are the same width  as the cutoffs.
     *
     * @return the int[]
     */
    private int [] createWeightsByCutoffs() {
        
        // At least one cutoff is required, because the last weight reads cutoffs[cutoffs.length -
        // 1]. Example: cutoffs {50, 200} with max 255 give weights {50, 150, 55}. The first weight
        // is measured from 0, not from the model's minimum.
        int [] cutoffs = model.getCutoffs();
        
        int [] weights = new int[cutoffs.length + 1];
        
        for (int i=0;i<cutoffs.length;i++) {
            
            int prevIdx = i-1;
            if (  prevIdx >=0 ) {
                weights[i] = cutoffs[i] - cutoffs[prevIdx];
            } else {
                weights[i] = cutoffs[i];
            }
        }
        weights[weights.length-1] = model.getMax() - cutoffs[cutoffs.length-1];
        return weights;
    }
    
    
    /**
     * shows the "0" "50" "255" etc. for a 0-255 image.
     */
    class NumberAxis extends DoubleBufferedCanvas implements IMultiColorRangeListener{
        
        private int TEXT_H_OFFSET = 8;
        private static final int TEXT_V_OFFSET = 6;
        
        public NumberAxis(Composite parent) {
            super(parent);
            setBorder(false,false,false,false);
            // Registered with the model here and removed on dispose, so the model never keeps a
            // disposed axis as a listener.
            model.addChangeListener(this);
            addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent e) {
                    handleDisposed();
                }
            });

        }
        
        protected void paint(GC gc) {
            // fill in background.
            Rectangle r = getBounds();
            gc.setBackground(getBackground());
            gc.fillRectangle(0,0,r.width, r.height);
            
            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
            int lengthRange = model.getMax() - model.getMin();
            int [] cutoffs = model.getCutoffs();
            
            gc.drawString(Integer.toString(model.getMin()), 0, TEXT_V_OFFSET);
            for (int i=0;i<cutoffs.length;i++) {
                // The position is cutoff / (max - min) of the axis width. Example: width 202,
                // range 0..255, cutoff 128 gives x = 101. If min equals max, the double division
                // gives no exception.
                int xLabel = r.x +(int)(r.width * (double)cutoffs[i] / (double) lengthRange);
                gc.drawString(Integer.toString(cutoffs[i]), xLabel, TEXT_V_OFFSET);
            }
            // The value is overwritten before its only use, so the maximum label is right-aligned
            // by its measured pixel width.
            TEXT_H_OFFSET =gc.textExtent(Integer.toString(model.getMax())).x;
            gc.drawString(Integer.toString(model.getMax()), r.width- TEXT_H_OFFSET, TEXT_V_OFFSET);
        }
        
        /* (non-Javadoc)
         * @see com.nortaro.s3.ui.model.IMultiColorRangeListener#rangeChanged(int)
         */
        public void rangeChanged(int nRange) {
            // fire a repaint.
            redraw();
        }
        
        /**
         * Handle disposed.
         */
        public void handleDisposed() {
            model.removeChangeListener(this);
        }
        
    }

    /**
     * This represents one color range.
     */
    static class ColorRangeButton extends Composite implements IMultiColorRangeListener, SelectionListener, PaintListener {
        
        private Button button;
        
        private MultiColorRangeModel model;
        
        /** This button's subrange is the subrange at iRange in the model. */
        private int iRange;
        
        public ColorRangeButton(Composite parent, int iRange, MultiColorRangeModel model) {
            super(parent, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            setLayout(layout);
            button = new Button(this, SWT.PUSH);
            button.setLayoutData(new GridData(GridData.FILL_BOTH));
            this.iRange = iRange;
            button.addPaintListener(this);
            button.addSelectionListener(this);
            this.model =model;
            model.addChangeListener(this);
            addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent e) {
                    handleDiposed();
                }
            });

        }
        
        /* (non-Javadoc)
         * @see org.eclipse.swt.widgets.Widget#setToolTipText(java.lang.String)
         */
        public void setToolTipText(String tooltip) {
            button.setToolTipText(tooltip);
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
         */
        public void paintControl(PaintEvent e) {
            Rectangle rect = button.getBounds();
            // The color is read from the model on every paint, so a changed color shows after the
            // next redraw.
            e.gc.setBackground(model.getColor(iRange));
            e.gc.fillRectangle(e.x, e.y,rect.width, rect.height);
            drawBorders(e.gc, rect);
        }
        
        /**
         * Draw borders.
         *
         * @param gc the gc
         * @param r the r
         */
        private void drawBorders(GC gc, Rectangle r) {
            int borderWidth = 1;
            int lineWidth2 = 1;
            gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
            gc.setLineWidth(borderWidth);
            // Only the right and bottom edges are drawn, on the last pixel column and row, so the
            // lines stay inside the button.
            gc.drawLine(r.width-lineWidth2,0, r.width-lineWidth2, r.height - lineWidth2);
            gc.drawLine(0,r.height - lineWidth2,r.width - lineWidth2, r.height-lineWidth2);
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {

        }
        
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            ColorDialog dlg = new ColorDialog(getShell());
            RGB rgb = dlg.open();
            // The dialog returns null when cancelled, and the color is then left unchanged.
            if (rgb != null) {
                model.setColor(iRange, rgb);
            }
        }
        
        /**
         * Handle diposed.
         */
        public void handleDiposed() {
            model.removeChangeListener(this);
        }
        
        /* (non-Javadoc)
         * @see com.nortaro.s3.ui.model.IMultiColorRangeListener#rangeChanged(int)
         */
        public void rangeChanged(int nRange) {
            // Every button hears every change; only the one whose range changed relays out and
            // repaints.
            if (nRange == iRange) {
                getParent().layout(true);
                redraw();
            }
        }
    }
    

    /**
     * We must adjust the cutoff when the user moves the sash.
     */
    private class SashSelectionListener implements SelectionListener {
        
        private int iRange;
        
        public SashSelectionListener(int iRange) {
            this.iRange = iRange;
        }
        
        public void widgetDefaultSelected(SelectionEvent arg0) {
            // do nothing.
        }

        /**
         *  event occurs after user has dragged and released the sash.
         */
        public void widgetSelected(SelectionEvent e) {
            
            // The sash's parent is always the S3SashForm built in createWidgets.
            S3SashForm sashForm = (S3SashForm)((Sash)e.widget).getParent();
            
            //
            // modify the model.
            //
            
            //
            // the new bound follows from this element's share of the total weight.
            //
            int weights [] = sashForm.getWeights();
            int totalWeight = 0;
            for (int i=0;i<weights.length;i++) {
                totalWeight+=weights[i];
            }
            // The weights are the form's current proportions and need not add up to max - min, so
            // only this range's share is used. It is scaled to the model span. Example: weights
            // {64, 128, 64}, iRange 1 starting at 64, span 255: 64 + 0.5 * 255 = 191.5, truncated
            // to 191, plus 1 gives 192.
            double newFraction = weights[iRange]/((double)totalWeight);
            int newBound = (int)(model.getRange(iRange).getStart() + newFraction*(model.getMax() - model.getMin()))+1;
            model.setUpperBound(iRange, newBound);
        }
        
    }
    
    /**
     * Listener that looks for right mouse-button click on a Sash and invokes a dialog 
     * for receiving a new upper bound. 
     */
    private class SashMouseListener implements MouseListener {

        private int rangeIndex;

        private String inputDialogTitle;

        private IInputValidator inputValidator = null;

        /**
         * Construct a <code>SashMouseListener</code> to operate on the  cutoffs 
         * for a range index.
         * 
         * @param theRangeIndex the range index on which <code>SashMouseListener</code> 
         *        will operate
         */
        public SashMouseListener(int theRangeIndex) {
            // The dialog title is null with this constructor.
            this(theRangeIndex, null);
        }

        /**
         * Construct a <code>SashMouseListener</code> to operate on the cutoffs for 
         * a range index, with so that an input dialog title can be set.
         * 
         * @param theRangeIndex the range index on which <code>SashMouseListener</code> 
         *        will operate
         * @param theInputDialogTitle the text applied to an input dialog title
         */
        public SashMouseListener(int theRangeIndex, String theInputDialogTitle) {
            setRangeIndex(theRangeIndex);
            setInputDialogTitle(theInputDialogTitle);
        }

        /**
         * Getter for the rangeIndex.
         * 
         * @return the rangeIndex
         */
        public int getRangeIndex() {
            return rangeIndex;
        }

        /**
         * Setter for the rangeIndex.
         * 
         * @param theRangeIndex the rangeIndex to set
         */
        public void setRangeIndex(int theRangeIndex) {
            rangeIndex = theRangeIndex;
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
         */
        public void mouseDoubleClick(MouseEvent e) {
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
         */
        public void mouseDown(MouseEvent e) {

            // Only the right mouse button (button 3) opens the dialog.
            if (e.button != 3) {
                return;
            }

            S3SashForm sashForm = (S3SashForm) ((Sash) e.widget).getParent();
            // The current upper bound of this range is offered as the initial text.
            InputDialog dialog = new InputDialog(sashForm.getShell(), getInputDialogTitle(),
                    Messages.getString("MultiColorRangeControl.0"),  //$NON-NLS-1$
                    Integer.toString(model.getRange(rangeIndex).getEnd()),
                    getInputValidator());

            dialog.open();
            // JFace InputDialog leaves getValue() null on cancel. With OK, the validator has
            // already accepted the text as an integer, so valueOf does not fail.
            if (dialog.getValue() != null) {
                model.setUpperBound(rangeIndex, Integer.valueOf(dialog.getValue()));
            }

            //
            // rebuild the sash weights from the model's cutoffs.
            //
            int[] cutoffs = model.getCutoffs();
            int[] weights = new int[cutoffs.length + 1];
            for (int i = 0; i < cutoffs.length; i++) {
                int prevIdx = i - 1;
                if (prevIdx >= 0) {
                    weights[i] = cutoffs[i] - cutoffs[prevIdx];
                }
                else {
                    weights[i] = cutoffs[i];
                }
            }
            weights[weights.length - 1] = model.getMax() - cutoffs[cutoffs.length - 1];
            sashForm.setWeights(weights);
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
         */
        public void mouseUp(MouseEvent e) {
        }

        /**
         * Getter for the inputDialogTitle.
         * 
         * @return the inputDialogTitle
         */
        public String getInputDialogTitle() {
            return inputDialogTitle;
        }

        /**
         * Setter for the inputDialogTitle.
         * 
         * @param theInputDialogTitle the inputDialogTitle to set
         */
        public void setInputDialogTitle(String theInputDialogTitle) {
            inputDialogTitle = theInputDialogTitle;
        }

        /**
         * Getter for the inputValidator.  If the inputValidator is <code>null</code>, then
         * set the inputValidator to a new instance.
         * 
         * @return the inputValidator
         */
        public IInputValidator getInputValidator() {

            // The validator is created once and then refreshed on every call, because the valid
            // range depends on the model's current bounds. Anything passed to setInputValidator
            // must be a RangeInputValidator, since this branch casts it.
            if (inputValidator == null) {
                inputValidator =
                        new RangeInputValidator(rangeIndex, getValidRange(rangeIndex));
            }
            else {
                ((RangeInputValidator) inputValidator).setRangeIndex(rangeIndex);
                ((RangeInputValidator) inputValidator).setValidRange(getValidRange(rangeIndex));
            }
            return inputValidator;
        }

        /**
         * Setter for the inputValidator.
         * 
         * @param theInputValidator the inputValidator to set
         */
        public void setInputValidator(IInputValidator theInputValidator) {
            inputValidator = theInputValidator;
        }

        /**
         * Get the valid range from the model.  If the range index is the last 
         * index in the model, then the range spans from the start of the previous 
         * range to just below the end of this range.
         * 
         * @param theRangeIndex the range index for which to get the range
         * 
         * @return the valid range for the range index
         */
        private Range getValidRange(int theRangeIndex) {

            // With ranges 0 ends 50, 1 from 50 to 200, and 2 ending 255: index 0 gives (0, 200),
            // index 1 gives (50, 254), because the next range is the last one. The last index
            // needs at least two ranges, since it reads range theRangeIndex - 1.
            Range validRange = null;
            if (theRangeIndex + 1 < model.getNumRanges()) {
                if (theRangeIndex + 1 == model.getNumRanges() - 1) {
                    validRange =
                            new Range(model.getRange(theRangeIndex).getStart(),
                                    model.getRange(theRangeIndex + 1).getEnd() - 1);
                }
                else {
                    validRange =
                            new Range(model.getRange(theRangeIndex).getStart(),
                                    model.getRange(theRangeIndex + 1).getEnd());
                }
            }
            else {
                validRange =
                        new Range(model.getRange(theRangeIndex - 1).getStart(),
                                model.getRange(theRangeIndex).getEnd() - 1);
            }

            return validRange;
        }
    }

    /**
     * Class to manage validation of range index user input.
     */
    private static class RangeInputValidator implements IInputValidator {

        private int rangeIndex;

        private Range validRange;

        /**
         * Construct a <code>RangeInputValidator</code> on a range index and
         * a valid range.
         * 
         * @param theRangeIndex the range index to validate
         * @param theRange the valid range for the range index
         */
        public RangeInputValidator(int theRangeIndex, Range theRange) {
            setRangeIndex(theRangeIndex);
            setValidRange(theRange);
        }

        /**
         * Getter for the validRange.
         * 
         * @return the validRange
         */
        public Range getValidRange() {
            return validRange;
        }

        /**
         * Setter for the validRange.
         * 
         * @param theValidRange the validRange to set
         */
        public void setValidRange(Range theValidRange) {
            validRange = theValidRange;
        }

        /**
         * Getter for the rangeIndex.
         * 
         * @return the rangeIndex
         */
        public int getRangeIndex() {
            return rangeIndex;
        }

        /**
         * Setter for the rangeIndex.
         * 
         * @param theRangeIndex the rangeIndex to set
         */
        public void setRangeIndex(int theRangeIndex) {
            rangeIndex = theRangeIndex;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
         */
        public String isValid(String theValue) {

            // With no valid range, every input is accepted, including non-numeric text.
            if (getValidRange() == null) {
                return null;
            }

            try {
                int value = Integer.parseInt(theValue);
                // Both bounds are exclusive. For (50, 254) the accepted values are 51..253.
                if (value > getValidRange().getStart() && value < getValidRange().getEnd()) {
                    return null;
                }
                else {
                    return getErrorMessage();
                }

            }
            catch (NumberFormatException ex) {
            }

            // Non-numeric or empty text falls through to here and gets the same message as an
            // out-of-range value.
            return getErrorMessage();
        }

        /**
         * Assemble and return user data dialog error message.
         * 
         * @return the error message string
         */
        private String getErrorMessage() {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("MultiColorRangeControl.1")); //$NON-NLS-1$
            // The message shows start + 1 and end - 1, the inclusive bounds that isValid actually
            // accepts.
            sb.append(getValidRange().getStart() + 1);
            sb.append(Messages.getString("MultiColorRangeControl.2")); //$NON-NLS-1$
            sb.append(getValidRange().getEnd() - 1);
            return sb.toString();
        }
    }
}
