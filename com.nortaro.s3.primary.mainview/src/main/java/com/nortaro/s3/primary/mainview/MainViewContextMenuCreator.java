package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.primary.model.IContextMenuOwner;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

public class MainViewContextMenuCreator {

		private IContextMenuOwner owner;

		protected MenuManager menuMgr;
		private Action[] viewActions;

		public MainViewContextMenuCreator(IContextMenuOwner owner) {
			menuMgr = new MenuManager();
			this.owner = owner;
			// ok so add the context menu
			menuMgr.setRemoveAllWhenShown(true);
			// Because remove-all-when-shown is set, the menu is cleared and refilled on every
			// show, so actions given later through setViewActions are picked up.
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					fillContextMenu(manager);
				}
			});

			// owner.getControl() must already exist when this constructor runs.
			createContextMenu();
		}

		public void dispose() {
			menuMgr.dispose();
		}

		private void createContextMenu() {
			Menu menu = menuMgr.createContextMenu(owner.getControl());
			owner.getControl().setMenu(menu);
		}

		public void setViewActions(Action[] viewActions) {
			this.viewActions = viewActions;
		}

		private void fillContextMenu(IMenuManager manager) {

			// setViewActions must be called before the menu first shows; a null array throws here.
			for (int i = 0; i < viewActions.length; i++)
				manager.add(viewActions[i]);

			// These named groups let other contributions insert items by id. Separators draw a
			// line, while group markers do not.
			manager.add(new Separator("opens"));
			manager.add(new Separator("imports"));
			manager.add(new GroupMarker("exports"));
			manager.add(new Separator("selects"));
			manager.add(new Separator("deletes"));
			manager.add(new GroupMarker("additions"));

		}
	}
