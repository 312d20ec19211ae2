/*
 * Performs one nudge of a MixedPage's raw data: shift left, shift right, contract or expand. The
 * index passed to the constructor picks the label, icon and accelerator from three parallel static
 * arrays. run passes that same index to MixedPage.nudgeRawData. Each run first tells the owning
 * drop-down to remember this action, so the drop-down's button repeats the last nudge used.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;

public class NudgeRawAction extends TracePageAction {
	
	private int nudgeAction;
	private NudgeRawDropDownAction dropDown;
	
	  /**
	   * These constants double as indexes into the three arrays below, so their order must match
	   * the arrays' order.
	   */
	  public static final int SHIFT_LEFT = 0;
	  public static final int SHIFT_RIGHT = 1;
	  public static final int CONTRACT = 2;
	  public static final int EXPAND = 3;
	
	protected static String[] actionDescriptions = new String[] {
		TraceViewPlugin.getResourceString("NudgeRawAction_shiftLeftText"),
		TraceViewPlugin.getResourceString("NudgeRawAction_shiftRightText"),
		TraceViewPlugin.getResourceString("NudgeRawAction_contractText"),
        TraceViewPlugin.getResourceString("NudgeRawAction_expandText")
	};
	
	protected static String[] actionIcons = new String[] {
		"sampleview.shiftleft",
		"sampleview.shiftright",
		"sampleview.contract",
		"sampleview.expand"
	};
	
	/**
	 * Alt+Shift with the arrows shifts the data; Ctrl+Shift with the arrows contracts or expands
	 * it.
	 */
	protected static int[] accelerators = new int[] {
		SWT.ALT | SWT.SHIFT | SWT.ARROW_LEFT,
		SWT.ALT | SWT.SHIFT | SWT.ARROW_RIGHT,
		SWT.CTRL | SWT.SHIFT | SWT.ARROW_LEFT,
		SWT.CTRL | SWT.SHIFT | SWT.ARROW_RIGHT
	};

	public NudgeRawAction(NudgeRawDropDownAction dropDown, int nudgeAction) {
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		super(actionDescriptions[nudgeAction]);
		this.dropDown = dropDown;
		this.nudgeAction = nudgeAction;
		setDescription(NudgeRawAction.actionDescriptions[nudgeAction]);
		setToolTipText(NudgeRawAction.actionDescriptions[nudgeAction]);
		setImageDescriptor(TraceImageRegistry.getImageDescriptor(actionIcons[nudgeAction]));
		setAccelerator(accelerators[nudgeAction]);
	}

	/**
	 * @see TracePageAction#setActivePage(IEditorPart)
	 */
	public void setActivePage(IEditorPart theEditor) {
		super.setActivePage(theEditor);
		// The drop-down's enablement is set along with this action's, so the action updated last
		// decides the drop-down's state.
		if (theEditor instanceof MixedPage){
			MixedPage page = (MixedPage)theEditor;
			// Enabled only when the sample data has been analyzed.
			setEnabled(page.isDataAnalyzed());
			dropDown.setEnabled(page.isDataAnalyzed());
		} else {
			setEnabled(false);
			dropDown.setEnabled(false);
		}
	}

	/**
	 * If the action is enabled the method run.  This triggers the nudge raw action on the
	 * active MixedPage.
	 */
	public void run() {
		if (dropDown != null) {
			// Recorded before the editor check, so the drop-down's icon and tooltip switch to this
			// action even when no page is set.
			dropDown.setCurrentAction(this);
		}

		if (theEditor == null){
			return;
		}		
		
		// The cast relies on setActivePage, which disables the action for any page that is not a
		// MixedPage.
		MixedPage page = (MixedPage)theEditor;
		page.nudgeRawData(nudgeAction);
	}
	
	public void setDropDownAction(NudgeRawDropDownAction theDropDown) {
		this.dropDown = theDropDown;
	}
}
