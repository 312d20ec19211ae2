/*
 * A check-box action, bound to Ctrl+Alt+0, that turns the trace editor's zoom mode on or off and
 * keeps its own check state and tooltip in step with that editor. run sends the check state to the
 * editor and then refreshes the tooltip. setActivePage reads the mode back from each newly active
 * editor, so switching pages updates the check mark.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;

/**
 * The ZoomModeAction tells CE editor window if the plot needs to be zoomed.
 *
 */
public class ZoomModeAction extends TracePageAction {
	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ZoomModeAction_text"); 
	/**
	 * Index 0 is the tooltip used while checked and index 1 while unchecked, as picked in
	 * setToolTip.
	 */
	private static final String[] TOOLTIPS = new String[] {
						TraceViewPlugin.getResourceString("ZoomModeAction_onTooltip"),
						TraceViewPlugin.getResourceString("ZoomModeAction_offTooltip"),
	};

	/**
	 * Constructor.
	 */
	public ZoomModeAction() {
		super(DESCRIPTION, IAction.AS_CHECK_BOX);

		setDescription(DESCRIPTION);
		setAccelerator(SWT.ALT | SWT.CTRL | Action.findKeyCode("0"));

		setToolTip();
		setChecked(true);
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.zoommode"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.zoommode"));
	}
	
	protected void setToolTip() {
		setToolTipText(isChecked() ? TOOLTIPS[0] : TOOLTIPS[1]);
	}
	
	/** (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// isChecked() gives the state after the click, which is sent to the editor; the tooltip is
		// refreshed afterwards so it describes that new state.
		runActionOnEditor(isChecked());
		setToolTip();
	}
	
	protected void runActionOnEditor(boolean theMode) {
		if (theEditor == null)
			return;
		
		theEditor.setZoomMode(theMode);
	}

	public void setActivePage(IEditorPart theEditor) {
		super.setActivePage(theEditor);
		
		// With no editor the action is disabled and unchecked; otherwise only the check state is
		// synced and the enabled state is left as it was.
		if (this.theEditor == null) {
			setEnabled(false);
			setChecked(false);
		}
		else {
			setChecked(this.theEditor.isZoomMode());
		}
	}
}
