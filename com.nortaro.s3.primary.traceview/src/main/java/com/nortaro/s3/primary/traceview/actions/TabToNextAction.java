/*
 * Picks which kind of base the Tab key jumps to. Running an instance writes its tab type into the
 * static S3SequenceSearchModel.TAB_TYPE. If a drop-down is linked, it also makes the drop-down
 * adopt this action's tooltip and become its current action.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;

public class TabToNextAction extends TracePageAction 
	{	
	private TabToNextDropDownAction dropDown;
	
	private static String DESCRIPTION = TraceViewPlugin.getResourceString("TabToNextAction_text");
	private static String TOOLTIP = TraceViewPlugin.getResourceString("TabToNextAction_tooltip");

	private int actionTabType;

	/**
	 * Indexed by tab type, so tabType must be 0 to 5. For example, type 2 labels the action "Low
	 * QV Base".
	 */
	public static final String[] descriptionText =
		{
		"N Base",
		"Mixed Base",
		"Low QV Base",
		"Med QV Base",
		"High QV Base",
		"User Edited Base"
		};
	
	private String toolTipText;
	
	public TabToNextAction(int tabType, String imageKey) 
		{
		super(descriptionText[tabType], 32);
		// The tooltip is the shared tooltip text followed by the base description.
		toolTipText = TOOLTIP + descriptionText[tabType];
		setToolTip();
		setDescription( descriptionText[tabType] );
		setImageDescriptor( TraceImageRegistry.getImageDescriptor(imageKey) );
		
		this.actionTabType = tabType;
		}
	
	
	protected void setToolTip()
		{
		setToolTipText(toolTipText);
		}

	
	public void run()
		{
		// The value is global, so the last action run decides the tab behaviour for all trace
		// pages.
		S3SequenceSearchModel.TAB_TYPE = this.actionTabType;
		System.out.println( "Tab " + descriptionText[S3SequenceSearchModel.TAB_TYPE] );
		if ( dropDown != null )
			{
			dropDown.setToolTipText(toolTipText);
			dropDown.setCurrentAction(this);
			}
		}
	
		
	public void setDropDownAction(TabToNextDropDownAction theDropDown)
		{
		this.dropDown = theDropDown;
		}
	}
