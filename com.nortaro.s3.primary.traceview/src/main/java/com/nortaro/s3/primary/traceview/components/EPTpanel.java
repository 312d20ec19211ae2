/*
 * Builds an SWT panel that shows an EPTPlot for one sample, with tick-bar axes along its left and
 * bottom edges, a coordinate readout above it and a legend group below it. The constructor runs
 * initPlot, which lays out the readout, plot and axes with a FormLayout, and then initLegend,
 * which fills a wrapping row of captions and colour swatches. The plot and each axis share a
 * horizontal or vertical zoom model. Mouse moves over the plot go through handleMouseMove to the
 * readout label and to two lazily created coordinate features drawn on the axes. The background
 * and border colours are statics shared by every instance and created on first use.
 */
package com.nortaro.s3.primary.traceview.components;

import com.nortaro.algorithms.shared.swtplot.IPlotMouseMoveListener;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.ui.traceview.CoordinateFeatureModel;
import com.nortaro.s3.primary.ui.traceview.TraceFontRegistry;
import com.nortaro.s3.primary.ui.traceview.TraceViewMessages;
import com.nortaro.s3.ui.components.swtplot.EPTPlot;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class EPTpanel extends Composite {

	
	/**
	 * Created on first use by getBackgroundColor with Display.getCurrent(), so the first call
	 * needs a thread that has a current Display; every later panel reuses the same Color.
	 */
	private static Color			BACKGROUND_COLOR		= null;
	private static Color			BORDER_COLOR			= null;
	private EPTPlot				plot					= null;
	private TickBar				xAxis					= null;
	private TickBar				yAxis					= null;

	private ISampleHandle		sample					= null;
	private Composite			plotPanel				= null;
	private Composite			legendPanel				= null;
	private Label				scanLocLabel 			= null;
	private Composite 			scanLocPanel 			= null;
	private Label 				scanLocDesc				= null;
	private Composite			borderedScanLocContainer= null;

	private CoordinateFeatureModel 					xCoordinateFeature 		= null;
	private CoordinateFeatureModel 					yCoordinateFeature 		= null;

	
	/**
	 * @param parent  Composite to put the plot in.
	 * @param sample 
	 *            the sample from which to derive plots, etc.
	 */
	public EPTpanel(Composite parent, ISampleHandle sample) {
		// SWT.NULL carries no style bits, so the composite gets default styling.
		super(parent, SWT.NULL);
		this.sample = sample;
		setBackground(getBackgroundColor());
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));
		// GridLayout places children in creation order, so calling initPlot first puts the plot
		// area above the legend.
		initPlot();
		initLegend();
	}
	
	private void initPlot() {
		plotPanel = new Composite(this, SWT.NULL);
		plotPanel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));

		FormLayout layout2 = new FormLayout();
		layout2.marginWidth = 0;
		layout2.marginHeight = 0;
		plotPanel.setLayout(layout2);
		plotPanel.setBackground(getBackgroundColor());
		
		// Each model is given to both the plot and the matching TickBar, so the axes follow the
		// plot's horizontal and vertical zoom state.
		BoundedRangeModel hZoomModel = new DefaultBoundedRangeModel();
		BoundedRangeModel vZoomModel = new DefaultBoundedRangeModel();

		// Must run before the FormData block below, which sets layout data on the scanLocPanel
		// field this call assigns.
		buildScanLocPanel(plotPanel);
		final double	Y_MARGIN_FRACTION	= 0.05;
		plot = new EPTPlot(plotPanel, sample, null, hZoomModel, vZoomModel, Y_MARGIN_FRACTION, null, null);
		
		plot.setBorder(true, true, true, true);
		// The listener drops the source object and passes the event and the plot point to
		// handleMouseMove.
		plot.addPlotMouseMoveListener(new IPlotMouseMoveListener() {
			public void plotMouseMove(Object plot, MouseEvent e, Point pt) {
				handleMouseMove(e, pt);
			}
		});

		
		yAxis = new TickBar(plotPanel,
			3,
			vZoomModel,
			plot,
			new TickConverter(),
			null,
			false) {
			
			// Draws every added feature by casting it to PlotFeatureModel1D and ignores
			// useMiddleOfTicks, so only PlotFeatureModel1D instances may be added to this axis.
			@SuppressWarnings("unchecked")
			protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
				Iterator i = features.iterator();
				while (i.hasNext()) {
					((PlotFeatureModel1D) i.next()).draw(getDisplay(), gc, r, minIndex, indexRange);
				}
			}
		};
		// Adds the y coordinate feature, whose start value handleOptionalMouseMove updates as the
		// mouse moves.
		yAxis.addFeature(getYCoordinateFeature());
		yAxis.setBackground(getBackgroundColor());

		xAxis = new TickBar(plotPanel,
			2,
			hZoomModel,
			plot,
			new TickConverter(),
			null,
			false) {
			
			@SuppressWarnings("unchecked")
			protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks) {
				Iterator i = features.iterator();
				while (i.hasNext()) {
					((PlotFeatureModel1D) i.next()).draw(getDisplay(), gc, r, minIndex, indexRange);
				}
			}
		};
		xAxis.addFeature(getXCoordinateFeature());
		xAxis.setBackground(getBackgroundColor());
		
		FormData formData = new FormData();
		// Height of one readout line: font height plus descent plus 2; for example height 15 and
		// descent 3 give 20, which makes TOP_OFFSET 25.
		final int	charHeight		= getCharHeight() + 2;
		
		// Offsets are in pixels; the negative right and bottom values are measured in from the far
		// edge, leaving room for the y axis on the left and the x axis below.
		final int	LEFT_OFFSET		= 50;
		final int	RIGHT_OFFSET	= -20;
		final int	TOP_OFFSET		= 5 + charHeight;
		final int	BOTTOM_OFFSET	= -27;
		formData.top = new FormAttachment(0, TOP_OFFSET);
		formData.left = new FormAttachment(0, LEFT_OFFSET);
		formData.right = new FormAttachment(100, RIGHT_OFFSET);
		formData.bottom = new FormAttachment(100, BOTTOM_OFFSET);
		plot.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);
		// The readout panel sits in the strip above the plot, with its bottom attached to the
		// plot's top and its height set to one line.
		formData.bottom = new FormAttachment(plot, 0);
		formData.height = charHeight;
		scanLocPanel.setLayoutData(formData);

		formData = new FormData();
		// The x axis hangs from the plot's bottom and uses the plot's left and right offsets, so
		// its ticks span the same width as the plot.
		formData.top = new FormAttachment(plot, 0);
		formData.left = new FormAttachment(0, LEFT_OFFSET);
		formData.right = new FormAttachment(100, RIGHT_OFFSET);
		xAxis.setLayoutData(formData);

		formData = new FormData();
		// The y axis's right edge meets the plot's left edge, and it uses the same top and bottom
		// offsets so it spans the plot's full height.
		formData.right = new FormAttachment(plot, 0);
		formData.top = new FormAttachment(0, TOP_OFFSET);
		formData.bottom = new FormAttachment(100, BOTTOM_OFFSET);
		yAxis.setLayoutData(formData);

		xAxis.setParentAxis(plot);
		yAxis.setParentAxis(plot);

		
	}
	
	
	private void initLegend(){
		
		// modelNum is compared with equalsIgnoreCase below, so it must not be null.
		String modelNum = TagColumnValue.getInstrumentModel(sample.getSampleData());
		
		
		// A Group gives the legend a titled frame; the field is typed Composite, hence the cast
		// when setting its text.
		legendPanel = new Group(this, SWT.SHADOW_NONE);
		// With wrap, pack and justify set, the caption and swatch pairs flow left to right, wrap
		// when the panel is narrow and spread across each row.
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = true;
		rowLayout.pack = true;
		rowLayout.justify = true;
		rowLayout.type = SWT.HORIZONTAL;
		rowLayout.marginWidth = 10;
		((Group)legendPanel).setText(TraceViewPlugin.getResourceString("EPTPage_legend_text"));
		legendPanel.setLayout(rowLayout);
		legendPanel.setBackground(getBackgroundColor());

		
		Label voltageLabel = new Label(legendPanel, SWT.HORIZONTAL);
		if(modelNum.equalsIgnoreCase("310")){
			voltageLabel.setText(TraceViewPlugin.getResourceString("EPTpanel.2"));
		}else{
			voltageLabel.setText(TraceViewPlugin.getResourceString("EPTpanel.3"));
		}
		voltageLabel.setText(TraceViewPlugin.getResourceString("EPTPage_voltage_text"));
		voltageLabel.setBackground(getBackgroundColor());
		
		Label voltageColor = new Label(legendPanel, SWT.HORIZONTAL);
		// A swatch is a label with blank text whose background shows the series colour, and the
		// number of spaces sets its width. System colours belong to the Display and are not
		// disposed here.
		voltageColor.setText("     ");
		voltageColor.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		
		// A blank label with the panel background acts as a gap between caption and swatch pairs.
		Label separator1 = new Label(legendPanel, SWT.HORIZONTAL);
		separator1.setText("       ");
		separator1.setBackground(getBackgroundColor());
		
		
		Label currentLabel = new Label(legendPanel, SWT.HORIZONTAL);
		currentLabel.setText(TraceViewPlugin.getResourceString("EPTPage_current_text"));
		currentLabel.setBackground(getBackgroundColor());
		
		Label currentColor = new Label(legendPanel, SWT.HORIZONTAL);
		currentColor.setText("     ");
		currentColor.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		
		Label separator3 = new Label(legendPanel, SWT.HORIZONTAL);
		separator3.setText("       ");
		separator3.setBackground(getBackgroundColor());

		
		Label powerLabel = new Label(legendPanel, SWT.LEFT | SWT.HORIZONTAL);
		// The power caption depends on whether the instrument model equals "310", ignoring case.
		if(modelNum.equalsIgnoreCase("310")){
			powerLabel.setText(TraceViewPlugin.getResourceString("EPTPage_model310_power_text"));
		}else{
			powerLabel.setText(TraceViewPlugin.getResourceString("EPTPage_nonModel310_power_text"));
		}
		powerLabel.setBackground(getBackgroundColor());
		
		Label powerColor = new Label(legendPanel, SWT.RIGHT | SWT.HORIZONTAL);
		powerColor.setText("     ");
		powerColor.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		
		Label separator2 = new Label(legendPanel, SWT.HORIZONTAL);
		separator2.setText("       ");
		separator2.setBackground(getBackgroundColor());
		
		Label tempLabel = new Label(legendPanel, SWT.LEFT | SWT.HORIZONTAL);
		tempLabel.setText(TraceViewPlugin.getResourceString("EPTPage_temperature_text"));
		tempLabel.setBackground(getBackgroundColor());
		
		Label tempColor = new Label(legendPanel, SWT.RIGHT | SWT.HORIZONTAL);
		tempColor.setText("     ");
		tempColor.setBackground(getDisplay().getSystemColor(SWT.COLOR_RED));
	}


	/**
	 * Protected, so a subclass may override it, but initPlot later sets layout data on
	 * scanLocPanel, so an override must assign that field. The two equal columns hold the
	 * description and the framed value.
	 */
	protected void buildScanLocPanel(Composite thePlotPanel) {
		scanLocPanel = new Composite(thePlotPanel, SWT.NULL);
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = 1;
		layout.marginHeight = 1;

				
		scanLocPanel.setLayout(layout);
		scanLocPanel.setBackground(getBackgroundColor());

		
		scanLocDesc = new Label(scanLocPanel, SWT.NULL);
		scanLocDesc.setFont(TraceFontRegistry.getFont("traceview.traceinfo"));
		scanLocDesc.setText(TraceViewMessages.getString("ElectropherogramPanel.1")); //$NON-NLS-1$
		scanLocDesc.setBackground(getBackgroundColor());

		// The inner composite has the border colour and a 1-pixel margin, and its label has the
		// background colour, so a 1-pixel coloured frame shows around the value.
		Composite borderedScanLocLabel = new Composite(scanLocPanel, SWT.NULL);
		layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;

		borderedScanLocLabel.setLayout(layout);
		borderedScanLocLabel.setBackground(getBorderColor());

		scanLocLabel = new Label(borderedScanLocLabel, SWT.CENTER | SWT.HORIZONTAL);
		scanLocLabel.setFont(TraceFontRegistry.getFont("traceview.traceinfo"));
		scanLocLabel.setBackground(getBackgroundColor());
		// The blank placeholder gives the label its initial width before any coordinates are
		// written.
		scanLocLabel.setText("                        ");
	}


	/**
	 * Measures the readout font with a temporary GC, which is disposed right away to release its
	 * native resource.
	 */
	private int getCharHeight() {
		GC	gc = new GC(getDisplay());
		gc.setFont(TraceFontRegistry.getFont("traceview.traceinfo"));
		FontMetrics fm = gc.getFontMetrics();
		int charHeight = fm.getHeight() + fm.getDescent();
		gc.dispose();
		return	charHeight;
	}


	/**
	 * RGB 255, 255, 230; created once and shared by every panel instance.
	 */
	protected static Color getBackgroundColor() {
		if (BACKGROUND_COLOR == null) {
			BACKGROUND_COLOR = new Color(Display.getCurrent(), 255, 255, 230);
		}
		return BACKGROUND_COLOR;
	}


	/**
	 * RGB 0x3D, 0x95, 0xFF, used for the frame around the readout label.
	 */
	protected static Color getBorderColor() {
		if (BORDER_COLOR == null) {
			BORDER_COLOR = new Color(Display.getCurrent(), 0x3D, 0x95, 0xFF);
		}
		return BORDER_COLOR;
	}

	/**
	 * Writes the plot point padded with two spaces on each side, for example pt (120, 45) gives "
	 * 120,45  ", then updates the axis features.
	 */
	public void handleMouseMove(MouseEvent e, Point pt) {
		scanLocLabel.setText("  " + pt.x + "," +pt.y + "  ");
		handleOptionalMouseMove(e, pt);
	}
	
	/**
	 * The null checks skip the feature update before initPlot has created an axis, and after
	 * dispose has cleared it.
	 */
	protected void handleOptionalMouseMove(MouseEvent theMouseEvent, Point thePoint) {
		// by default, show the coordinates when the mouse hovers over the plot
		// subclasses may choose to override this
		if (xAxis != null) {
			getXCoordinateFeature().setStart(thePoint.x);
		}
		if (yAxis != null) {
			getYCoordinateFeature().setStart(thePoint.y);
		}
	}
	
	
	/**
	 * The feature starts at Integer.MIN_VALUE and moves only when handleOptionalMouseMove calls
	 * setStart with the pointer's x.
	 */
	protected CoordinateFeatureModel getXCoordinateFeature() {
		if (xCoordinateFeature == null) {
			xCoordinateFeature = new CoordinateFeatureModel(TraceViewPlugin.getResourceString("EPTpanel.15"),
				Integer.MIN_VALUE,
				1);
		}
		return xCoordinateFeature;
	}

	protected CoordinateFeatureModel getYCoordinateFeature() {
		if (yCoordinateFeature == null) {
			yCoordinateFeature = new CoordinateFeatureModel(TraceViewPlugin.getResourceString("EPTpanel.15"),
				Integer.MIN_VALUE,
				1);
			// Sets the y feature to draw vertically in descending order, 30 percent in from the
			// left of the axis.
			yCoordinateFeature.setVertical(true);
			yCoordinateFeature.setAscending(false);
			yCoordinateFeature.setLeftInsetPct(0.3f);
		}
		return yCoordinateFeature;
	}

	
	@Override
	public void dispose() {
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
		if (xAxis != null) {
			xAxis.removeFeature(getXCoordinateFeature());
			xAxis.dispose();
			xAxis = null;
		}
		if (yAxis != null) {
			yAxis.removeFeature(getYCoordinateFeature());
			yAxis.dispose();
			yAxis = null;
		}
		if (xCoordinateFeature != null) {
			xCoordinateFeature = null;
		}
		if (yCoordinateFeature != null) {
			yCoordinateFeature = null;
		}
		if(plot != null) {
			plot.dispose();
			plot = null;
		}
		
		super.dispose();
	}

}
