/*
 * Prints a sample's sequence, optionally with quality values, as a single PaintableSequencePane
 * inside a white, zero-margin form layout. The constructor stores the trace handle and flag, sets
 * the medium fixed-width font, then builds the pane, which receives that font at creation. On each
 * layoutChildren call the panel hands its current scale factors to the pane, has it lay itself
 * out, and insets it by small scaled margins.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.PainterPanel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class PrintedSequencePanel extends PainterPanel {

	private ISampleHandle traceHandle;
	private boolean isShowQvs = false;
	
	private PaintableSequencePane sequencePane;

	public PrintedSequencePanel(Composite theParent, IPainterResourceRegistry theRegistry, ISampleHandle theHandle, boolean isShowQvs) {
		super(theParent, theRegistry);
		
		setShowQvs(isShowQvs);
		setTraceHandle(theHandle);
		setBackground(theParent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		
		// The font must be set first because createWidgets passes getFont() to the pane's
		// constructor.
		grabResources();
		createWidgets();
	}
	
	private void createWidgets() {
		sequencePane = new PaintableSequencePane(this, SWT.NONE, getTraceHandle(), getFont(), isShowQvs());
	}
	
	@Override
	public void layoutChildren() {
		// Margins of 5 and 2 units, scaled like every other size on the page.
		int xMargin = (int)(5d*xScale);
		int yMargin = (int)(2d*yScale);
		
		// The scale is pushed before doLayout so the pane lays itself out at the current print
		// scale.
		sequencePane.setXscale(xScale);
		sequencePane.setYscale(yScale);
		sequencePane.doLayout();
		FormData data = new FormData();
		data.top = new FormAttachment(0, yMargin);
		data.left = new FormAttachment(0, xMargin);
		data.right = new FormAttachment(100, -xMargin);
		data.bottom = new FormAttachment(100, -yMargin);
		sequencePane.setLayoutData(data);
	}
	
	@Override
	public void setImageDevice(Device device) {
		super.setImageDevice(device);
	}
	
	private void grabResources() {
		Font pageFont = registry.getFont("fixed.width.medium");
		setFont(pageFont);
	}

	/**
	 * @return the traceHandle
	 */
	protected ISampleHandle getTraceHandle() {
		return traceHandle;
	}

	/**
	 * @param theHandle the traceHandle to set
	 */
	protected void setTraceHandle(ISampleHandle theHandle) {
		this.traceHandle = theHandle;
	}

	/**
	 * @return the isShowQvs
	 */
	protected boolean isShowQvs() {
		return isShowQvs;
	}

	/**
	 * @param theIsShowQvBars the isShowQvs to set
	 */
	protected void setShowQvs(boolean theIsShowQvBars) {
		this.isShowQvs = theIsShowQvBars;
	}
	
	@Override
	public void dispose() {
		// The pane is null if construction failed before createWidgets.
		if (sequencePane != null) {
			sequencePane.dispose();
		}
		
		super.dispose();
	}
}
