/*
 * Builds the main window's menus and tool bar. The workbench calls makeActions before fillMenuBar
 * and fillCoolBar, so the action fields are set once and then read by both fill methods; they are
 * null before makeActions runs. The group ids added here are the insertion points that contributed
 * items name, so removing or renaming one leaves those items without a place.
 */
package com.nortaro.s3.primary.ui;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.ui.actions.S3ActionFactory;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The File, Edit, Window and Help menus with the groups the contributions name, and the
 * retarget actions for the global handlers that the views and editors set.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{
	/**
	 * Kept as fields because the fill methods place the same action objects that makeActions
	 * created and registered.
	 */
	private IWorkbenchAction printAction;
	private IWorkbenchAction printPreviewAction;
	private IWorkbenchAction undoAction;
	private IWorkbenchAction redoAction;
	private IWorkbenchAction findAction;
	private IWorkbenchAction exitAction;
	private IWorkbenchAction preferencesAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
	{
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window)
	{
		// PRINT, UNDO, REDO and FIND create retarget actions, which stay disabled until the active
		// view or editor sets a handler for them.
		printAction = ActionFactory.PRINT.create(window);
		printPreviewAction = S3ActionFactory.PRINT_PREVIEW.create(window);
		undoAction = ActionFactory.UNDO.create(window);
		redoAction = ActionFactory.REDO.create(window);
		findAction = ActionFactory.FIND.create(window);
		exitAction = ActionFactory.QUIT.create(window);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		// register binds each action's key shortcut and has the advisor dispose it with the
		// window; an unregistered action would get no key binding.
		register(printAction);
		register(printPreviewAction);
		register(undoAction);
		register(redoAction);
		register(findAction);
		register(exitAction);
		register(preferencesAction);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar)
	{
		// The & marks the mnemonic letter; a Separator draws a line between groups once both sides
		// hold items, while a GroupMarker only names a place.
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.NEW_EXT));
		fileMenu.add(new Separator(IWorkbenchActionConstants.OPEN_EXT));
		fileMenu.add(new Separator(IPrimaryConstants.FILE_CLOSES_GROUP));
		fileMenu.add(new Separator(IPrimaryConstants.FILE_SAVES_GROUP));
		// The print actions are added after this separator, so they belong to FILE_PRINTS_GROUP
		// and appear between the saves and the exports.
		fileMenu.add(new Separator(IPrimaryConstants.FILE_PRINTS_GROUP));
		fileMenu.add(printPreviewAction);
		fileMenu.add(printAction);
		fileMenu.add(new Separator(IPrimaryConstants.FILE_EXPORTS_GROUP));
		// The additions group lies before FILE_END and the separated Exit item, so contributed
		// File items never come after Exit.
		fileMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);

		// Undo and redo sit between EDIT_START and UNDO_EXT, so items contributed to UNDO_EXT
		// follow them, just as FIND_EXT follows Find.
		MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT); //$NON-NLS-1$
		editMenu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_START));
		editMenu.add(undoAction);
		editMenu.add(redoAction);
		editMenu.add(new GroupMarker(IWorkbenchActionConstants.UNDO_EXT));
		editMenu.add(new Separator());
		editMenu.add(findAction);
		editMenu.add(new GroupMarker(IWorkbenchActionConstants.FIND_EXT));
		editMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		editMenu.add(new GroupMarker(IWorkbenchActionConstants.EDIT_END));

		// VIEWS_MENU_GROUP comes first, so items contributed to it open the Window menu above the
		// Editor Layout submenu.
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		windowMenu.add(new Separator(IPrimaryConstants.VIEWS_MENU_GROUP));
		// The submenu's id is the path that contributions use to reach its groups.
		MenuManager layoutMenu = new MenuManager("Editor &Layout", IPrimaryConstants.M_EDITOR_LAYOUT); //$NON-NLS-1$
		layoutMenu.add(new GroupMarker(IPrimaryConstants.EDITOR_LAYOUT_START));
		layoutMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(layoutMenu);
		windowMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(new Separator());
		windowMenu.add(preferencesAction);

		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		helpMenu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		helpMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		helpMenu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));

		// The order of these adds sets the order of the menus; the MB_ADDITIONS marker between
		// Edit and Window is where contributed top-level menus appear.
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
	}

	@Override
	protected void fillCoolBar(ICoolBarManager coolBar)
	{
		// FLAT draws borderless buttons and RIGHT puts each item's text to the right of its image.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		// The additions marker comes first, so items contributed to that group share this tool bar
		// with the print actions.
		toolbar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		toolbar.add(printAction);
		toolbar.add(printPreviewAction);
		// The tool bar is wrapped in a cool bar item with the id main; the additions marker after
		// it is where contributed tool bars go.
		coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
