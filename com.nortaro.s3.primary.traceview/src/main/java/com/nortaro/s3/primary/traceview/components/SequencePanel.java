/*
 * Builds the scrollable sequence page for one sample: a sequence pane on top, then two legend
 * boxes side by side that show the colour swatches for high, medium and low quality on pure and on
 * mixed bases. The panel scrolls only vertically. Its minimum height is the pane's computed height
 * plus a fixed allowance for the legend row, and it is recomputed from the new width on every
 * resize. The public handlers hand search models, find hits and preference changes on to the pane.
 * After a preference change they also recolour the six swatch labels from the current quality
 * colour models.
 */
package com.nortaro.s3.primary.traceview.components;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The panel itself is the scroll viewport, and the composite in child is its only content.
 */
public class SequencePanel extends ScrolledComposite {

    /**
     * Drawing component; every public handler here forwards to it, and resize handling reads its
     * height.
     */
    private SequencePane sequencePane; 
    /**
     * Handle given at construction and reused on every sample refresh; no method replaces it.
     */
    private ISampleHandle sample;
    /**
     * Scrolled content: a two-column grid in which the pane spans both columns and each legend
     * group takes one.
     */
    private Composite child;
    private Group legendPanel;
    private Group legendPanel2;
    /**
     * Swatch labels are kept as fields, unlike the text and spacer labels, because
     * handlePreferencePropChange repaints their backgrounds; colour index 2 is high, 1 medium and
     * 0 low.
     */
    private Label highColorLabel;
    private Label meduimColorLabel;
    private Label lowColorLabel;
    private Label mixedHighColorLabel;
    private Label mixedMediumColorLabel;
    private Label mixedLowColorLabel;

    /**
     * Fixed pixels added to the pane height to leave room for the legend row below it.
     */
    private static final int LEGEND_HEIGHT = 50;
    
    public SequencePanel(Composite parent, ISampleHandle sample) {
	super(parent, SWT.V_SCROLL);
	this.sample = sample;
	GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
	setLayoutData(gridData);
	// Expanding in both directions makes the content fill the viewport, so the minimum height
	// alone decides when the vertical scrollbar appears.
	setExpandHorizontal(true);
	setExpandVertical(true);

	child = new Composite(this, SWT.NONE);
	GridLayout gridLayout = new GridLayout(2, false);
	child.setLayout(gridLayout);
	gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
	child.setLayoutData(gridData);
	child.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

	sequencePane = new SequencePane(child, SWT.NONE, sample);
	GridData seqPaneGridData = new GridData(GridData.FILL_BOTH);
	seqPaneGridData.horizontalSpan = 2;
	sequencePane.setLayoutData(seqPaneGridData);
	
	// The legend must be built before setContent and before the first minimum height is set, so
	// the content already holds all its children.
	initLegend();
	
	setContent(child);
	
	// The first height uses the pane's no-argument calculation, as the panel has no real size yet.
	setMinHeight(sequencePane.getCalculatedHeight() + LEGEND_HEIGHT);
	layout(true);

	addControlListener(new ControlAdapter() {
	    public void controlResized(ControlEvent e) {
		SequencePanel panel = (SequencePanel)e.widget;
		// Height is recomputed for the current width, since the pane's height depends on it; e.g.
		// if the pane needs 400 px at this width, the minimum becomes 450 and the scrollbar shows
		// once the viewport is shorter than that.
		int newMinHeight = panel.sequencePane.getCalculatedHeight(panel.getSize().x) + LEGEND_HEIGHT;
		panel.setMinHeight(newMinHeight);
		// Redraw so the pane repaints at the new size.
		panel.sequencePane.redraw();
	    }
	});

    }

    /**
     * Installs the search model first, then reloads the pane from the stored sample handle.
     */
    public void handleSampleChanged(S3SequenceSearchModel model) {
	sequencePane.setSearchModel(model);
	sequencePane.refreshSequenceModel(sample);
    }
    
    /**
     * Unlike handleSampleChanged, this only swaps the search model and does not reload the
     * sequence.
     */
    public void setSequenceSearchModel(S3SequenceSearchModel model) {
	sequencePane.setSearchModel(model);
    }
    
    /**
     * Colours are read again from the pure and mixed quality models, with the same index mapping
     * initLegend uses, before the pane refreshes its label ranges.
     */
    public void handlePreferencePropChange() {
	highColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(2, true));
	meduimColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(1, true));
	lowColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(0, true));
	mixedHighColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(2, true));
	mixedMediumColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(1, true));
	mixedLowColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(0, true));
	sequencePane.refreshLabelsRanges();
    }
    
    /**
     * Hit positions and pattern go straight to the pane; nothing is checked here.
     */
    public void handleFindAction(int hits[], String pattern) {
	sequencePane.handleFindAction(hits, pattern);
    }
    
    private void initLegend() {
	Color backgroundColor = getDisplay().getSystemColor(
		SWT.COLOR_WHITE);

	legendPanel = new Group(child, SWT.SHADOW_NONE);
	GridLayout grid = new GridLayout();
	// number of columns
	grid.numColumns = 8;
	grid.verticalSpacing = 10;
	grid.marginHeight = 5;
	grid.marginWidth = 10;
	legendPanel.setLayout(grid);
	legendPanel.setBackground(backgroundColor);
	legendPanel.setText(TraceViewPlugin.getResourceString("SeqPage_pureBase_legend_text"));

	Label highLabel = new Label(legendPanel, SWT.HORIZONTAL);
	highLabel.setText(TraceViewPlugin.getResourceString("SeqPage_high_legend_text"));
	highLabel.setBackground(backgroundColor);

	highColorLabel = new Label(legendPanel, SWT.HORIZONTAL);
	// Five spaces give the swatch label its width; only its background colour carries meaning.
	highColorLabel.setText("     ");
	highColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(2, true));
	
	// Spacer label on the white background that separates one text-and-swatch pair from the next.
	Label separator1 = new Label(legendPanel, SWT.HORIZONTAL);
	separator1.setText("     ");
	separator1.setBackground(backgroundColor);

	Label mediumLabel = new Label(legendPanel, SWT.HORIZONTAL);
	mediumLabel.setText(TraceViewPlugin.getResourceString("SeqPage_med_legend_text"));
	mediumLabel.setBackground(backgroundColor);
	
	meduimColorLabel = new Label(legendPanel, SWT.HORIZONTAL);
	meduimColorLabel.setText("     ");
	meduimColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(1, true));
	
	Label separator2 = new Label(legendPanel, SWT.HORIZONTAL);
	separator2.setText("     ");
	separator2.setBackground(backgroundColor);

	Label lowlabel = new Label(legendPanel, SWT.HORIZONTAL);
	lowlabel.setText(TraceViewPlugin.getResourceString("SeqPage_low_legend_text"));
	lowlabel.setBackground(backgroundColor);

	lowColorLabel = new Label(legendPanel, SWT.HORIZONTAL);
	lowColorLabel.setText("     ");
	lowColorLabel.setBackground(QualityColorPreferences.getPureQvBarModel().getColor(0, true));	
	
	
	// The mixed-base box mirrors the pure-base box, using the mixed quality colour model.
	legendPanel2 = new Group(child, SWT.SHADOW_NONE);
	GridLayout grid2 = new GridLayout();
	// number of columns
	grid2.numColumns = 8;
	grid2.verticalSpacing = 10;
	grid2.marginHeight = 5;
	grid2.marginWidth = 10;
	legendPanel2.setLayout(grid);
	legendPanel2.setBackground(backgroundColor);
	legendPanel2.setText(TraceViewPlugin.getResourceString("SeqPage_mixedBase_legend_text"));

	Label mixedHighLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedHighLabel.setText(TraceViewPlugin.getResourceString("SeqPage_high_legend_text"));
	mixedHighLabel.setBackground(backgroundColor);

	mixedHighColorLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedHighColorLabel.setText("     ");
	mixedHighColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(2, true));
	
	Label separator3 = new Label(legendPanel2, SWT.HORIZONTAL);
	separator3.setText("     ");
	separator3.setBackground(backgroundColor);

	Label mixedMedLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedMedLabel.setText(TraceViewPlugin.getResourceString("SeqPage_med_legend_text"));
	mixedMedLabel.setBackground(backgroundColor);
	
	mixedMediumColorLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedMediumColorLabel.setText("     ");
	mixedMediumColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(1, true));
	
	Label separator4 = new Label(legendPanel2, SWT.HORIZONTAL);
	separator4.setText("     ");
	separator4.setBackground(backgroundColor);

	Label mixedLowLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedLowLabel.setText(TraceViewPlugin.getResourceString("SeqPage_low_legend_text"));
	mixedLowLabel.setBackground(backgroundColor);

	mixedLowColorLabel = new Label(legendPanel2, SWT.HORIZONTAL);
	mixedLowColorLabel.setText("     ");
	mixedLowColorLabel.setBackground(QualityColorPreferences.getMixedQvBarModel().getColor(0, true));	
    }
    
    public SequencePane getSequencePane() {
        return sequencePane;
    }
    
}
