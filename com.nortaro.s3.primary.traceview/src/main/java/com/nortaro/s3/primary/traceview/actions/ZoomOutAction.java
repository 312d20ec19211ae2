/*
 * Push-button action, bound to Ctrl with the minus key, that asks the current trace editor to zoom
 * out. It mirrors the zoom-in action and differs only in its strings, icon, key and the editor
 * method it calls.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;

/**
 * The ZoomOutAction zooms the plot in CE editor.
 *
 */
public class ZoomOutAction extends TracePageAction {
	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ZoomOutAction_text"); 
	private static final String TOOLTIP = TraceViewPlugin.getResourceString("ZoomOutAction_tooltip");

	/**
	 * Constructor.
	 * 
	 */
	public ZoomOutAction() {
		super(DESCRIPTION, IAction.AS_PUSH_BUTTON);

		setAccelerator(SWT.CTRL|Action.findKeyCode("-"));

		setDescription(DESCRIPTION);
		setToolTip();
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.zoomout"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.zoomout"));
	}
	
	protected void setToolTip() {
		setToolTipText(TOOLTIP);
	}
	
	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		runActionOnEditor();
	}
	
	/**
	 * Without an attached editor the call is ignored, so pressing the key with no active page has
	 * no effect.
	 */
	protected void runActionOnEditor() {
		if (theEditor == null)
			return;
		
		theEditor.setZoomOut();		
	}
}
