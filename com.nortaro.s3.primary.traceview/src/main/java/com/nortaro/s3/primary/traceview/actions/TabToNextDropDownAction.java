package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.EPGCommonPage;
import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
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
 * This class provides the ability to hold logically related (or
 * related by a theme) actions and combine themselves into a
 * single toolbar drop down action.
 */
public class TabToNextDropDownAction extends TracePageAction implements 
		IWorkbenchWindowPulldownDelegate2, IMenuCreator 
	{
	private MenuManager dropDownMenuMgr = null;
	private TabToNextMenu menu = null;
	private TabToNextAction currentAction = null;

	/**
	 * Plain text, unlike the tooltip, which comes from the resource bundle.
	 */
	private static String MENU_DESC = "Set Tab Key to:";


	/**
	 * Default constructor to hold the list of tab to next base
	 * actions.
	 */
	public TabToNextDropDownAction()
		{
		super(MENU_DESC);										// Not radio button (default)
		setToolTipText(TraceViewPlugin.getResourceString("TabToNextAction_tooltip"));
		
		// Also registers the menu creator and makes the first tab action current.
		createMenuManager();
		}

	
	/**
	 * The createMenuManager method creates the menu manager to
	 * hold the menu items.
	 */
	private void createMenuManager() 
		{
		if (dropDownMenuMgr == null) 
			{
			dropDownMenuMgr = new MenuManager("tab", "tab");
			menu = new TabToNextMenu(this);
			dropDownMenuMgr.add(menu);
			setMenuCreator(this);
			
			// The first list entry becomes current, not the action built with argument 0.
			setCurrentAction( (TabToNextAction)TabToNextMenu.actions.get(0) );
			}
		}

	/**
	 * The Menu method creates and holds the menu items.
	 */
	public Menu getMenu(Menu theParent) 
		{
		if (dropDownMenuMgr == null)
			createMenuManager();
		// Forces TabToNextMenu.fill to add items to this new menu rather than return early.
		this.menu.dirty = true;

		// Create a menu based on the contributions manager
		Menu menu = new Menu(theParent);
		for (IContributionItem item : dropDownMenuMgr.getItems()) 
			{
			// ActionContributionItem wrapping can't be shared
			// and so gets reused. Wrap it again:
			if (item instanceof ActionContributionItem) 
				{
				item = new ActionContributionItem(
						((ActionContributionItem) item).getAction());
				}
			item.fill(menu, -1);
			}
		return menu;
		}

	
	/**
	 * Sets the current action, updates the drop down button
	 * image and tooltip.
	 * 
	 * @param theAction - the action to be set.
	 */
	public void setCurrentAction(TabToNextAction theAction)
		{
		currentAction = theAction;
		// The button image and tooltip follow the chosen tab action.
		this.setImageDescriptor( currentAction.getImageDescriptor() );
		this.setToolTipText( currentAction.getToolTipText() );
		}
	
	
	/**
	 * The getMenu method creates the dropdown menu.
	 */
	public Menu getMenu(Control theParent) 
		{
		if ( dropDownMenuMgr == null)
			createMenuManager();
		
		Menu theMenu = dropDownMenuMgr.createContextMenu(theParent);
		return theMenu;
		}

	
	/**
	 * The dispose method disposes the dropdown menu.
	 */
	public void dispose() 
		{
		if (dropDownMenuMgr != null) 
			{
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
			}
		}

	
	/**
	 * The init method does nothing.
	 */
	public void init(IWorkbenchWindow window) 
		{
		// do nothing		  
		}

	/**
	 * The run method runs the current action.
	 */
	public void run(IAction action) 
		{
	    // Runs the action set last by setCurrentAction or selectionChanged; the argument is
	    // ignored.
	    currentAction.run();
		}

	public void selectionChanged(IAction newAction, ISelection selection) 
		{
		// Precondition: newAction is a TabToNextAction, otherwise the cast throws. Only the
		// tooltip is updated here, not the image.
		this.currentAction = (TabToNextAction)newAction;
		this.setToolTipText( currentAction.getToolTipText() );
		}

	/**
	 * The setActivePage method iterates through the actions
	 * and sets the active page for each one of them.
	 */
	public void setActivePage(IEditorPart theTargetEditor) 
		{
		super.setActivePage( theTargetEditor );
		// theEditor is read after the super call, so that call must come first. A null editor
		// leaves the menu and actions unchanged.
		if ( theEditor == null )
			return;
		
		if ( !((theEditor instanceof MixedPage ) || (theEditor instanceof ElectropherogramTracePage)) )
			{
			menu.setEnabled(false);
			resetEditor();
			}
		else
			{
			// The cast requires both accepted page types to be EPGCommonPage.
			EPGCommonPage page = (EPGCommonPage)theEditor;
			this.setEnabled( page.isDataAnalyzed() );
			menu.setEnabled( page.isDataAnalyzed() );
			menu.setActivePage(theEditor);
			}
		}

	
	/**
	 * This is an internal class within this document which is used to 
	 * enable and disable the drop down button action, if the information
	 * is uploaded to the trace view.
	 */
	public static class TabToNextMenu extends ContributionItem
		{
		private boolean enabled = true;
		boolean dirty = true;
		/**
		 * Static and shared by all drop-downs; the last TabToNextMenu built becomes the drop-down
		 * of every action, and setActivePage on any menu moves all of them.
		 */
		private static ArrayList actions = new ArrayList();
		static
			{ 
			// List order is menu order; the int argument is passed through and is not the
			// position.
			actions.add( new TabToNextAction(2, "sampleView.tab.low") );
			actions.add( new TabToNextAction(3, "sampleView.tab.med") );
			actions.add( new TabToNextAction(4, "sampleView.tab.high") );
			actions.add( new TabToNextAction(0, "sampleView.tab.n") );
			actions.add( new TabToNextAction(1, "sampleView.tab.mixed") );
			actions.add( new TabToNextAction(5, "sampleView.tab.edit") );		
			}
		
		/**
		 * Default constructor to hold and set the current list of actions.
		 */
		public TabToNextMenu(TabToNextDropDownAction theDropDown) 
			{
			setDropDownAction(theDropDown);
			}


		private void setDropDownAction(TabToNextDropDownAction theDropDown)
			{
			for (int i = 0; i < actions.size(); i++) 
				{
				TabToNextAction action = (TabToNextAction)actions.get(i);
				action.setDropDownAction(theDropDown);
				}
			}
			
		/**
		 * Method which builds the menu and populates
		 * the menu items based on user selection. 
		 */
		private void fillMenu(IContributionManager theInnerMgr) 
			{
			// Remove all from the existing menu
			theInnerMgr.removeAll();

			// If enabled, add the actions.
			if (enabled) 
				{
				// A disabled menu therefore shows no items at all.
				for (int i = 0; i < actions.size(); i++) 
					{
					IAction action = (IAction)actions.get(i);
					
					theInnerMgr.add(action);
					}
				}

			}

		// Overridden methods:

		/**
		 * Method used to determine if the action in the menu
		 * is enabled.
		 * 
		 * @return    enabled         the state of the action.
		 */
		public boolean isEnabled() 
			{
			return enabled;
			}

		
		public boolean isDynamic() 
			{
			return true;
			}

		
		public boolean isDirty() 
			{
			return dirty;
			}

			
		public void setEnabled(boolean theEnabledValue) 
			{
			enabled = theEnabledValue;
			}

		
		private IMenuListener menuListener = new IMenuListener() 
			{
			public void menuAboutToShow(IMenuManager manager) 
				{
				manager.markDirty();
				// Every show marks the item dirty, so fill rebuilds from the current actions and
				// enabled flag.
				dirty = true;
				}
			};

		
		public void fill(Menu theMenu, int theIndex) 
			{
			if (getParent() instanceof MenuManager) 
				((MenuManager) getParent()).addMenuListener(menuListener);

			// When not dirty nothing is added to theMenu.
			if (!dirty)
				return;

			MenuManager manager = new MenuManager();
			fillMenu(manager);
			IContributionItem[] items = manager.getItems();
			// -1 becomes 0, so items are inserted from the top in list order, e.g. the six actions
			// at indexes 0 to 5.
			if (theIndex == -1)
				theIndex = 0;
			for (int i = 0; i < items.length; i++)
				items[i].fill(theMenu, theIndex++);

			dirty = false;
			}

		
		public void setActivePage(IEditorPart thePart) 
			{
			for (int i = 0; i < actions.size(); i++) 
				{
				TabToNextAction action = (TabToNextAction)actions.get(i);
				action.setActivePage(thePart);
				}
			}
		}
	}
