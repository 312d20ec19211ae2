/*
 * Push-button action, bound to Ctrl+0, that asks the bound trace page to zoom out to its full
 * view.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class ZoomFullViewAction extends TracePageAction
	{
	
	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ZoomFullViewAction_text");
	private static final String TOOLTIP = TraceViewPlugin.getResourceString("ZoomFullViewAction_tooltip");

	public ZoomFullViewAction()
		{					 
		super(DESCRIPTION, Action.AS_PUSH_BUTTON);
				
		setAccelerator(SWT.CTRL | Action.findKeyCode("0"));
		setDescription(DESCRIPTION);		
		setToolTip();
		
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.zoomfullview"));
		setDisabledImageDescriptor( TraceImageRegistry.getDisabledImageDescriptor("sampleview.zoomfullview") );
		}


	
	protected void setToolTip()
		{
		setToolTipText( TOOLTIP );
		}
	
	
	public void run()
		{
		runActionOnEditor();
		}
	
	
	protected void runActionOnEditor()
		{
		// Nothing happens until setActivePage has bound a page. When it finds no page or no
		// electropherogram panel, theEditor is null and the action is disabled.
		if ( theEditor == null )
			return;
		
		// The zoom itself is done by the page; the action only passes true.
		theEditor.setZoomFullView(true);
		this.setChecked(false);
		}
	}
