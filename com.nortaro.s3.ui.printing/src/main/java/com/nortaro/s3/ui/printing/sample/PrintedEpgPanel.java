/*
 * Builds a printable electropherogram view of one EpgSegment: the trace plot with a scan-number
 * axis below it and an intensity axis to its left, and above it a strip holding an optional
 * quality-value histogram, the base calls and a base-number axis. All horizontally placed widgets
 * share hZoomModel, so they stay aligned on the same zero-based scan index. The constructor must
 * set the fields first, then build the models, then the widgets, then assign fonts, because each
 * step reads what the previous one made. layoutChildren places everything with FormLayout and
 * GridLayout, scaling sizes by the panel's xScale and yScale.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.HistPlot;
import com.nortaro.algorithms.shared.swtplot.IBarPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.ILetterPositionalColorProvider;
import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.sample.ElectropherogramHistPlot;
import com.nortaro.s3.ui.components.swtplot.ElectropherogramSetPlot;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PainterComposite;
import com.nortaro.s3.ui.printing.PainterPanel;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.biology.CVlistMismatchException;
import com.nortaro.seqshared.model.biology.InvalidIubCodeException;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.core.primitives.Interval;
import com.nortaro.seqshared.model.core.primitives.Range;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PrintedEpgPanel extends PainterPanel {
	
	/**
	 * Bar width given to the quality-value histogram.
	 */
	protected static final int HIST_BAR_WIDTH = 5;
	
	protected EpgSegment segment;
	protected HistPlot qvHistPlot;
	protected ElectropherogramSetPlot plot;
	protected TickBar xAxis;
	protected Composite sequenceComposite;
	protected LetterPlot basecalls;
	protected TickBar bpAxis;
	protected TickBar yAxis;
	/**
	 * hZoomModel drives the plot, both scan and base axes, the histogram and the base calls;
	 * vZoomModel drives the plot and the y axis only.
	 */
	protected BoundedRangeModel hZoomModel;
	protected BoundedRangeModel vZoomModel;
	/**
	 * Both selection models are always left null by createModels, so the printed plot and axes get
	 * no selection.
	 */
	protected OptionalBoundedRangeModel hSelModel;
	protected OptionalBoundedRangeModel vSelModel;
	/**
	 * Optional shared vertical range; when present it seeds vZoomModel and is handed to the plot.
	 */
	protected BoundedRangeModel uniformYModel = null;
	private boolean isShowQvBars = true;
	private boolean isShowQvValues = false;
	private boolean useDefaultFont = true;
	
	/**
	 * The value -1 means unset; layoutChildren narrows the plot only when this is above zero and
	 * mediumContentWidth is above zero.
	 */
	private double portionOccupied = -1d;
	private int mediumContentWidth;

	/**
	 * Uses no uniform y model, no quality bars and no quality numbers.
	 */
	public PrintedEpgPanel(Composite parent, IPainterResourceRegistry registry, EpgSegment segment) {
		// force the use of the default fonts, not the alt ones.
		this(parent, registry, segment, null, false, false, true);
	}
	
	/**
	 * Keeps the default font set.
	 */
	public PrintedEpgPanel(Composite parent, IPainterResourceRegistry registry, 
		EpgSegment segment, BoundedRangeModel theUniformYModel, 
		boolean showQvBars, boolean showQvValues) {
		this(parent, registry, segment, theUniformYModel, showQvBars, showQvValues, true);
	}

	public PrintedEpgPanel(Composite parent, IPainterResourceRegistry registry, 
			EpgSegment segment, BoundedRangeModel theUniformYModel, 
			boolean showQvBars, boolean showQvValues, boolean isDefaultFont) {
		// The flags and segment are stored before createModels and createWidgets, since those read
		// uniformYModel, isShowQvBars, isShowQvValues and segment; grabResources runs last because
		// it sets fonts on widgets that exist only after createWidgets.
		super(parent, registry);
		
		this.segment = segment;
		uniformYModel = theUniformYModel;
		isShowQvBars = showQvBars;
		isShowQvValues = showQvValues;
		setUseDefaultFont(isDefaultFont);
		
		setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		
		createModels();
		createWidgets();
		
		grabResources();
	}

	@Override
	public void setImageDevice(Device device) {
		super.setImageDevice(device);
	}
	
	/**
	 * Picks one of two font sets; the alternate set is one size step smaller for every role.
	 */
	private void grabResources() {
		if (isUseDefaultFont()) {
			grabDefaultResources();
		} else {
			grabAlternateResources();
		}
	}
	
	private void grabDefaultResources() {
		// setTickBarFont also sets the xAxis font, so setScanTickBarFont must come after it for
		// the scan axis to get its own, smaller font.
		Font tickBarFont = registry.getFont("sanserif.small");
		setTickBarFont(tickBarFont);

		Font scanTickBarFont = registry.getFont("sanserif.xsmall");
		setScanTickBarFont(scanTickBarFont);

		Font bcFont = registry.getFont("sanserif.small");
		setBasecallFont(bcFont);
	}
	
	private void grabAlternateResources() {
		Font tickBarFont = registry.getFont("sanserif.xsmall");
		setTickBarFont(tickBarFont);

		Font scanTickBarFont = registry.getFont("sanserif.xxsmall");
		setScanTickBarFont(scanTickBarFont);

		Font bcFont = registry.getFont("sanserif.xsmall");
		setBasecallFont(bcFont);
	}
	
	private void setTickBarFont(Font theFont) {
		xAxis.setFont(theFont);
		yAxis.setFont(theFont);

		// qvHistPlot is null when quality bars are off or the sequence is empty.
		if (qvHistPlot != null) {
			qvHistPlot.setNumberFont(theFont);
		}
	}
	
	private void setBasecallFont(Font theFont) {
		basecalls.setFont(theFont);
		bpAxis.setFont(theFont);
	}
	
	private void setScanTickBarFont(Font theFont) {
		xAxis.setFont(theFont);
	}
	
	private void createModels() {
		// Fresh models for each panel; only the vertical one is copied from uniformYModel, so the
		// plot starts at the shared visible range.
		hZoomModel = new DefaultBoundedRangeModel();
			
		vZoomModel = new DefaultBoundedRangeModel();
		if (uniformYModel != null) {
			// initialize to match the visible range
			vZoomModel.setRangeProperties(
					uniformYModel.getValue(),
					uniformYModel.getExtent(),
					uniformYModel.getMinimum(),
					uniformYModel.getMaximum(), false);		
		}
		
		hSelModel = null;
		vSelModel = null;
	}
	
	private void createWidgets() {		
		plot = new ElectropherogramSetPlot(this, segment.epg, hZoomModel, vZoomModel, 
			0.02, hSelModel, vSelModel);
		plot.setUniformYModel(uniformYModel);
		plot.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		plot.setBorder(true, false, false, true);
		plot.setWaitForImage(true);
		
		// The scan axis converts zero-based plot indices to absolute scan numbers for its labels.
		xAxis = new TickBar(this, 2, hZoomModel, plot, new PanelTickConverter(), hSelModel, false);
		xAxis.setBackground(plot.getBackground());
		xAxis.setPreferredSmallestNumberIncrement(50);
		
		yAxis = new TickBar(this, 3, vZoomModel, plot, new TickConverter(), vSelModel, false);
		yAxis.setBackground(plot.getBackground());
		
		// sequence composite & children
		int[] ploc = new int[segment.bpRange.getLength()];
		char[] pbas = new char[ploc.length];
		// Builds, per base in bpRange, its scan location and letter; segment.sequence is read by
		// the loop index, so it needs at least bpRange.getLength() characters.
		for (int i=0; i<ploc.length; i++) {
			if (i < segment.ploc.getSize()-1) {
				ploc[i] = segment.ploc.getScanLocation(segment.bpRange.getStart()+i);
			} else {
				ploc[i] = segment.ploc.getScanLocation(segment.bpRange.getStart()+i);
			}
			// Rebases to the segment's first scan, matching the plot's zero-based index; e.g. a
			// base at scan 2012 with scanRange starting at 2000 is stored as 12.
			ploc[i] -= segment.scanRange.getStart();
		
			pbas[i] = segment.sequence.charAt(i);
		}
		// The one-column GridLayout stacks its children top to bottom in creation order:
		// histogram, base calls, base-number axis.
		sequenceComposite = new PainterComposite(this, SWT.NONE);
		sequenceComposite.setBackground(plot.getBackground());
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		sequenceComposite.setLayout(layout);
		
		ClearRangeNtSequence ntSeq = createClearRangeNtSequence(segment);
		Interval scanLocClearRange = createScanLocClearRange(segment);
		
		// The histogram is only built when a ClearRangeNtSequence could be made, which needs a
		// non-empty sequence, and bars were requested.
		if (ntSeq != null && isShowQvBars) {
			ElectropherogramSequenceMapping esm = createElectropherogramSequenceMapping(segment);
			
			qvHistPlot = new ElectropherogramHistPlot(sequenceComposite, hZoomModel, 
					createHistPlotYZoomModel(segment),ntSeq, esm, false, HIST_BAR_WIDTH, null, null);
			qvHistPlot.setBackground(plot.getBackground());
			qvHistPlot.setBorder(true, false, false, false);
			qvHistPlot.setShowNumbers(isShowQvValues);

			// Provider looked up from the plugin by key; it is skipped when absent and given the
			// clear range in base positions relative to the segment.
			IBarPositionalColorProvider colorProvider = (IBarPositionalColorProvider)getBarColorProvider();
			if (colorProvider != null) {
				qvHistPlot.setColorProvider(colorProvider);
				if (ntSeq != null) {
					colorProvider.setRangeInterval(ntSeq.getClearRange());
				}
			}
		} else {
			qvHistPlot = null;
		}
		
		// Letters are placed at the rebased scan locations, so they scroll with the plot through
		// the shared hZoomModel.
		basecalls = new LetterPlot(sequenceComposite, hZoomModel, plot, null, ploc, pbas);
		basecalls.setBackground(sequenceComposite.getBackground());
		basecalls.setAlwaysShowLetters(true);
		basecalls.setUseParentForLocation(true);
		basecalls.setBorder(true, false, false, false);
		
		ILetterPositionalColorProvider colorProvider = (ILetterPositionalColorProvider)getLetterColorProvider();
		if (colorProvider != null) {
			basecalls.setColorProvider(colorProvider);
			if (ntSeq != null) {
				colorProvider.setRangeInterval(ntSeq.getClearRange());
			}
		}
		
		// The plot gets the letter color provider with the clear range in zero-based scan
		// positions rather than base positions.
		ILetterPositionalColorProvider plotColorProvider = (ILetterPositionalColorProvider)getLetterColorProvider();
		if (plotColorProvider != null) {
			plot.setColorProvider(plotColorProvider);
			if (ntSeq != null) {
				plotColorProvider.setRangeInterval(scanLocClearRange);
			}
		}

		// Labels are 1-based base numbers derived from scan positions by PanelBpConverter, whole
		// numbers stepped by at least 5, without tick marks.
		bpAxis = new TickBar(sequenceComposite, 1, hZoomModel, plot, new PanelBpConverter(), hSelModel, false);
		bpAxis.setBackground(sequenceComposite.getBackground());
		bpAxis.setShowTicks(false);
		bpAxis.setBorder(true, false, false, false);
		bpAxis.setUseParentForLocation(true);
		bpAxis.setPreferredDecimalPlaces(0);
		bpAxis.setPreferredSmallestNumberIncrement(5);
	}
	
	/**
	 * Returns null for an empty sequence, or when building the NtSequence throws one of the three
	 * caught exceptions; pcon supplies one confidence per base.
	 */
	protected ClearRangeNtSequence createClearRangeNtSequence(EpgSegment theSegment) {
		ClearRangeNtSequence ntSeq = null;
		Interval interval = calculateClearRangeInterval(theSegment);
		
		if (theSegment.sequence.length() == 0) {
			return ntSeq;
		}

		try {
			ntSeq = new ClearRangeNtSequence(
					new NtSequence(theSegment.sequence, theSegment.pcon, theSegment.pcon.length), interval);
		} 
		catch(CVlistMismatchException e1) {
			e1.printStackTrace();
		}
		catch(InvalidIubCodeException e) {
			e.printStackTrace();
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}	
		
		return ntSeq;
	}
	
	protected Interval calculateClearRangeInterval(EpgSegment theSegment) {
		Interval interval = null;
		Range segmentRange = theSegment.bpRange;
		Range clearRange = theSegment.sequenceClearRange.asRange();

		interval = this.getSegmentClearRange(clearRange, segmentRange);
		return interval;
	}
	
	/**
	 * Example: scanRange starting at 2000, clear range from scan 1950 to 2300 gives start max(0,
	 * -50) = 0 and length 2300 - 2000 - 0 + 1 = 301.
	 */
	protected Interval createScanLocClearRange(EpgSegment theSegment) {
		// offset of the clear range start within the segment's scans
		int zeroBasedStart = theSegment.clearRangeStartScan - theSegment.scanRange.getStart();	
		// if the clear range starts before the segment, clamp it at 0
		zeroBasedStart = Math.max(0, zeroBasedStart);
		
		Interval scanLocInterval = new Interval(zeroBasedStart, theSegment.clearRangeEndScan - theSegment.scanRange.getStart() - zeroBasedStart + 1);
		return scanLocInterval;
	}
	
	/**
	 * When the clear range covers the whole segment, the result is the entire segment from offset
	 * 0; when the two do not overlap it is an empty interval at 0. Otherwise offsets are measured
	 * from the segment start, e.g. a segment starting at base 100 overlapped from base 150 for 50
	 * bases gives Interval(50, 50).
	 */
	private Interval getSegmentClearRange(Range theSequenceClearRange, Range theSegmentRange) {
		Interval interval = null;

		if (theSequenceClearRange.getStart() <= theSegmentRange.getStart()
				&& theSequenceClearRange.getEnd() >= theSegmentRange.getEnd()) {
			interval = new Interval(0, theSegmentRange.getLength());
		} else {
			Range intersection = theSequenceClearRange.intersect(theSegmentRange);

			if (intersection.getLength() > 0) {
				// intersect was meaningful
				if (theSegmentRange.getStart() <= theSequenceClearRange.getStart()) {
					interval = new Interval(intersection.getStart() - theSegmentRange.getStart(), intersection.getLength());
				} else if (theSegmentRange.getEnd() >= theSequenceClearRange.getEnd()) {
					interval = new Interval(
						intersection.getStart() - theSegmentRange.getStart(),
						intersection.getEnd() - theSegmentRange.getStart());
				}
			}  else {
				interval = new Interval(0, 0);
			}
		}

		return interval;
	}
	
	/**
	 * Same rebased scan locations as the base-call letters, wrapped as the mapping the histogram
	 * uses to place each bar.
	 */
	protected ElectropherogramSequenceMapping createElectropherogramSequenceMapping(EpgSegment theSegment) {
		int[] ploc = new int[theSegment.bpRange.getLength()];
		for (int i=0; i<ploc.length; i++) {
			if (i < theSegment.ploc.getSize() - 1) {
				ploc[i] = theSegment.ploc.getScanLocation(theSegment.bpRange.getStart()+i);
			} else {
				ploc[i] = theSegment.ploc.getScanLocation(segment.bpRange.getStart()+i);
			}
			ploc[i] -= theSegment.scanRange.getStart();
		}
		ElectropherogramSequenceMapping esm = new ElectropherogramSequenceMapping(ploc);		
		
		return esm;
	}
	
	protected DefaultBoundedRangeModel createHistPlotYZoomModel(EpgSegment theSegment) {
		DefaultBoundedRangeModel histPlotYZoomModel = new DefaultBoundedRangeModel();
		// Starts at 1 so an empty or all-zero confidence array still gives the histogram a 0..1
		// range instead of a zero extent.
		short maxConf = 1;
		for (int i=0; i<theSegment.pcon.length; i++) {
			short conf = theSegment.pcon[i];
			if (maxConf < conf) {
				maxConf = conf;
			}
		}
		
		histPlotYZoomModel.setRangeProperties(0, maxConf, 0, maxConf, false);
		
		return histPlotYZoomModel;
	}
	
	/**
	 * Both lookups may return null; callers check before casting use.
	 */
	protected Object getBarColorProvider() {
		return PrintingPlugin.getPluginValueLocator().getObject("qvbar.color.provider");
	}
	
	protected Object getLetterColorProvider() {
		return PrintingPlugin.getPluginValueLocator().getObject("ntbase.color.provider");
	}
	
	/**
	 * Sets the fraction of the available width the plot occupies in layoutChildren().
	 * @param thePortion
	 */
	public void setPortionOccupied(double thePortion) {
		portionOccupied = thePortion;
	}
	
	/**
	 * Sets the content width used with the occupied portion in layoutChildren().
	 * @param theWidth
	 */
	public void setMediumContentWidth(int theWidth) {
		mediumContentWidth = theWidth;
	}
	
	@Override
	public void layoutChildren() {
		// Sizes are given in unscaled units and multiplied by the panel's scale factors, truncated
		// to whole pixels.
		int xMargin = (int)(5d*xScale);
		int yMargin = (int)(2d*yScale);
		int seqHeight = (int)(45d*yScale);
		int scanTicksHeight;
		if (isUseDefaultFont()) {
			scanTicksHeight = (int)(17d*yScale);
		} else {
			scanTicksHeight = (int)(16d*yScale);
		}
		int yAxisWidth = (int)(40d*xScale);
		
		FormData data = new FormData();
		// The plot's top leaves room for the sequence strip and its left for the y axis; the other
		// widgets are then attached to the plot's edges.
		data.top = new FormAttachment(0, seqHeight+yMargin);
		data.left = new FormAttachment(0, yAxisWidth + xMargin);
		if (portionOccupied > 0 && mediumContentWidth > 0) {
			// shrink the plot to the occupied portion of the available width
			int occupied = (int)((mediumContentWidth - (xMargin*2+yAxisWidth))*portionOccupied);
			int trailingSpacing = mediumContentWidth - xMargin - yAxisWidth - occupied;
			data.right = new FormAttachment(100, -trailingSpacing);
		} else {
			data.right = new FormAttachment(100, -xMargin);
		}
		data.bottom = new FormAttachment(100, -scanTicksHeight);
		plot.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(plot, 0, SWT.BOTTOM);
		data.left = new FormAttachment(plot, 0, SWT.LEFT);
		data.right = new FormAttachment(plot, 0, SWT.RIGHT);
		data.height = scanTicksHeight;
		xAxis.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(plot, 0, SWT.TOP);
		data.bottom = new FormAttachment(plot, 0, SWT.BOTTOM);
		data.right = new FormAttachment(plot, 0, SWT.LEFT);
		data.width = yAxisWidth;
		yAxis.setLayoutData(data);

		data = new FormData();
		data.left = new FormAttachment(plot, 0, SWT.LEFT);
		data.right = new FormAttachment(plot, 0, SWT.RIGHT);
		data.bottom = new FormAttachment(plot, 0, SWT.TOP);
		data.height = seqHeight;
		sequenceComposite.setLayoutData(data);
		
		// The histogram takes 20% of the strip, and the rest is split with the base calls getting
		// the rounded half; e.g. seqHeight 45 gives 9, 18 and 18, or 22 and 22 when there is no
		// histogram.
		int histPlotHeight = qvHistPlot == null ? 0 : getQvHistPlotHeight(seqHeight, yScale);
		int basecallHeight = Math.round((seqHeight-histPlotHeight)/2f);
		int bpAxisHeight = seqHeight-histPlotHeight-basecallHeight;
		
		if (qvHistPlot != null) {
			GridData data2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
			data2.heightHint = histPlotHeight;
			qvHistPlot.setLayoutData(data2);
		}
		
		GridData data2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		if (qvHistPlot != null) {
			data2.heightHint = basecallHeight;
		} else {
			data2.heightHint = seqHeight/2;
		}
		basecalls.setLayoutData(data2);
		
		data2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
		if (qvHistPlot != null) {
			data2.heightHint = bpAxisHeight;
		} else {
			data2.heightHint = seqHeight/2;
		}
		bpAxis.setLayoutData(data2);
	}
	
	private int getQvHistPlotHeight(int theCompositeHeight, double theYScale) {
		// Truncates toward zero.
		int height = (int)(theCompositeHeight*.20);
		
		return height;
	}
	
	/**
	 * Maps between the plot's zero-based scan index and absolute scan numbers, e.g. index 12 with
	 * scanRange starting at 2000 is labeled 2012.
	 */
	private class PanelTickConverter extends TickConverter {
		public double indexToValue(double index) {
			return index + segment.scanRange.getStart();
		}

		public double valueToIndex(double value) {
			return value - segment.scanRange.getStart();
		}	
	}
	
	/**
	 * Converts a plot index to an absolute scan, looks up the base at that scan and adds 1 for a
	 * 1-based label; valueToIndex reverses this.
	 */
	private class PanelBpConverter extends TickConverter {
		public double indexToValue(double index) {
			int bp = segment.ploc.getBaseIndex((int)(index + segment.scanRange.getStart()) )+1;	// bp are 1 based
			return bp;
		}

		public double valueToIndex(double value) {
			int scan = segment.ploc.getScanLocation((int)value-1);					// again, 1-based
			return scan - segment.scanRange.getStart();
		}	
	}

	/**
	 * @return the useDefaultFont
	 */
	private boolean isUseDefaultFont() {
		return useDefaultFont;
	}

	/**
	 * @param useDefaultFont the useDefaultFont to set
	 */
	private void setUseDefaultFont(boolean useDefaultFont) {
		this.useDefaultFont = useDefaultFont;
	}
	
	@Override
	public void dispose() {
		// Child widgets are disposed explicitly before the model and segment references are
		// dropped and the superclass disposes the panel.
		if (xAxis != null) {
			xAxis.dispose();
		}
		
		if (bpAxis != null) {
			bpAxis.dispose();
		}
		
		if (yAxis != null) {
			yAxis.dispose();
		}
		
		if (basecalls != null) {
			basecalls.dispose();
		}
		
		if (plot != null) {
			plot.dispose();
		}
		
		if (qvHistPlot != null) {
			qvHistPlot.dispose();
		}
		
		if (sequenceComposite != null) {
			sequenceComposite.dispose();
		}
		
		segment = null;
		uniformYModel = null;
		hSelModel = null;
		vSelModel = null;
		hZoomModel = null;
		vZoomModel = null;
		super.dispose();
	}
}
