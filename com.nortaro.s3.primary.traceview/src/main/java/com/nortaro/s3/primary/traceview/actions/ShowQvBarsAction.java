/*
 * Toggles the display of QV bars on trace pages as a check-box action bound to Ctrl+Alt+B. The
 * editor bar calls setActivePage on each page change. That binds the page, enables the action only
 * for analysed pages that have QV data, and copies the page's own setting into showBars. Running
 * the action flips showBars, stores it as a global preference for the page type, and pushes it to
 * each visible trace editor whose active nested page shows an electropherogram.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
import com.nortaro.s3.primary.traceview.MainTracePage;
import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.TraceGlobalPrefManager;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ShowQvBarsAction extends TracePageAction 
	{		
	/**
	 * Starts true and mirrors the checked state; the tooltip and every page update are derived
	 * from it.
	 */
	private boolean showBars = true;

	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ShowQvBarsAction_text");
	private static final String[] TOOLTIPS =
		{
		TraceViewPlugin.getResourceString("ShowQvBarsAction_showTooltip"),
		TraceViewPlugin.getResourceString("ShowQvBarsAction_hideTooltip")
		};
		

	public ShowQvBarsAction()
		{		
		super(DESCRIPTION, AS_CHECK_BOX);		
		setToolTip();
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.showqvbars"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.showqvbars"));
		setChecked( showBars );
		setAccelerator(SWT.CTRL | SWT.ALT | Action.findKeyCode("B"));
		}
	

	protected void setToolTip() 
		{
		// The first tooltip is used while bars are shown and the second while they are hidden, so
		// this must run after showBars changes.
		setToolTipText( showBars ? TOOLTIPS[0] : TOOLTIPS[1] );
		}


	public final boolean isShowBars()
		{
		return showBars;
		}
	

	public void run() 
		{
		showBars = !showBars;
		// The check box is set only when it differs from the new flag, so a caller that has
		// already flipped it causes no second change.
		if ( isChecked() != showBars )
			setChecked(showBars);
		
		runActionOnEditor();
		setToolTip();
		}

	
	protected void runActionOnEditor() 
		{
		if ( theEditor == null )
			return;
		
		int pageIndex = 0;
		
		// The preference uses slot 2 for a MixedPage and slot 0 for any other page, so a toggle on
		// a MixedPage changes only slot 2.
		if ( theEditor instanceof MixedPage )
			{
	            pageIndex = 2;
			}
		else if ( theEditor instanceof ElectropherogramTracePage )
			{
	            pageIndex = 0;
			}
		TraceGlobalPrefManager.getInstance().setShowQVBars(pageIndex, showBars);
		
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorReference[] editorPart = page.getEditorReferences(); 
        for (int k=0 ; k<editorPart.length ; k++ ) 
            {
            // getPart(false) does not create editors that are not yet restored. Such references,
            // like any part that is not a MainTracePage, are skipped.
            if ( !(editorPart[k].getPart(false) instanceof MainTracePage) )
                continue;
            MainTracePage mainPage = (MainTracePage)editorPart[k].getPart(false);
            if ( mainPage.isPartVisible() )
            	{
            	IEditorPart activeEditor =  ((MainTracePage)editorPart[k].getPart(false)).getActiveNestedEditor();
            	if ( activeEditor instanceof ElectropherogramTracePage )
            		((ElectropherogramTracePage)activeEditor).setShowQvBars(showBars);
            	}
            }
		}
	
	public void setActivePage(IEditorPart editor) 
		{
		super.setActivePage(editor);	
		
		if ( theEditor != null )
			{
			if ((theEditor instanceof ElectropherogramTracePage) || (theEditor instanceof MixedPage)) 
				{
				ElectropherogramTracePage page = (ElectropherogramTracePage)theEditor;
				// The action is enabled only when the page is analysed and has QVs. Otherwise
				// showBars and the check box are forced to false, so the displayed state never
				// claims bars on a page that cannot show them.
				this.setEnabled( page.isDataAnalyzed() && page.hasQV() );
				if ( isEnabled() )
					{
					this.showBars = page.isShowQvBars();
					this.setChecked( page.isShowQvBars() );
					}
				else
					{
					this.showBars = false;
					this.setChecked( false );
					}
				}
			else
				{
				resetEditor();
				this.setChecked( false );
				}
			}
		else
			{
			this.setEnabled(false);
			this.setChecked( false );
			}
		}
	}
