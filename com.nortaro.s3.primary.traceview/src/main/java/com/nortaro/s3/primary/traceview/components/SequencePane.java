package com.nortaro.s3.primary.traceview.components;

import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterModel;
import com.nortaro.algorithms.shared.swtplot.editable.ILetterModelChangeListener;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.s3.primary.ui.traceview.TraceFontRegistry;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Sequence pane for viewing of sequence data.
 * SequencePane is a composite around a StyledText that allows easier control of
 * search highlighting and selection highlighting, with position labels on the
 * left and right sides.
 */
public class SequencePane extends Composite implements ControlListener {

    /** number of bases per column */
    private static final int NUM_BASES_IN_COLUMN = 10;

    private static final int VERTICAL_MARGIN     = 3;

    private static Font font = TraceFontRegistry.getFont("traceview.sequence.font"); //$NON-NLS-1$

    private Composite parent;
    private StyledText leftLabel;
    private StyledText rightLabel;
    protected SequencePaneModel model;

    private MyStyledText theText;
    private MyStyleRange[] ranges;

    /* Foreground/background color. */
    private Color foreground;
    private Color background;
    private Color foregroundSearchHit;
    private Color backgroundSearchHit;
    private Color foregroundSelection;
    private Color backgroundSelection;

    private int labelWidth; // left/right labels' width
    private int lineWidth; // the width of each line
    private int lineHeight; // the height of each line
    private int numLines; // the number of lines for this pane
    private int numColumns; // the number of columns for this pane
    private int columnWidth; // the width of each column
    private int spaceWidth; // the width between each column

    private S3SequenceSearchModel searchModel;
    private ILetterModelChangeListener searchModelChangedListener;
    private int[] searchHits = null;
    private String searchPattern = null;

    private static final int MARGIN_WIDTH  = 10; // margin at right and left sides
    private static final int MARGIN_HEIGHT = 10; // margin at top and bottom sides

    public SequencePane(Composite parent, int style, ISampleHandle sample) {
        super(parent, style);
        this.parent = parent;

        setSequenceForeground();
        setSequenceBackground();
        foregroundSearchHit = this.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        backgroundSearchHit = new Color(this.getDisplay(), 0, 180, 0);
        // a pane closed with its shell is released without a call to dispose()
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                backgroundSearchHit.dispose();
            }
        });
        foregroundSelection = this.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
        backgroundSelection = this.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = MARGIN_HEIGHT;
        formLayout.marginWidth = MARGIN_WIDTH;
        this.setLayout(formLayout);

        leftLabel = new StyledText(this, SWT.READ_ONLY);
        leftLabel.setFont(font);
        leftLabel.setBackground(background);

        // disable text selection, no double-clicking/shift-select/drag select
        leftLabel.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                leftLabel.setSelection(-1);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                leftLabel.setSelection(-1);
            }
        });

        theText = new MyStyledText(this, SWT.READ_ONLY);
        theText.setWordWrap(false);
        theText.setFont(font);
        theText.setBackground(background);
        theText.setSelectionForeground(foregroundSelection);
        theText.setSelectionBackground(backgroundSelection);

        theText.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent e) { /* do nothing */
            }

            /**
             * Clear selection by resetting the caret offset and
             * clearing the selection in the search model.
             */
            public void mouseDown(MouseEvent e) {
                handleClearSelection();
            }

            /**
             * Remove search hits in the page by uncoloring them,
             * then clear the search results.
             */
            public void mouseUp(MouseEvent e) {
                clearSearchHitsInPage();
                clearSearchResults();
            }
        });

        theText.addMouseMoveListener(new MouseMoveListener() {
            public void mouseMove(MouseEvent e) {
                theText.setBaseToolTip(e);
            }
        });

        theText.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (e.x >= 0 && e.x < ranges.length) {
                    int j = Math.min(e.y, ranges.length - 1);
                    int sBase = ranges[e.x].base;
                    int eBase = ranges[j].base;
                    int k = 0;
                    while (eBase < 0 && k < 2)
                        eBase = ranges[j--].base;
                    k = 0;
                    while (sBase < 0 && k < 2 && e.x < ranges.length - 1)
                        sBase = ranges[e.x++].base;

                    if (eBase > 0 && sBase > 0) {
                        if ((eBase % SequencePane.NUM_BASES_IN_COLUMN) == 0) {
                            getSearchModel().setSelection(sBase - 1,
                                    eBase - 1);
                        } else {
                            getSearchModel().setSelection(sBase - 1,
                                    eBase - 2);
                        }
                    }
                } else {
                    handleClearSelection();
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) { /* do nothing */
            }
        });

        rightLabel = new StyledText(this, SWT.READ_ONLY);
        rightLabel.setFont(font);
        rightLabel.setBackground(background);

        // disable text selection, no double-clicking/shift-select/drag select
        rightLabel.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                rightLabel.setSelection(-1);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                rightLabel.setSelection(-1);
            }
        });

        model = new SequencePaneModel(sample); // new model
        setTextForeground(); // only need to set this up on initialization
        setBackground(background);

        calculateStyledTextSize();
        initLabelAndText();
        initStyleRanges();

        theText.setText(model.seqTextView);
        doFormLayout();
        layout(true);
        addControlListener(this);
    }

    protected S3SequenceSearchModel getSearchModel() {
        return searchModel;
    }

    protected void setSearchModel(S3SequenceSearchModel model) {
        if (searchModel != null)
            return; // model has all ready been set
        if (model == null)
            return; // can't set a null model

        // Cache(locally) search model and model objects on the control.
        searchModel = model;
        searchHits = model.getSearchHits();
        searchPattern = model.getSearchPattern();

        searchModelChangedListener = new ILetterModelChangeListener() {
            public void modelChanged(int eventType, EditableLetterModel letterModel) {
                switch (eventType) {
                    case 10: // search results cleared
                        clearSearchHitsInPage();
                        searchHits = null;
                        searchPattern = null;
                        break;
                    case 11: // search results reset
                        searchHits = searchModel.getSearchHits();
                        searchPattern = searchModel.getSearchPattern();
                        highlightSearchHitsInPage();
                        break;
                    case 12: // model changed
                        // simulate changing caret position to force the
                        // invalidation of the tooltip of this text pane
                        int caret = theText.getCaretOffset();
                        theText.setCaretOffset(-1);
                        theText.setCaretOffset(caret);
                        // force the repaint.
                        theText.redraw();
                }
            }
        }; // end new ILetterModelChangeListener
        searchModel.addChangeListener(searchModelChangedListener);
    }

    private void calculateStyledTextSize() {
        GC gc = new GC(this);
        gc.setFont(font);

        // calculate label's width with 4 digits
        labelWidth = gc.textExtent("1234").x; //$NON-NLS-1$

        // if empty, try to get the line height
        lineHeight = gc.textExtent("1234").y; //$NON-NLS-1$

        calculateNumColumns(gc);

        gc.dispose();
    }

    private void calculateNumColumns(GC gc) {
        gc.setFont(font);
        // if empty, try to get the column width
        columnWidth = gc.textExtent("AAAAAAAAAA").x; //$NON-NLS-1$
        spaceWidth = gc.textExtent("  ").x; //$NON-NLS-1$

        // get the pane width(including the left/right margin) and
        // calculate the styledText width without left/right margins
        int thisWidth = this.getBounds().width;
        if (thisWidth == 0)
            thisWidth = this.getParent().getShell().getBounds().width;
        lineWidth = thisWidth - 2 * MARGIN_WIDTH - 2 * leftLabel.getBounds().width;

        // reset the number of columns
        numColumns = Math.round(lineWidth / (columnWidth + spaceWidth));

        resetStyledTextSize();
    }

    // reset the width of left label, styled text and right label
    private void resetStyledTextSize() {
        int textWidth = (numColumns - 1) * (columnWidth + spaceWidth) + columnWidth;
        theText.setSize(theText.computeSize(textWidth, SWT.DEFAULT));
        leftLabel.setSize(leftLabel.computeSize(labelWidth, SWT.DEFAULT));
        rightLabel.setSize(rightLabel.computeSize(labelWidth, SWT.DEFAULT));
    }

    private void calculateNumLines() {
        if (numColumns <= 0) {
            this.numLines = this.getNumLines();
        } else {
            this.numLines = (int) Math.ceil((double) model.numBases / (numColumns * NUM_BASES_IN_COLUMN));
        }
    }

    private void doFormLayout() {
        // leftLabel
        FormData data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.left = new FormAttachment(0, 0);
        data.width = labelWidth;
        leftLabel.setLayoutData(data);
        // styledText
        int textWidth = (numColumns - 1) * (columnWidth + spaceWidth) + columnWidth;
        data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.left = new FormAttachment(leftLabel, MARGIN_WIDTH);
        data.width = textWidth;
        theText.setLayoutData(data);
        // rightLabel
        data = new FormData();
        data.top = new FormAttachment(0, 0);
        int rightOffset = 0;
        data.right = new FormAttachment(100, rightOffset);
        data.width = labelWidth;
        rightLabel.setLayoutData(data);
    }

    public void controlMoved(ControlEvent e) {
    }

    /**
     * Every time the window size is changed, redraw the labels and
     * styleRanges so that they can be re-structured.
     */
    public void controlResized(ControlEvent e) {
        refreshLabelsRanges();
    }

    /**
     * Re-formats the pane for its current size:
     * 1) Calculate the new width and number of columns for the displayed sequence.
     * 2) Re-display the new formatted sequence inc. labels and styles.
     */
    protected void refreshLabelsRanges() {
        if (model.crSeq == null) return;

        GC gc = new GC(getDisplay());
        calculateNumColumns(gc);

        if (numColumns <= 0) {
            gc.dispose();
            return;
        }

        doFormLayout();
        initLabelAndText();
        initStyleRanges();

        theText.setText(model.seqTextView);
        theText.setStyleRanges(ranges);
        gc.dispose();

        highlightSearchHitsInPage();
        highlightSelection();
    }

    /**
     * Initialize the left and right labels and the text view.
     */
    private void initLabelAndText() {
        int numFitX = numColumns; // the number of columns to fit
        int secSize = NUM_BASES_IN_COLUMN; // the number of characters per sector.
        StringBuffer buf = new StringBuffer();
        StringBuffer leftBuf = new StringBuffer();
        StringBuffer rightBuf = new StringBuffer();
        int numDigits = Integer.toString(model.numBases).length();

        int startIndex = 0; // access the seq test model
        int viewIndex = startIndex; // access the seq text view
        boolean lastSec = false; // indicates if the current sector is the last one in the sequence
        int lineCount = 0;

        while (startIndex < model.numBases) {
            // left label
            String leftIdx = Integer.toString(startIndex + 1);
            for (int i = 0; i < numDigits - leftIdx.length(); i++)
                leftBuf.append(" "); //$NON-NLS-1$
            leftBuf.append(leftIdx + "\n");    //$NON-NLS-1$

            // text view
            StringBuffer alineBuf = new StringBuffer();
            boolean lastSecInLine = false;
            for (int i = 0; i < numFitX; i++) {
                if (startIndex + secSize >= model.numBases) {
                    secSize = model.numBases - startIndex;
                    lastSec = true;
                }
                if (i == numFitX - 1)
                    lastSecInLine = true;

                alineBuf.append(model.seqTextModel.substring(startIndex, startIndex + secSize));

                for (int j = viewIndex, currIndex = startIndex; j < viewIndex + secSize; j++, currIndex++)
                    model.seqTextLocation[currIndex] = j;
                viewIndex += secSize;
                startIndex += secSize;
                if (lastSec) break;

                if (!lastSecInLine) {
                    alineBuf.append("  ");    //$NON-NLS-1$
                    viewIndex += 2;
                }
            }
            alineBuf.append("\n");    //$NON-NLS-1$
            viewIndex++;
            buf.append(alineBuf);

            // right label
            rightBuf.append(startIndex + "\n"); //$NON-NLS-1$
            lineCount++;
        }
        model.setSeqTextView(buf.toString());
        leftLabel.setText(leftBuf.toString());
        rightLabel.setText(rightBuf.toString());
        this.numLines = lineCount;
    }

    /**
     * Calculate the MyStyleRange structure ranges for the text view.
     * MyStyledText views the baseText as an array of MyStyledRanges.
     * The structure attaches styling data to each range.
     * <p>
     * Newlines and white space get the plain background and no base info;
     * base characters get their base number and, when available, their quality value.
     */
    private void initStyleRanges() {
        if (ranges != null) {
            for (int i = 0; i < ranges.length; i++)
                ranges[i] = null;
        }
        ranges = null;
        ranges = new MyStyleRange[model.seqTextView.length()];
        int scoreIndex = 0;
        int basePair = 1;
        for (int i = 0; i < model.seqTextView.length(); i++) {
            if (model.seqTextView.charAt(i) != ' ' && model.seqTextView.charAt(i) != '\n') {
                Color background = getBaseBackground(scoreIndex);
                if (!model.hasQV) {
                    ranges[i] = new MyStyleRange(i, 1, foreground, background, basePair);
                } else {
                    ranges[i] = new MyStyleRange(i, 1, foreground, background, basePair, model.score[scoreIndex]);
                }
                scoreIndex++;
                basePair++;
            } else {
                ranges[i] = new MyStyleRange(i, 1, this.background, this.background);

            }
        }
    }

    public boolean setFocus() {
        highlightSearchHitsInPage();
        highlightSelection();
        return super.setFocus();
    }

    /**
     * Get the base background for this trace model.
     * 1) Characters outside the clearRange are gray.
     * 2) Base characters are white when quality values are not available.
     * 3) Base characters altered through user edit are gray.
     * 4) Pure bases are colored with the pure base quality value model.
     * 5) Mixed bases are colored with the mixed base quality value model,
     *    or white when their score is not positive.
     */
    private Color getBaseBackground(int scoreIndex) {
        Color background;
        Interval clearRange = model.crSeq.getClearRange();
        if (!clearRange.contains(scoreIndex)) {
            background = getDisplay().getSystemColor(SWT.COLOR_GRAY);
            return background;
        }

        if (!model.hasQV) {
            background = getDisplay().getSystemColor(SWT.COLOR_WHITE);
        } else if (searchModel != null && searchModel.isUserEditBase(scoreIndex)) {
            background = getDisplay().getSystemColor(SWT.COLOR_GRAY);
        } else if (model.isPureBase[scoreIndex]) {
            background = QualityColorPreferences.getPureQvBarModel().getColorForValue(model.score[scoreIndex], true);
        } else if (model.score[scoreIndex] <= 0) {
            background = getDisplay().getSystemColor(SWT.COLOR_WHITE);
        } else {
            background = QualityColorPreferences.getMixedQvBarModel().getColorForValue(model.score[scoreIndex], true);
        }
        return background;
    }

    public int getLineHeight() {
        return theText.getLineHeight();
    }

    public int getNumLines() {
        return theText.getLineCount();
    }

    public int getCalculatedHeight() {
        int height = getLineHeight();
        if (height < lineHeight) {
            height = lineHeight;
        }
        int line = getNumLines();
        if (line < numLines) {
            line = numLines;
        }
        int h = (height + VERTICAL_MARGIN) * line + 2 * MARGIN_HEIGHT;
        return h;
    }

    public int getCalculatedHeight(int parentWidth) {
        if (parentWidth == 0) {
            parentWidth = this.getParent().getShell().getBounds().width;
        }
        int lineW = parentWidth - 2 * MARGIN_WIDTH - 2 * labelWidth;
        int numCol = Math.round(lineW / (columnWidth + spaceWidth));
        int lines;
        if (lineW <= 0 || numCol <= 0) {
            lines = getNumLines();
        } else {
            lines = (int) Math.ceil((double) model.numBases / (numCol * NUM_BASES_IN_COLUMN));
        }
        int h = (lineHeight + VERTICAL_MARGIN) * (lines + 3) + 2 * MARGIN_HEIGHT;
        return h;
    }

    public Point getCalculatedSize() {
        int w = this.getBounds().width;
        int lineH = theText.getLineHeight();
        if (lineH < lineHeight) {
            lineH = lineHeight;
        }
        int h = (lineH + VERTICAL_MARGIN) * getNumLines();
        return new Point(w, h);
    }

    public boolean isDataAnalyzed() {
        return model.crSeq != null;
    }

    /**
     * The sample handle model may update dynamically.
     * Refresh the traceviewer.
     *
     * @param sample
     */
    public void refreshSequenceModel(ISampleHandle sample) {
        model.refreshModel(sample); // refresh the sequence view model
        setTextForeground();
        clearSearchResults();
        refreshLabelsRanges();
        this.redraw();
    }

    private void setTextForeground() {
        if (!isDataAnalyzed()) {
            theText.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
            theText.setText("No Analyzed Data"); //$NON-NLS-1$
            theText.setEnabled(false);
        } else {
            theText.setForeground(this.getSequenceForeground());
            theText.setEnabled(true);
        }
    }

    /**
     * Get the foreground color for the viewable sequence data.
     */
    private Color getSequenceForeground() {
        if (foreground == null) {
            setSequenceForeground();
        }
        return foreground;
    }

    /**
     * Uses: getDisplay().
     */
    private void setSequenceForeground() {
        foreground = this.getDisplay().getSystemColor(SWT.COLOR_BLACK);
    }

    /**
     * Uses: getDisplay().
     */
    private Color getSequenceBackground() {
        if (background == null) {
            setSequenceBackground();
        }
        return background;
    }

    /**
     * Uses: getDisplay().
     */
    private void setSequenceBackground() {
        background = this.getDisplay().getSystemColor(SWT.COLOR_WHITE);
    }

    /**
     * Copy selection..
     */
    public void copySequence() {
        theText.copy();
    }

    /**
     * Get the text currently selected within the sequence pane.
     */
    public String getSelection() {
        return theText.getSelectionSeq();
    }

    /**
     * Clear selection when mouse is clicked on.
     */
    public void handleClearSelection() {
        // A trick for clearing selection of a StyledText
        int caretOffset = theText.getCaretOffset();
        theText.setCaretOffset(-1);
        clearSelection();
        theText.setCaretOffset(caretOffset);
    }

    /**
     * Reset the model so that no text is selected.
     */
    private void clearSelection() {
        searchModel.clearSelection();
    }

    /**
     * Highlights the search model's active selection in the sequence pane
     * by selecting the matching range of the text view.
     */
    private void highlightSelection() {
        if (searchModel == null)
            return; // cannot highlight a null model
        if (searchModel.getSelection() == null
                || !searchModel.getSelection().isActive())
            return;

        if (searchModel.getSelectionStartBaseIndex() >= 0
                && searchModel.getSelectionEndBaseIndex() >= 0) {
            int sTextStartIndex = model.seqTextLocation[searchModel.getSelectionStartBaseIndex()];
            int sTextEndIndex = model.seqTextLocation[searchModel.getSelectionEndBaseIndex()];

            theText.setSelection(sTextStartIndex, sTextEndIndex + 1);
            return;
        }
    }

    private void clearSearchResults() {
        if (searchModel != null) {
            searchModel.clearSearchResults();
        }
    }

    /**
     * UnHighlight search pattern by setting its GUI styles to that of
     * its base character values.
     */
    private void clearSearchHitsInPage() {
        if (searchPattern == null || searchPattern.length() == 0)
            return;

        int patternLength = searchPattern.length();
        StyleRange[] styleRanges = ranges;
        int hitIdx, idx;
        for (int i = 0; i < searchHits.length; i++) {
            hitIdx = searchHits[i];
            for (int j = hitIdx; j < hitIdx + patternLength; j++) {
                idx = model.seqTextLocation[j];
                Color background = getBaseBackground(j);
                styleRanges[idx] = new MyStyleRange(idx, 1, foreground, background, ranges[idx].getBase(), ranges[idx].getQv());
            }
        }
        theText.setStyleRanges(styleRanges);
    }

    /**
     * Highlight search pattern by setting its GUI to
     * reflect change in styling.
     */
    private void highlightSearchHitsInPage() {
        if (searchModel == null)
            return;

        int[] searchHits = searchModel.getSearchHits();
        String searchPattern = searchModel.getSearchPattern();
        if (searchPattern == null || searchPattern.length() == 0)
            return;

        int patternLength = searchPattern.length();
        MyStyleRange[] styleRanges = ranges;
        int idx, hitIdx;
        for (int i = 0; i < searchHits.length; i++) {
            hitIdx = searchHits[i];
            for (int j = hitIdx; j < hitIdx + patternLength; j++) {
                idx = model.seqTextLocation[j];
                MyStyleRange currStyleRange = ranges[idx];
                Color fgColor = currStyleRange.foreground;
                Color bgColor = backgroundSearchHit;
                int qv = styleRanges[idx].getQv();
                int base = styleRanges[idx].getBase();
                styleRanges[idx] = new MyStyleRange(idx, 1, fgColor, bgColor, base, qv);
            }
        }
        theText.setStyleRanges(styleRanges);
    }

    /**
     * Replace the search model's results with the given search hits and pattern.
     */
    public void handleFindAction(int hits[], String pattern) {
        searchModel.clearSearchResults();
        searchModel.resetSearchResults(hits, pattern);
    }

    public void dispose() {
        backgroundSearchHit.dispose();

        searchModel.removeChangeListener(searchModelChangedListener);
        ranges = null;
        theText.dispose();
        super.dispose();
    }

    /*----------------              INNER CLASS                    -----------------*/
    public class MyStyledText extends StyledText {
        Clipboard myClipboard = new Clipboard(Display.getCurrent());

        public MyStyledText(Composite parent, int style) {
            super(parent, style);
            addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    myClipboard.dispose();
                }
            });
        }

        /**
         * eliminate the "\n" and " "s in the text of my style ranges
         */
        public String getSelectionSeq() {
            StringBuffer strBuf = new StringBuffer(super.getSelectionText());
            for (int i = 0; i < strBuf.length(); ) {
                if (strBuf.charAt(i) == '\n' || strBuf.charAt(i) == ' ')
                    strBuf.deleteCharAt(i);
                else
                    i++;
            }
            return strBuf.toString();
        }

        /**
         * Get the text from the selection and place it into the clipboard.
         * A copy can then be made.
         */
        public void copy() {
            checkWidget();
            String copyText = getSelectionSeq();
            if (copyText.length() > 0) {
                try {
                    // Place the selection into the clipboard.
                    TextTransfer textTransfer = TextTransfer.getInstance();
                    myClipboard.setContents(new Object[]{copyText},
                            new Transfer[]{textTransfer});
                } catch (SWTError error) {
                    if (error.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
                        throw error;
                }
            }
        }

        public void dispose() {
            myClipboard.dispose();
            super.dispose();
        }

        @SuppressWarnings("null")
        private void setBaseToolTip(MouseEvent e) {
            // the offset is the position of cursor
            // the character position starts at 0
            int newOffset = -1;
            try {
                newOffset = this.getOffsetAtLocation(new Point(e.x, e.y));

                StyleRange style = this.getStyleRangeAtOffset(newOffset);
                if (style == null)
                    return;

                int index = style.start;
                if (index < ranges.length) {
                    this.setToolTipText(ranges[index].getToolTip());
                }
            } catch (IllegalArgumentException ex) {            // getOffsetAtLocation() may throw an exception if mouse cursor
                // gets out of the composite, e.g., on maximizing, just
                // catch this exception, do nothing.
            }
        }
    }

    /*----------------              INNER CLASS                    -----------------*/
    public class MyStyleRange extends StyleRange {
        private int base;
        private int qv;

        public MyStyleRange() {
            super();
        }

        public MyStyleRange(int start, int length, Color foreground, Color background) {
            this(start, length, foreground, background, -1, -1); // no base no qv info
        }

        public MyStyleRange(int start, int length, Color foreground, Color background, int basePair) {
            this(start, length, foreground, background, basePair, -1); // has base info but no qv info
        }

        public MyStyleRange(int start, int length,
                            Color foreground, Color background, int basePair, int qv) {
            super(start, length, foreground, background);
            base = basePair;
            this.qv = qv;
        }

        public String getToolTip() {
            StringBuffer buf = new StringBuffer();
            if (this.base != -1) {
                buf.append("BP: " + this.base); //$NON-NLS-1$
                buf.append("\n"); //$NON-NLS-1$
                if (this.qv != -1) {
                    buf.append("QV: " + this.qv); //$NON-NLS-1$
                }
            }
            return buf.toString();
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getQv() {
            return qv;
        }

        public void setQv(int qv) {
            this.qv = qv;
        }
    }

    /*----------------              INNER CLASS                    -----------------*/
    public class SequencePaneModel {
        public int numBases;
        public String seqTextModel; // the text of the model
        public int[] seqTextLocation; // index in the text view of each base
        public String seqTextView; // the text in the view
        public short[] score; // the quality values of each base
        public boolean[] isPureBase; // true only when the base is a pure base
        public ClearRangeNtSequence crSeq; //Local handle in SequencePane
        public boolean hasQV = false; // Quality values are available.

        public SequencePaneModel(ISampleHandle sample) {
            refreshModel(sample);
        }

        public ClearRangeNtSequence getCrSeq() {
            return crSeq;
        }

        public void refreshModel(ISampleHandle sample) {
            crSeq = sample.getSampleData().getSequence();
            if (crSeq == null)
                return;

            hasQV = crSeq.hasQualityValues();
            NtSequence ntSeq = crSeq.getSequence();
            seqTextModel = ntSeq.toString();
            numBases = seqTextModel.length();
            seqTextLocation = new int[numBases];
            score = ntSeq.toCvShorts();

            isPureBase = new boolean[numBases];
            for (int i = 0; i < numBases; i++)
                isPureBase[i] = ntSeq.monomerAt(i).isPure();
        }

        /**
         * @return Returns the formatted sequence text for the viewer.
         */
        public String getSeqTextView() {
            return seqTextView;
        }

        /**
         * @param seqTextView The formatted sequence text for the viewer.
         */
        public void setSeqTextView(String seqTextView) {
            this.seqTextView = seqTextView;
        }

    }
}
