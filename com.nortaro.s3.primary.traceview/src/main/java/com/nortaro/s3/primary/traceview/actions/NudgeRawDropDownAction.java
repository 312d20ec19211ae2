package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;

import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * The nudge raw action is added as a drop down button to the ToolBar.  It holds the sub
 * actions to shift the raw data left or right and to contract or expand it.
 */
public class NudgeRawDropDownAction extends TracePageAction
implements IMenuCreator, IWorkbenchWindowPulldownDelegate2 {
	/**
	 * Built lazily by createMenuManager and nulled by dispose; both getMenu methods rebuild it
	 * when needed.
	 */
	private MenuManager dropDownMenuMgr = null;
	private NudgeRawMenu menu = null;
	private NudgeRawAction currentAction = null;

	/* <p>
	 *  Constructor for the nudge raw action contribution.  This action
	 *  is its own menu creator so clients can use 
	 *  both the button and the menu.
	 */
	public NudgeRawDropDownAction() {
		super(TraceViewPlugin.getResourceString("NudgeRawDropDownAction_text"));
		this.setToolTipText(TraceViewPlugin.getResourceString("NudgeRawDropDownAction_text"));
		// Also makes the first shared nudge action current, so run() has a target from
		// construction on.
		createMenuManager();
		this.setMenuCreator(this);
	}

	/**
	 * Do some initialization.  Create the Menu manager that manages and populates the 
	 * menu.
	 */
	protected void createMenuManager() {
		if (dropDownMenuMgr == null) {
			dropDownMenuMgr = new MenuManager();
			menu = new NudgeRawMenu(this);
			dropDownMenuMgr.add(menu);
			// The first shared action, shift left, becomes the default action of the button.
			setCurrentAction((NudgeRawAction)menu.getActions().get(0));
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose() {
		if (dropDownMenuMgr != null) {
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control theParent) {
		createMenuManager();
		return dropDownMenuMgr.createContextMenu(theParent);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu theParent) {
		createMenuManager();
		// Forces NudgeRawMenu.fill to add its items to the new menu instead of returning early.
		this.menu.dirty = true;
		Menu menu = new Menu(theParent);
		IContributionItem[] items = dropDownMenuMgr.getItems();
		for (int i = 0; i < items.length; i++) {
			Object o = items[i];
			if (items[i] instanceof ActionContributionItem) {
				// A fresh ActionContributionItem per menu, because one item keeps a single widget
				// and cannot be filled into two menus.
				o = new ActionContributionItem(((ActionContributionItem)items[i]).getAction());
			}
			((IContributionItem)o).fill(menu, -1);
		}
		return menu;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow theWindow) {

	}

	/** 
	 * If the action is enabled the method run.  This triggers the nudge raw action on the
	 * active MixedPage.
	 */
	public void run() {
		// Runs the action last passed to setCurrentAction; it is set in the constructor, so it is
		// not null afterwards.
		currentAction.run();
	}
	
	/**
	 * Set the current nudge action.  This is called when a nudge action is run 
	 * from the menu.  It is used when the drop down is pressed.
	 */
	public void setCurrentAction(NudgeRawAction theAction) {
		currentAction = theAction;
		// The button image and tooltip follow the chosen nudge action.
		setImageDescriptor(currentAction.getImageDescriptor());
		setToolTipText(currentAction.getToolTipText());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction theAction) {
		// noop
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction theAction, ISelection theSelection) {
		// noop
	}

	/* (non-Javadoc)
	 * @see TracePageAction#setActivePage(IEditorPart)
	 */
	public void setActivePage(IEditorPart theTargetEditor) {
		super.setActivePage(theTargetEditor);
		
		// theEditor is read after super.setActivePage, so the super call must come first. A null
		// editor leaves the menu and its actions as they were.
		if (theEditor == null){
			return;
		}
		
		// Even if the editor is invalid the menu may need to be set.
		if (theEditor instanceof MixedPage){
			MixedPage page = (MixedPage)theEditor;
			setEnabled(page.isDataAnalyzed());
			menu.setEnabled(page.isDataAnalyzed());
			menu.setActivePage(theEditor);
		} else {
			// Only the menu is disabled here; the nudge actions keep the page they were given
			// before.
			menu.setEnabled(false);
			this.resetEditor();
		}
	}
	
	/*
	 * Dynamic contribution item holding the nudge raw actions shared by all drop downs.
	 */
	public static class NudgeRawMenu extends ContributionItem
	{
		/**
		 * Static, so the four actions are shared by every drop-down. Each new NudgeRawMenu points
		 * all of them at its own drop-down, so the last one built receives setCurrentAction calls.
		 */
		private static ArrayList dataActions = new ArrayList();		
		
		private boolean enabled = true;
		boolean dirty = true;
		
		/**
		 * Marks the item dirty whenever the owning menu is about to show, so the next fill adds
		 * the actions again.
		 */
		private IMenuListener menuListener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				manager.markDirty();
				dirty = true;
			}
		};

		static {
			dataActions.add(new NudgeRawAction(null, NudgeRawAction.SHIFT_LEFT));
			dataActions.add(new NudgeRawAction(null, NudgeRawAction.SHIFT_RIGHT));
			dataActions.add(new NudgeRawAction(null, NudgeRawAction.CONTRACT));
			dataActions.add(new NudgeRawAction(null, NudgeRawAction.EXPAND));
		}
		
		public NudgeRawMenu(NudgeRawDropDownAction theDropDown)
		{
			setDropDownAction(theDropDown);
		}
		
		private void setDropDownAction(NudgeRawDropDownAction theDropDown){
			for(int i=0;i<dataActions.size();i++)
			{
				NudgeRawAction action = (NudgeRawAction)dataActions.get(i);	
				action.setDropDownAction(theDropDown);
			}
		}
		
		/*
		 * Add all of the actions to the given manager.
		 */

		private void fillMenu(IContributionManager theInnerMgr)
		{
			// Adds every action regardless of the enabled flag.
			theInnerMgr.removeAll();

			for(int i=0;i<dataActions.size();i++)
			{
				NudgeRawAction action = (NudgeRawAction)dataActions.get(i);
				theInnerMgr.add(action);
			}
		}

		public boolean isEnabled()
		{
			return enabled;
		}
		
		public boolean isDynamic() {
			return true;
		}
		
		public boolean isDirty() {
			return dirty;
		}
		
		public void setEnabled(boolean theEnabledValue)
		{
			enabled = theEnabledValue;
		}
		
		public void fill(Menu theMenu, int theIndex)
		{
			// Add the listener now that we are ready to process it.
			if (getParent() instanceof MenuManager)
			{
				((MenuManager)getParent()).addMenuListener(menuListener);
			}

			// If had no need to proccess this menu then bail.
			if (dirty == false)
			{
				// When not dirty nothing is added to theMenu.
				return;
			}

			// If we are dirty and need to proccess it then
			// it is time to show it.
			MenuManager manager = new MenuManager();
			fillMenu(manager);
			IContributionItem [] items = manager.getItems();

			// -1 becomes 0, so items are inserted from the top in list order, e.g. the four
			// actions at indexes 0, 1, 2 and 3.
			if (theIndex == -1) theIndex = 0;

			for(int i=0;i<items.length;i++)
			{
				items[i].fill(theMenu,theIndex++);
			}

			dirty = false;
		}
		
		public void setActivePage(IEditorPart thePart)
		{
			for(int i=0;i<dataActions.size();i++)
			{
				NudgeRawAction action = (NudgeRawAction)dataActions.get(i);
				// All shared actions follow the page given last, whichever drop-down passed it.
				action.setActivePage(thePart);
			}
		}
		
		public ArrayList getActions()
		{
			// Returns the live static list, not a copy; changes reach every drop-down.
			return dataActions;
		}
		
	}
}
