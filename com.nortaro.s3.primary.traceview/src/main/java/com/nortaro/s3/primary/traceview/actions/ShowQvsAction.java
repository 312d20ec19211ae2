/*
 * Toggles QV numbers on trace pages as a check-box action bound to Ctrl+Alt+V; it starts off. Page
 * changes reach setActivePage, which binds the page, enables the action only when the page is
 * analysed and has QV data, and adopts that page's current setting. Running the action flips
 * showQvs, records it through setShowQVnumbers for the page type, then walks the open editors and
 * applies it to each visible MainTracePage whose active nested page is an
 * ElectropherogramTracePage.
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

public class ShowQvsAction extends TracePageAction 
	{		
	private boolean showQvs = false;		// Default value is false.
	
	private static final String DESCRIPTION = TraceViewPlugin.getResourceString("ShowQvsAction_text");
	private static final String[] TOOLTIPS =
		{
		TraceViewPlugin.getResourceString("ShowQvsAction_showTooltip"),
		TraceViewPlugin.getResourceString("ShowQvsAction_hideTooltip")
		};
	
	public ShowQvsAction()
		{		
		super(DESCRIPTION, AS_CHECK_BOX);
		setToolTip();
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.showqvs"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.showqvs"));
		setChecked( showQvs );
		setAccelerator(SWT.CTRL | SWT.ALT | Action.findKeyCode("V"));
		}


	protected void setToolTip() 
		{
		// The tooltip must be refreshed after showQvs changes, which is why run calls this last.
		setToolTipText( showQvs ? TOOLTIPS[0] : TOOLTIPS[1] );
		}


	protected final boolean isShowQvs()
		{
		return showQvs;
		}


	public void run() 
		{
		showQvs = !showQvs;
		// The check box is updated only if it disagrees with the new flag. This keeps accelerator
		// runs and menu clicks in the same state.
		if ( isChecked() != showQvs )
			setChecked(showQvs);
		
		runActionOnEditor();
		setToolTip();
		}

	
	protected void runActionOnEditor() 
		{
		if ( theEditor == null )
			return;

		int pageIndex = 0;
		// A MixedPage writes preference slot 2; an ElectropherogramTracePage, or any other page,
		// writes slot 0.
		if ( theEditor instanceof MixedPage )
			{
            pageIndex = 2;
			}
		else if ( theEditor instanceof ElectropherogramTracePage )
			{
	        pageIndex = 0;
			}
		TraceGlobalPrefManager.getInstance().setShowQVnumbers(pageIndex, showQvs);

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorReference[] editorPart = page.getEditorReferences(); 
        // Only editors already instantiated are seen, because getPart(false) gives no part for
        // unrestored ones. Hidden MainTracePages keep their old setting.
        for (int k=0 ; k<editorPart.length ; k++ ) 
            {
            if ( !(editorPart[k].getPart(false) instanceof MainTracePage) )
                continue;
            MainTracePage mainPage = (MainTracePage)editorPart[k].getPart(false);
            if ( mainPage.isPartVisible() )
            	{
            	IEditorPart activeEditor =  ((MainTracePage)editorPart[k].getPart(false)).getActiveNestedEditor();
            	if ( activeEditor instanceof ElectropherogramTracePage )
            		((ElectropherogramTracePage)activeEditor).setShowQvNumbers( showQvs );
            	}
            }

		}
	
	
	public void setActivePage(IEditorPart editor) 
		{
		super.setActivePage(editor);
		// When no page could be bound, super has already disabled the action, and showQvs and the
		// checked state are left as they were.
		if ( theEditor != null )
			{
			if ((theEditor instanceof ElectropherogramTracePage) || (theEditor instanceof MixedPage)) 
				{
				ElectropherogramTracePage page = (ElectropherogramTracePage)theEditor;
				// For a page without analysed data or without QVs, the action is disabled and both
				// showQvs and the check box are reset to false.
				this.setEnabled( page.isDataAnalyzed() && page.hasQV() );
				if ( isEnabled() )
					{
					this.showQvs = page.isShowQvs();
					this.setChecked( page.isShowQvs() );
					}
				else
					{
					this.showQvs = false;
					this.setChecked( false );
					}
				}
			else
				{
				resetEditor();
				this.setChecked( false );
				}
			}
		}


	@Override
	public void setEnabled(boolean enabled) 
		{
		super.setEnabled( enabled );
		}
	
	}
