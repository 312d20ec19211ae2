package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.EPGCommonPage;
import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
import com.nortaro.s3.primary.traceview.MainTracePage;
import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.RawPage;
import com.nortaro.s3.primary.traceview.TraceGlobalPrefManager;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;

/**
 * Action to set the active colors on the TraceViewPlugin.
 */
public class ActiveColorDropDownAction extends TracePageAction implements IMenuCreator, IWorkbenchWindowPulldownDelegate2 {

    /** Drop down menu manager */
    protected MenuManager dropDownMenuMgr = null;
    /** Menu manager for this drop down menu */
    protected ActiveColorMenu menu = null;
    private ActiveColorAction currentAction = null;

    /**
     * Constructor
     */
    public ActiveColorDropDownAction() {
        super(TraceViewPlugin.getResourceString("ActiveColorDropDownAction_text"));

        // Built before the menu creator is registered, so getMenu finds a manager from the start.
        createMenuManager();
        this.setMenuCreator(this);
        this.setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.allcolors"));
        this.setToolTipText(TraceViewPlugin.getResourceString("ActiveColorDropDownAction_text"));
    }

    // ----- DROPDOWN MENU METHODS -----

    /**
     * Create the drop down menu manager
     */
    protected void createMenuManager() {
        // After dispose the manager is null, and this builds a fresh manager with a new
        // ActiveColorMenu.
        if (this.dropDownMenuMgr == null) {
            this.dropDownMenuMgr = new MenuManager();
            this.menu = new ActiveColorMenu(this);
            this.dropDownMenuMgr.add(this.menu);
        }
    }

    /**
     * Add the given menu to a new drop down menu manager, if none exists yet
     *
     * @param theMenu
     */
    protected void addMenu(ActiveColorMenu theMenu) {
        // Acts only when no manager exists. Otherwise theMenu is ignored.
        if (this.dropDownMenuMgr == null) {
            this.dropDownMenuMgr = new MenuManager();
            this.dropDownMenuMgr.add(theMenu);
        }
    }

    /**
     * This is called when this action has been disposed of
     */
    public void dispose() {
        // Only the manager is released. The static actions in ActiveColorMenu stay alive and
        // shared.
        if (this.dropDownMenuMgr != null) {
            this.dropDownMenuMgr.dispose();
            this.dropDownMenuMgr = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Menu getMenu(Control theParent) {
        // Recreates the manager if dispose has already run.
        this.createMenuManager();
        return this.dropDownMenuMgr.createContextMenu(theParent);
    }

    /**
     * {@inheritDoc}
     */
    public Menu getMenu(Menu theParent) {
        this.createMenuManager();
        // Each call builds a new, empty Menu, so the ActiveColorMenu must refill rather than skip
        // as clean.
        this.menu.dirty = true;
        Menu menu = new Menu(theParent);

        IContributionItem[] items = this.dropDownMenuMgr.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            if (item instanceof ActionContributionItem) {
                // A new ActionContributionItem wraps the same action, so this menu gets its own
                // item and the manager's item is not filled into two menus.
                item = new ActionContributionItem(((ActionContributionItem)item).getAction());
            }
            item.fill(menu, -1);
        }
        return menu;
    }

    /**
     * No-op.
     * {@inheritDoc}
     */
    public void init(IWorkbenchWindow window) {
		/* just a stub */
	}

    /**
     * This is when the top half of the drop down button is pressed, which is a
     * no-op
     *
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // this is a no-op
    }

	/**
	 * Set the color for the active editor. 
	 */
	public void setEditorActiveColor() {
		if (!(theEditor == null)) {
			// Get the page type of the currently executed action
			int pageIndex = 0;
			// MixedPage is tested before ElectropherogramTracePage because MixedPage extends it.
			// Swapping the two tests would store mixed-page colours under index 0.
			if (theEditor instanceof MixedPage)
				pageIndex = 2;
			else if (theEditor instanceof ElectropherogramTracePage)
				pageIndex = 0;
			else if (theEditor instanceof RawPage)
				pageIndex = 1;
			
			// The manager takes the flags in C, A, G, T order.
			TraceGlobalPrefManager.getInstance().setActiveColors(pageIndex, 
					menu.isNtCActionSelected(), menu.isNtAActionSelected(),
					menu.isNtGActionSelected(), menu.isNtTActionSelected());
			// Now apply the colors to the active nested editor of every
			// visible trace page
			IWorkbenchPage page = 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

            // Needs an active workbench window and page. Only editors already instantiated are
            // touched, because getEditor(false) returns null for the rest.
            IEditorReference[] editorPart = page.getEditorReferences();
            MainTracePage mainPage;
            for( int k = 0; k < editorPart.length; k++) {
				IEditorPart part = editorPart[k].getEditor(false);
				if (!(part instanceof MainTracePage))
					continue;
				mainPage = (MainTracePage)part;
				// Only the nested editor currently shown is recoloured. The raw and mixed pages
				// pick up the stored preference when they are next activated.
				if (mainPage.isPartVisible() && mainPage.getActiveNestedEditor() instanceof EPGCommonPage)
				{
					IEditorPart activeEditor = mainPage.getActiveNestedEditor();
					((EPGCommonPage)activeEditor).setActiveColors(
						menu.isNtCActionSelected(), menu.isNtAActionSelected(),
						menu.isNtGActionSelected(), menu.isNtTActionSelected());
				}
            }
		}
	}
	
	/**
	 * No-op.
	 * {@inheritDoc}
     */
    public void run(IAction action) { /* blank for now */ }

    /**
     * No-op.
     * {@inheritDoc}
     */
    public void selectionChanged(IAction action, ISelection selection) { /* blank for now */ }

    /**
     * Get the menu of this action
     *
     * @return the menu of this action
     */
    protected ActiveColorMenu getMenu() {
        return this.menu;
    }

    /**
     * Set the active page--overrides TracePageAction method
     *
     * @param thePart  the newly active editor; its active color status is
     * 					copied into the menu
     */
    @Override
    public void setActivePage(IEditorPart thePart) {
        // The base class records the editor first, then the menu's actions receive it, and the
        // menu's enabled state then follows this action's.
        super.setActivePage(thePart);
        this.menu.setActivePage(thePart);

        this.menu.setEnabled(isEnabled());
        // this is a check to ensure proper settings
        if (!(theEditor == null)) {
			// The check marks are copied from the newly active editor, so the menu reflects that
			// page rather than the previously active one.
			menu.setNtAActionSelected(theEditor.isColorShowA());
			menu.setNtCActionSelected(theEditor.isColorShowC());
			menu.setNtGActionSelected(theEditor.isColorShowG());
			menu.setNtTActionSelected(theEditor.isColorShowT());

        }
    }

    /**
     * Drop-down contents: the A, C, G, T toggles, a separator, then the QV bar and QV number
     * toggles.
     */
    public static class ActiveColorMenu extends ContributionItem {

        /**
         * List of TracePageActions, which contain A, C, G, T of NT_BASE-,
         * defined below
         */
        private ArrayList colorActions = new ArrayList();
        /** If enabled, the menu items are filled in */
        private boolean enabled = true;
        /**
         * Package-visible so the drop-down can force a refill.
         */
        boolean dirty = true;
        private IMenuListener menuListener = new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // Every time the menu opens, both the manager and this item are marked dirty, so
                // fill rebuilds the entries.
                manager.markDirty();
                ActiveColorMenu.this.dirty = true;
            }
        };

        /**
         * These actions are static and shared by every ActiveColorMenu. Their checked state is
         * therefore common to all menus, and the most recently built drop-down becomes their
         * drop-down action.
         */
        protected static ActiveColorAction ntCAction;
        protected static ActiveColorAction ntAAction = new ActiveColorAction(null, ActiveColorAction.NT_BASE_A);
        protected static ActiveColorAction ntGAction;
        protected static ActiveColorAction ntTAction;
        
        protected static ShowQvBarsAction qvBarAction;
        protected static ShowQvsAction qvAction;

        static {
            ntCAction = new ActiveColorAction(null, ActiveColorAction.NT_BASE_C);
            ntGAction = new ActiveColorAction(null, ActiveColorAction.NT_BASE_G);
            ntTAction = new ActiveColorAction(null, ActiveColorAction.NT_BASE_T);
            qvBarAction = new ShowQvBarsAction();
            qvAction = new ShowQvsAction();
        }

        /**
         * Constructor
         *
         * @param theDropDown  drop down action the color actions report to
         */
        public ActiveColorMenu(ActiveColorDropDownAction theDropDown) {
            super();
            setColorActions();
            setDropDownAction(theDropDown);
        }

        /**
         * Set up the color actions in A, C, G, T order
         */
        private void setColorActions() {
    		// Fixed A, C, G, T order. It sets both the menu entry order and the order returned by
    		// getActions.
    		colorActions.add(ntAAction);
    		colorActions.add(ntCAction);
    		colorActions.add(ntGAction);
    		colorActions.add(ntTAction);
        }

        /**
         * Set the drop down action associated with this menu
         *
         * @param theDropDown  drop down action with the associated actions with
         * 						all of the buttons
         */
        protected void setDropDownAction(ActiveColorDropDownAction theDropDown) {
            // Only the four colour actions get the drop-down. The QV actions do not.
            for (int i = 0; i < this.colorActions.size(); i++) {
                ActiveColorAction action = (ActiveColorAction)this.colorActions.get(i);
                action.setDropDownAction(theDropDown);
            }
        }

        /**
         * Populates the drop down menu list with the actions
         *
         * @param theInnerMgr  menu manager, contains the drop down menu
         */
        private void fillMenu(IContributionManager theInnerMgr) {
            // Cleared first so repeated fills do not duplicate entries. When the menu is disabled
            // the manager stays empty.
            theInnerMgr.removeAll();
            if (this.enabled) {
                for (int i = 0; i < this.colorActions.size(); i++) {
                    IAction action = (ActiveColorAction)this.colorActions.get(i);
                    theInnerMgr.add(action);
                }
                theInnerMgr.add(new Separator()); // separates the two halves of the list
                theInnerMgr.add(qvBarAction);	//Toggles QV bars on the editor
                theInnerMgr.add(qvAction);	//Toggles QV numbers on the editor
            }
        }

        /**
         * If enabled, the menu is filled with its actions.
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * This is always dynamic, which is to make sure that any changes in
         * the underlying editor points are reflected in displays
         * {@inheritDoc}
         */
        public boolean isDynamic() {
            return true;
        }

        /**
         * If true, then the contents have changed and need to be re-evaluated
         * {@inheritDoc}
         */
        public boolean isDirty() {
            return this.dirty;
        }

        /**
         * Set the enabled value of this item. If true, then draws all the
         * icons
         *
         * @param theEnabledValue  if true, then allow all the icons to be
         * 						 drawn
         */
        public void setEnabled(boolean theEnabledValue) {
            this.enabled = theEnabledValue;
        }

        // ----------------------------------------------
        /**
         * Fills the menu with the A, C, G, T color actions, a separator and
         * the QV bar and QV number actions, when the contents are dirty.
         *
         * @param theMenu  the menu that gets put into a Menu manager
         * @param theIndex  the index to place into
         * {@inheritDoc}
         */
        @Override
        public void fill(Menu theMenu, int theIndex) {
            // make sure the menu goes down and lets the menu listener
            // catch any changes in menu options
            if (getParent() instanceof MenuManager) {
                ((MenuManager)getParent()).addMenuListener(this.menuListener);
            }

            // only when the dirty bit is set to true should changes be done
            if (!this.dirty) {
                // A clean menu keeps the entries it already holds.
                return;
            }
            // otherwise always start with 0 as the place to place first
            // menu item
            MenuManager manager = new MenuManager();
            fillMenu(manager);
            IContributionItem[] items = manager.getItems();
            // -1 becomes 0, so entries are inserted at the top. The seven entries (four colours, a
            // separator, two QV toggles) take positions 0 to 6.
            if (theIndex == -1) {
                theIndex = 0;
            }
            for (int i = 0; i < items.length; i++) {
                items[i].fill(theMenu, theIndex++);
            }

            // Later fills skip until the menu listener or getMenu(Menu) marks the menu dirty
            // again.
            this.dirty = false;
        }

        // -----------------------------------------------------------------

        /**
         * Send the editor selected to all the color actions and the QV
         * actions.
         *
         * @param thePart  the editor selected
         */
        public void setActivePage(IEditorPart thePart) {
        	// All four colour actions and both QV actions follow the same editor.
        	Iterator i = this.colorActions.iterator();
            while (i.hasNext()) {
                TracePageAction action = (TracePageAction)i.next();
                action.setActivePage(thePart);
            }
            // send the menu items with this 
            qvBarAction.setActivePage(thePart);
            qvAction.setActivePage(thePart);

        }

        /**
         * Just send back the entire list--for reference from the
         * TraceToolBar--used to store references to the editor 
         * @return  see above
         */
        public ArrayList getActions() {
            // A new list on each call, so callers can change it without altering colorActions.
            ArrayList list = new ArrayList();
            list.addAll(this.colorActions);	//A, C, G, & T actions
			list.add(qvBarAction);	//quality histograms
			list.add(qvAction);		//quality value numbers
            return list;
        }
        
        
        // ----- determine which buttons are pressed or not --------

        /**
         * Indicates if this action is checked
         *
         * @return true if this nt base is selected
         */
		public boolean isNtCActionSelected() {
			// Reads the shared static action, so every menu instance returns the same answer.
			return ntCAction.isChecked();
		}
        /**
         * Indicates if this action is checked
         *
         * @return true if this nt base is selected
         */
		public boolean isNtAActionSelected() {
			return ntAAction.isChecked();
		}
        /**
         * Indicates if this action is checked
         *
         * @return true if this nt base is selected
         */
		public boolean isNtGActionSelected() {
			return ntGAction.isChecked();
		}
        /**
         * Indicates if this action is checked
         *
         * @return true if this nt base is selected
         */
		public boolean isNtTActionSelected() {
			return ntTAction.isChecked();
		}

        /**
         * Set this action to checked
         */
		public void setNtAActionSelected(boolean b) {
			// Sets the shared action, and the change shows in every menu.
			ntAAction.setChecked(b);
		}
        /**
         * Set this action to checked
         */
		public void setNtCActionSelected(boolean b){
			ntCAction.setChecked(b);
		}
        /**
         * Set this action to checked
         */
		public void setNtGActionSelected(boolean b){
			ntGAction.setChecked(b);
		}
        /**
         * Set this action to checked
         */
		public void setNtTActionSelected(boolean b){
			ntTAction.setChecked(b);
		}
    }
}
