/*
 * A toolbar pulldown that lays out open editors through a fixed, static list of
 * TileOpenEditorsAction entries shown in a dynamic drop-down menu. The constructor builds the menu
 * manager around one TileEditorsMenu, and init passes the window to every action and listens to
 * the active page. Part open, close, hide and show events call update, which enables the current
 * action only while editors are open and unchecks the others. Pressing the button runs the current
 * action or cycles to the next enabled one. The menu rebuilds its items only when
 * MarkDirtyMenuListener has marked it dirty.
 */
package com.nortaro.s3.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * A pulldown for tiling and untiling the current set of open editors.
 */
public class TileEditorsPulldownAction extends Action implements IMenuCreator,
		IWorkbenchWindowPulldownDelegate2 {

	// Action for providing drop down menu button
	private MenuManager dropDownMenuMgr = null;

	/**
	 * The single dynamic contribution of dropDownMenuMgr, kept so that init can hand the window to
	 * its actions.
	 */
	private TileEditorsMenu menu = null;

	private IWorkbenchWindow window;

	/**
	 * The layout the button stands for; null until set by selectionChanged, setCurrentAction or
	 * the first run(IAction).
	 */
	private TileOpenEditorsAction currentAction;

	public TileEditorsPulldownAction() {
		super();
		createMenuManager();
	}

	/**
	 * Only open, close, hide and show events call update, since those are the events that can
	 * change how many editors the page has or shows.
	 */
	private IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference partRef) {
		}

		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		public void partClosed(IWorkbenchPartReference partRef) {
			update();
		}

		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		public void partOpened(IWorkbenchPartReference partRef) {
			update();
		}

		public void partHidden(IWorkbenchPartReference partRef) {
			update();
		}

		public void partVisible(IWorkbenchPartReference partRef) {
			update();
		}

		public void partInputChanged(IWorkbenchPartReference partRef) {
		}
	};

	/**
	 * Called again from both getMenu methods, so a manager cleared by dispose is rebuilt on the
	 * next request.
	 */
	private void createMenuManager() {
		if (dropDownMenuMgr == null) {
			dropDownMenuMgr = new MenuManager(null, // no title
					"tileTraces"); // menu id
			// set up dynamic contributions for the menu
			menu = new TileEditorsMenu(this);
			dropDownMenuMgr.add(menu);
		}
	}

	public void dispose() {
		if (dropDownMenuMgr != null) {
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
	}

	public Menu getMenu(Control theParent) {
		createMenuManager();

		return dropDownMenuMgr.createContextMenu(theParent);
	}

	/**
	 * Each action is wrapped in a new ActionContributionItem so that the cascading menu gets its
	 * own widgets rather than reusing items the manager owns; other items fill directly at index
	 * -1.
	 */
	public Menu getMenu(Menu theParent) {
		createMenuManager();

		Menu menu = new Menu(theParent);
		IContributionItem[] items = dropDownMenuMgr.getItems();
		for (int i = 0; i < items.length; i++) {
			IContributionItem item = items[i];
			if (item instanceof ActionContributionItem) {
				ActionContributionItem actionContributionItem = (ActionContributionItem) item;
				item = new ActionContributionItem(actionContributionItem.getAction());
			}
			item.fill(menu, -1);
		}

		return menu;
	}

	/**
	 * The part listener is attached to the page that is active at this point.
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
		if (menu != null) {
			menu.setWorkbenchWindow(window);
		}
		window.getActivePage().addPartListener(partListener);
	}

	/**
	 * Copies the action's icon and tooltip so that the button shows the chosen layout.
	 */
	public void setCurrentAction(TileOpenEditorsAction action) {
		this.currentAction = action;
		this.setImageDescriptor(currentAction.getImageDescriptor());
		this.setToolTipText(currentAction.getToolTipText());
		update();
	}

	/**
	 * Cycling example with 5 actions and the current one at index 3: i=1 gives 4, i=2 gives 5+...
	 * wraps to 0, and i=5 gives 3 again, which the identity check skips, so nothing runs when no
	 * other action is enabled.
	 */
	public void run(IAction action) {
		// If the current action is null, find the first enabled action
		// and select that one
		// otherwise, "cycle" to the next enabled action
		ArrayList actions = TileEditorsMenu.getActions();

		if (currentAction == null) {
			for (int i = 0; i < actions.size(); i++) {
				if (((TileOpenEditorsAction) actions.get(i)).isEnabled()) {
					currentAction = (TileOpenEditorsAction) actions.get(i);
					run();
					break;
				}
			}
		} else {
			int currentIndex = actions.indexOf(currentAction);
			for (int i = 1; i <= actions.size(); i++) {
				int traverseIndex = currentIndex + i >= actions.size() ? currentIndex
						+ i - actions.size()
						: currentIndex + i;
				if (((TileOpenEditorsAction) actions.get(traverseIndex))
						.isEnabled()) {
					TileOpenEditorsAction newAction = (TileOpenEditorsAction) actions
							.get(traverseIndex);
					// we want to change state in this case
					if (newAction != currentAction) {
						currentAction = newAction;
						run();
						break;
					}
				}
			}
		}
	}

	/**
	 * Does nothing until some action has been chosen.
	 */
	public void run() {
		if (currentAction != null) {
			currentAction.run();
		}
	}

	/**
	 * Only selections of TileOpenEditorsAction change the current action; other actions are
	 * ignored.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (action instanceof TileOpenEditorsAction) {
			currentAction = (TileOpenEditorsAction) action;
			update();
		}
	}

	/**
	 * On every call this makes the editor area visible and unchecks every other action, leaving
	 * currentAction's check state as it is.
	 */
	protected void update() {
		if (currentAction != null && window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				page.setEditorAreaVisible(true);
			}
			if (page != null) {
				int nEditors = page.getEditorReferences().length;
				// the button is enabled only when there is at-least one open editor

				currentAction.setEnabled(nEditors > 0 ? true : false);
			}

			// we need to make sure other actions are not checked
			for (int i = 0; i < TileEditorsMenu.getActions().size(); i++) {
				TileOpenEditorsAction action = (TileOpenEditorsAction) TileEditorsMenu
						.getActions().get(i);
				if (action != currentAction) {
					action.setChecked(false);
				}
			}
		}

	}

	/**
	 * Contributed menu for the TileOpenEditors actions.
	 */
	public static class TileEditorsMenu extends ContributionItem {
		// this list is static, and only contains a set number of actions
		private static ArrayList actions = new ArrayList();
		static {
			// The list is static and shared, and each TileEditorsMenu points these same action
			// objects at its own pulldown, so the last pulldown constructed receives them; the 2x1
			// and 3x1 entries pass SWT.VERTICAL as an extra argument.
			actions.add(new TileOpenEditorsAction(1, "Tile Viewers 1x1", "tile_viewers.gif",
					"tile_viewers.gif"));
			actions.add(new TileOpenEditorsAction(2, "Tile Viewers 1x2", "tileTwoEditors.gif",
					"tileTwoEditors_d.gif"));
			actions.add(new TileOpenEditorsAction(2, "Tile Viewers 2x1", "tileTwoEditors_v.gif",
					"tileTwoEditors_vd.gif", SWT.VERTICAL));
			actions.add(new TileOpenEditorsAction(3, "Tile Viewers 3x1", "tile_3x1.gif",
					"tile_3x1d.gif", SWT.VERTICAL));
			actions.add(new TileOpenEditorsAction(4, "Tile Viewers 2x2", "tileFourEditors.gif",
					"tileFourEditors_d.gif"));
		}

		/**
		 * When false, fillMenu leaves the menu empty.
		 */
		private boolean enabled = true;

		/**
		 * Package-visible so that MarkDirtyMenuListener can set it; fill rebuilds items only while
		 * it is true.
		 */
		boolean dirty = true;

		// marks the menu dirty whenever the parent menu is about to show
		private IMenuListener menuListener = new MarkDirtyMenuListener(this);

		public TileEditorsMenu(TileEditorsPulldownAction theDropDown) {
			super();

			setDropDownAction(theDropDown);
		}

		public static ArrayList getActions() {
			return actions;
		}

		private void setDropDownAction(TileEditorsPulldownAction theDropDown) {
			for (int i = 0; i < actions.size(); i++) {
				TileOpenEditorsAction action = (TileOpenEditorsAction) actions.get(i);
				action.setDropDownAction(theDropDown);
			}
		}

		/**
		 * Adds items to submenu each time opened, rather than when created. This ensures items are
		 * enabled/disabled appropriately.
		 * 
		 * @param theInnerMgr
		 */
		private void fillMenu(IContributionManager theInnerMgr) {
			// Remove all.
			theInnerMgr.removeAll();

			// add menu items
			if (enabled == true) {
				for (int i = 0; i < actions.size(); i++) {
					IAction action = (IAction) actions.get(i);
					theInnerMgr.add(action);
				}
			}
		}

		// implementation of IContributionItem methods
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Returning true makes the menu manager call fill again on rebuild rather than keep old
		 * items.
		 */
		public boolean isDynamic() {
			return true;
		}

		public boolean isDirty() {
			return dirty;
		}

		public void setEnabled(boolean theEnabledValue) {
			enabled = theEnabledValue;
		}

		/**
		 * Overridden to force dynamic menu reconstruction.
		 */
		public void fill(Menu theMenu, int theIndex) {
			// Hooks menuListener on the parent manager so that its next show marks this item
			// dirty.
			IContributionManager parent = getParent();
			if (parent instanceof MenuManager) {
				MenuManager menuManager = (MenuManager) parent;
				menuManager.addMenuListener(menuListener);
			}

			// When nothing is dirty, this call adds no items to theMenu.
			if (dirty == false) {
				return;
			}
			// Items come from a scratch manager and are placed at consecutive indexes; with
			// theIndex -1 and 5 actions, they land at 0 to 4.
			MenuManager manager = new MenuManager();
			fillMenu(manager);
			IContributionItem[] items = manager.getItems();
			if (theIndex == -1) {
				theIndex = 0;
			}
			for (int i = 0; i < items.length; i++) {
				items[i].fill(theMenu, theIndex++);
			}

			// Cleared so that a second fill before the next show does not add the items twice.
			dirty = false;
		}

		/**
		 * Each shared action receives the window through its own init.
		 */
		public void setWorkbenchWindow(IWorkbenchWindow window) {
			for (Iterator it = actions.iterator(); it.hasNext();) {
				TileOpenEditorsAction action = (TileOpenEditorsAction) it.next();
				action.init(window);
			}
		}
	}

	static class MarkDirtyMenuListener implements IMenuListener {
		private final TileEditorsPulldownAction.TileEditorsMenu menu;

		MarkDirtyMenuListener(TileEditorsPulldownAction.TileEditorsMenu menu) {
			this.menu = menu;
		}

		/**
		 * Marks both the parent manager and this item dirty, so the next show re-adds the actions
		 * with their current state.
		 */
		public void menuAboutToShow(IMenuManager manager) {
			manager.markDirty();
			menu.dirty = true;
		}
	}
}
