/*
 * Contributes a "&Trace" menu and toolbar entries to the multi-page trace editor. These entries
 * are a copy-sequence action followed by the electropherogram actions. On every page switch, the
 * new page is routed to both, and the copy action is registered as the global Copy handler.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.MainTracePage;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

public class TracePageMultiPageActions extends MultiPageEditorActionBarContributor 
	{
	private CopySequenceAction copySequence;
	private ElectropherogramTracePageActions electropherogramActions = new ElectropherogramTracePageActions();
	
	public TracePageMultiPageActions()
		{
		copySequence = new CopySequenceAction();
		}


	public void contributeToMenu(IMenuManager menuManager) 
		{
		// The menu is inserted after the workbench additions group. Its own trailing additions
		// marker lets other contributors add items at its end.
		MenuManager menuMgr = new MenuManager( "&Trace", "com.nortaro.s3.primary.traceview.tracemenu" );
		menuManager.insertAfter( IWorkbenchActionConstants.MB_ADDITIONS, menuMgr );
		menuMgr.add( copySequence );
		menuMgr.add( new Separator() );
		
		electropherogramActions.contributeToMenu( menuMgr );
		menuMgr.add(new GroupMarker( IWorkbenchActionConstants.MB_ADDITIONS ));
		}


	public void contributeToToolBar(IToolBarManager toolBarManager) 
		{
		toolBarManager.add( copySequence );
		toolBarManager.add( new Separator() );
		
		electropherogramActions.contributeToToolBar( toolBarManager );
		toolBarManager.add(new GroupMarker( IWorkbenchActionConstants.MB_ADDITIONS ));
		}

	
	public void setActivePage(IEditorPart theActiveEditor)
		{
		electropherogramActions.onPageChange( theActiveEditor );
		copySequence.setActiveEditor( theActiveEditor );
		// The global Copy handler is registered again on each page change so that Copy keeps
		// reaching copySequence.
		getActionBars().setGlobalActionHandler( ActionFactory.COPY.getId(), copySequence );
		}


	public void setActiveEditor(IEditorPart part)
		{
		// Only a MainTracePage is handled: its active nested editor is treated as a page switch.
		// Any other part leaves the actions bound to the previous page.
		if ( part instanceof MainTracePage )
			{
			IEditorPart activeEditor = ((MainTracePage)part).getActiveNestedEditor();
			setActivePage(activeEditor);
			}
		}

	}
