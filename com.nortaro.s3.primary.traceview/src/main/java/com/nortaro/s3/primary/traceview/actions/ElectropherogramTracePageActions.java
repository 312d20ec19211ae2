/*
 * Creates the trace page's navigation, nudge, colour and zoom actions and keeps their target page
 * in step with the active editor. The constructor builds seven actions and stores them in the
 * actions array in a fixed order. contributeToMenu and contributeToToolBar add the same actions to
 * the main menu and the toolbar. onPageChange walks the array and either points each wrapped
 * action at the new page or clears its editor.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.EPGCommonPage;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;

public class ElectropherogramTracePageActions
{
	private ActiveColorDropDownAction activeColor;
	private NudgeRawDropDownAction nudgeRaw;
	private ZoomFullViewAction zoomFullView;
	private ZoomInAction zoomIn;
	private ZoomOutAction zoomOut;
	private TabToLabel tabToLabel;
	private TabToNextDropDownAction tabToNext;
	/**
	 * One slot per action; slot 2 holds tabToLabel itself rather than a wrapper, so loops that
	 * test for ActionContributionItem skip it.
	 */
	private IContributionItem[] actions = new IContributionItem[7];

	/**
	 * Create the group of actions for the electropherogram trace page.
	 */
	public ElectropherogramTracePageActions()
	{
		activeColor = new ActiveColorDropDownAction();
		nudgeRaw = new NudgeRawDropDownAction();
		zoomFullView = new ZoomFullViewAction();
		tabToLabel = new TabToLabel();
		tabToNext = new TabToNextDropDownAction();
		zoomIn = new ZoomInAction();
		zoomOut = new ZoomOutAction();

		actions[0] = new ActionContributionItem(activeColor);
		actions[1] = new ActionContributionItem(nudgeRaw);
		// TabToLabel is stored directly as a contribution item and is not wrapped.
		actions[2] = tabToLabel;
		actions[3] = new ActionContributionItem(tabToNext);
		actions[4] = new ActionContributionItem(zoomFullView);
		actions[5] = new ActionContributionItem(zoomIn);
		actions[6] = new ActionContributionItem(zoomOut);
	}

	/**
	 * Contribute actions to "Trace" menu added to the global ActionBarContributor.
	 * 
	 * @param traceMenu menu definition for "Trace" menu on main menu bar.
	 */
	public void contributeToMenu(IMenuManager traceMenu)
	{
		// The menu leaves out tabToLabel, which appears only on the toolbar.
		traceMenu.add(activeColor);
		traceMenu.add(new Separator());
		traceMenu.add(nudgeRaw);
		traceMenu.add(tabToNext);
		traceMenu.add(new Separator());
		traceMenu.add(zoomFullView);
		traceMenu.add(zoomIn);
		traceMenu.add(zoomOut);
	}

	/**
	 * Contribute actions to the tool bar added to the global ActionBarContributor.
	 * 
	 * @param toolBarManager the SEQA toolbar manager.
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager)
	{
		// Each entry in the active-colour action's menu list gets its own toolbar button ahead of
		// the first separator; the cast assumes every entry is an Action.
		ArrayList actionList = activeColor.menu.getActions();

		for (int i = 0; i < actionList.size(); i++)
		{
			Action action = (Action) actionList.get(i);
			toolBarManager.add(action);
		}

		toolBarManager.add(new Separator());

		toolBarManager.add(nudgeRaw);
		toolBarManager.add(tabToLabel);
		toolBarManager.add(tabToNext);

		toolBarManager.add(new Separator());

		toolBarManager.add(zoomFullView);
		toolBarManager.add(zoomIn);
		toolBarManager.add(zoomOut);
	}

	/**
	 * Switch the active page
	 */
	public void onPageChange(IEditorPart theActiveEditor)
	{
		// Any editor that is not an EPGCommonPage, null included, clears the editor of every
		// wrapped action and of every active-colour menu entry.
		if (!(theActiveEditor instanceof EPGCommonPage))
		{
			for (int i = 0; i < actions.length; i++)
			{
				if (actions[i] instanceof ActionContributionItem)
				{
					// getTraceAction casts, so every wrapped action must be a TracePageAction.
					getTraceAction((ActionContributionItem) actions[i]).resetEditor();
				}
			}

			ArrayList actionList = activeColor.menu.getActions();

			for (int i = 0; i < actionList.size(); i++)
			{
				Action action = (Action) actionList.get(i);
				((TracePageAction)action).resetEditor();;
			}

		}
		else
		{
			// On an EPGCommonPage, only the six wrapped slot actions receive the page here;
			// tabToLabel and the active-colour menu entries are not passed it in this loop.
			for (int i = 0; i < actions.length; i++)
			{
				if (actions[i] instanceof ActionContributionItem)
				{
					getTraceAction((ActionContributionItem) actions[i]).setActivePage(theActiveEditor);
				}
			}
		}
	}

	private TracePageAction getTraceAction(ActionContributionItem contributor)
	{
		// Throws ClassCastException if the wrapped action is not a TracePageAction.
		return (TracePageAction) contributor.getAction();
	}
}
