/*
 * Defines a push-button action, bound to Ctrl with the plus key, that asks the current trace
 * editor to zoom in. Running it forwards to the editor held in the inherited theEditor field and
 * does nothing when no editor is set.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;

/**
 * The ZoomAction zooms the plot in CE editor.  Also the key assignments are wired here.
 *
 */
public class ZoomInAction extends TracePageAction {
	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ZoomInAction_text"); 
	private static final String TOOLTIP = TraceViewPlugin.getResourceString("ZoomInAction_tooltip"); 
	
	/**
	 * Constructor.
	 */
	public ZoomInAction() {
		super(DESCRIPTION, IAction.AS_PUSH_BUTTON);
		
		setAccelerator(SWT.CTRL | Action.findKeyCode("+")); 

		setDescription(DESCRIPTION);
		setToolTip();
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.zoomin"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.zoomin"));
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
	 * Returns early when no editor is attached, so the menu item or key can be used with no active
	 * page without a NullPointerException.
	 */
	protected void runActionOnEditor() {
		if (theEditor == null)
			return;
		
		theEditor.setZoomIn();
	}
}
