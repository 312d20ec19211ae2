package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.EPGCommonPage;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

public class TracePageAction extends Action 
	{
	protected EPGCommonPage theEditor;
	
    /**
     * Create an action with null text and its style set to AS_PUSH_BUTTON.
     */
    public TracePageAction() 
    	{
        super();
    	}

    /**
     * Create an action with the given text label and its style
     * set to AS_PUSH_BUTTON.
     */
    public TracePageAction(String text) 
    	{
        super(text);
    	}

    /**
     * Create an action with a text label and the given style.
     */
    public TracePageAction(String text, int style) 
    	{
        super(text, style);
    	}	
    
    
	public void setActivePage(IEditorPart theTargetEditor)
		{
		// A non-null editor that is not an EPGCommonPage throws ClassCastException here; an editor
		// without a panel is treated like no editor.
		if ( (theTargetEditor == null ) || ((EPGCommonPage)theTargetEditor).getElectropherogramPanel() == null )
			{
			resetEditor();
			return;
			}

		// theEditor is set and the action enabled only for an editor that has a panel.
		this.theEditor = (EPGCommonPage)theTargetEditor;
		this.setEnabled(true);
		}
	
	
	public void resetEditor()
		{
		theEditor = null;
		this.setEnabled(false);
		}

	}
