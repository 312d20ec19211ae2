/*
 * Builds task pane sections from the contributions to one extension point. The static
 * fillFromExtensionPoint reads "groupMarker", "menu" and "action" elements into a tree: one root
 * manager whose children are group managers, each holding TaskAction items. Group marker names go
 * into a static list shared by every instance, and createTaskGroups walks that list to build
 * sections in marker order. Later, update(SelectionChangedEvent) passes each selection change down
 * to the leaf groups, which refresh action enablement and then create, refresh or dispose their
 * section.
 */
package com.nortaro.s3.ui.components.taskpane;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.SelectionEnabler;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Groups task actions contributed through an extension point and shows
 * each group as a section of the task pane.
 */
public class TaskGroupManager extends ContributionManager implements IContributionItem {
	private String id;
	private String groupText;
	/**
	 * Holds only the part of a menu path after its first '/', and createTaskGroups compares it
	 * with group marker names.
	 */
	private String path;
	/**
	 * Static, so it gathers marker names across every fillFromExtensionPoint call, with no
	 * duplicates, in the order each name was first seen; this order decides the section order.
	 */
	private static ArrayList groupMarkerList = new ArrayList();
	private IContributionManager parent;
	private Composite displayParent;
	private FormToolkit toolkit;
	/**
	 * The section widget of a leaf group; it stays null until first built and goes back to null on
	 * disposal, so that update can rebuild it.
	 */
	private TaskExpandableComposite section = null;
	public TaskGroupManager() {}
	
	public TaskGroupManager(String text, String id) {
		this.groupText = text;
		this.id = id;
	}
	public TaskGroupManager(String id) {
		this.id = id;
	}
	public void setDisplayParent(Composite parent, FormToolkit thisToolkit) {
		this.displayParent = parent;
		this.toolkit = thisToolkit;
	}
	public void setParent(IContributionManager manager) {
		this.parent =  manager;
	}
	
	public void setPath(String Path) {
		this.path = Path;	
	}
	public String getPath() {
		return path;
	}
	
	public void add(IContributionManager manager) {}

	public void setText(String text) {
		this.groupText = text;
	}
	
	/**
	 * Only acts when this manager holds groups, judged by its first item. For each marker name in
	 * list order it builds the first child whose path matches, so markers ["a","b"] put the group
	 * with path "a" above the group with path "b". A group whose path matches no marker gets no
	 * section here.
	 */
	public void createTaskGroups() {
		IContributionItem[] items = getItems();
		if (items==null) return;
		IContributionItem ci = items[0];
		if (ci instanceof TaskGroupManager) {
			for (int i=0; i<groupMarkerList.size(); i++) {
				String groupName = (String) groupMarkerList.get(i);
				for (int j=0; j<items.length; j++) {
					TaskGroupManager mgr = (TaskGroupManager)items[j];
					if (mgr.getPath()!=null &&( mgr.getPath().equals(groupName))) {
						mgr.createTasks(mgr);
						break;
					}
				}
			}
		}
	}
	/**
	 * Called as mgr.createTasks(mgr), so isEnabled() and the section field belong to the same
	 * group being built. The section gets only the actions that are enabled at that moment.
	 */
	private void createTasks(TaskGroupManager mgr) {
		IContributionItem[] items = mgr.getItems();
		if (items==null || items.length==0) return;
		IContributionItem ci = items[0];
		if (ci instanceof ActionContributionItem && isEnabled()) {
			section = new TaskExpandableComposite(displayParent,toolkit);
			section.setText(groupText);
			for (int i=0; i<items.length; i++) {
				ActionContributionItem actitem = (ActionContributionItem) items[i];
				TaskAction oneAction = (TaskAction) actitem.getAction();
				if (oneAction.isEnabled())
				section.addTaskItem(oneAction);
			}
		
		}
	}
	public String getId() {
		return id;
	}
	
	public void update(boolean force) {}
	
	/**
	 * The kind of the first item decides the level, and the loop then casts every item to that
	 * kind: a manager of groups passes the event down to each child, and a manager of actions is a
	 * leaf. A leaf recomputes enablement from the selection first, because isEnabled() reads the
	 * result. It keeps its section while any action is enabled, and otherwise disposes it so that
	 * the next enabling selection builds a new one.
	 */
	public void update( SelectionChangedEvent event) {
		IContributionItem[] items = getItems();
		if (items==null || items.length==0) return;
		IContributionItem ci = items[0];
		if (ci instanceof TaskGroupManager) {
			for (int i=0; i<items.length; i++) {
				TaskGroupManager mgr = (TaskGroupManager) items[i];
				mgr.update(event);
			}
		} else if (ci instanceof ActionContributionItem) { //final level
			ISelection selection = event.getSelection();
			setActionEnablement(selection);
			if (isEnabled()) {
				if (section == null) {
					section = new TaskExpandableComposite(displayParent,toolkit);
					section.setText(groupText);
				}
				for (int i=0; i<items.length; i++) {
					ActionContributionItem actitem = (ActionContributionItem) items[i];
					TaskAction oneAction = (TaskAction) actitem.getAction();
					section.update(oneAction);
				}
				section.redrawAll();
			} else {
				if (section!=null) {
					section.dispose();
					section = null;
				}
			}
		}
	}
	/**
	 * Each TaskAction works out its own enabled state from the selection; every item must be an
	 * ActionContributionItem wrapping a TaskAction.
	 */
	protected void setActionEnablement(ISelection selection) {
		IContributionItem[] items = getItems();
		if (items==null) return;
		for (int i=0; i<items.length; i++) {
			ActionContributionItem actitem = (ActionContributionItem) items[i];
			TaskAction oneAction = (TaskAction) actitem.getAction();
			oneAction.setEnabled(selection);
		}
	}
	/**
	 * return  true if one action in the group is enabled.
	 */
	public boolean isEnabled() {
		IContributionItem[] items = getItems();
		// Returns false for a group with no items.
		if (items==null) return false;
		for (int i=0; i<items.length; i++) {
			ActionContributionItem actitem = (ActionContributionItem) items[i];
			TaskAction oneAction = (TaskAction) actitem.getAction();
			if (oneAction.isEnabled()) return true;
		}	
		return false;	
	}

	/**
	 * These IContributionItem methods do nothing and isVisible reports false; sections are drawn
	 * through createTaskGroups and update(SelectionChangedEvent), not through fill.
	 */
	public void dispose() {}
	public void fill(Composite parent) {}
	public void fill(Menu menu, int index) { }
	public void fill(ToolBar parent, int index) {}
	public void fill(CoolBar parent, int index) {}
	public boolean isDynamic() { return false;}
	public boolean isGroupMarker() { return false;}
	public boolean isSeparator() {	return false;}
	public boolean isVisible() { return false; }
	public void saveWidgetState() {	}
	public void setVisible(boolean visible) { }
	public void update() { }
	public void update(String id) { }
	
	/**
	 * Returns null when there is no registry, when the extension point is unknown, or when no
	 * "menu" or "action" element was read. The root is created lazily by the first menu or action.
	 */
	public static TaskGroupManager fillFromExtensionPoint(Composite taskPane,FormToolkit toolkit, 
			String extensionPointId) {
		TaskGroupManager mainGrp = null;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) return null;
		IExtensionPoint taskExtension = registry.getExtensionPoint(extensionPointId);
		if (taskExtension==null) {
			System.err.println("No task extension can be found");
			return null;
		}
		IExtension[] extensions = taskExtension.getExtensions();
		for (int i=0; i<extensions.length; i++) {
			IConfigurationElement[] configElements =
				extensions[i].getConfigurationElements(); 
			for (int j=0; j<configElements.length; j++) {
				// A ClassCastException, for example from a delegate class that is not an
				// IActionDelegate, drops the remaining children of this element and goes on with
				// the next element.
				try {
				IConfigurationElement conf = configElements[j];
				String impl = configElements[j].getName();
				String id = configElements[j].getAttribute("id");
				IConfigurationElement[] subNodes = configElements[j].getChildren();
				for (int jj=0; jj<subNodes.length; jj++) {
					String name = subNodes[jj].getName();
					if (name.equals("groupMarker")) {
						String groupMarker = subNodes[jj].getAttribute("name");
						if (!groupMarkerList.contains(groupMarker))
						groupMarkerList.add(groupMarker);
					} else if (name.equals("menu")) {
						String grpId = subNodes[jj].getAttribute("id");
						String label = subNodes[jj].getAttribute("label");
						String path = subNodes[jj].getAttribute("path");
						// Keeps only the text after the first '/', so "tasks/edit" becomes "edit";
						// a path with no '/' is kept whole.
						int separator = (path == null) ? -1 : path.indexOf('/');
						if (separator!=-1) {
							path = path.substring(separator+1);
						}
						boolean isNewGroup = false;
						// Groups are keyed by id, so a second "menu" with the same id updates the
						// existing group's label and path and is not added again.
						TaskGroupManager oneTaskGrp = getTaskGroup(mainGrp,grpId);
						if (oneTaskGrp == null) {
							isNewGroup = true;
							oneTaskGrp = new TaskGroupManager(label, grpId);
						}
						if (mainGrp==null) {
							mainGrp = new TaskGroupManager("Test","id"); //used to init the main taskgroup
						}
						oneTaskGrp.setText(label);
						oneTaskGrp.setPath(path);
						oneTaskGrp.setDisplayParent(taskPane,toolkit);
						oneTaskGrp.setParent(mainGrp);
						if (isNewGroup)
							mainGrp.add((IContributionItem)oneTaskGrp);
					} else if (name.equals("action")) {
						TaskAction oneAction = new TaskAction();
						oneAction.setText(subNodes[jj].getAttribute("label"));
						oneAction.setActionDefinitionId(subNodes[jj].getAttribute("id"));
						oneAction.setToolTipText(subNodes[jj].getAttribute("tooltip"));
						SelectionEnabler enabler = new SelectionEnabler(subNodes[jj]);
						oneAction.setSelectionEnabler(enabler);
						String iconPath = subNodes[jj].getAttribute("icon");
						if (!(iconPath==null || iconPath.length() == 0)) {
							ImageDescriptor descriptor = getImageDescriptor(iconPath, subNodes[jj].getDeclaringExtension());
							oneAction.setImageDescriptor(descriptor);
						}
						
						String actionName = subNodes[jj].getAttribute("class");
						Object delegate = null;
						// When the class can't be created the delegate stays null, and the action
						// is still added with no delegate.
						try {
							delegate = subNodes[jj].createExecutableExtension("class");
						} catch (CoreException e) {
							e.printStackTrace();
						}
						oneAction.setActionDelegate((IActionDelegate) delegate);
						String actionPath = subNodes[jj].getAttribute("menubarPath");
						// The action joins the group whose id matches its menubarPath, ignoring
						// case. If no such group exists, one is created with that id and no label
						// or path, so it never matches a marker in createTaskGroups.
						TaskGroupManager oneTaskGrp = getTaskGroup(mainGrp,actionPath);
						if (oneTaskGrp==null) {
							oneTaskGrp = new TaskGroupManager(actionPath);
							if (mainGrp==null) {
								mainGrp = new TaskGroupManager("id");
							}
							mainGrp.add((IContributionItem)oneTaskGrp);
						}
						oneTaskGrp.add(oneAction);
					}
				}
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				}
			}	
		}
		return mainGrp;
	}
	/**
	 * Compares ids with equalsIgnoreCase and returns the first match, or null when the root has
	 * not been created yet.
	 */
	private static TaskGroupManager getTaskGroup(TaskGroupManager mainGrp,String id) {
		if (mainGrp == null) return null;
		IContributionItem[] items = mainGrp.getItems();
		for (int i=0; i< items.length; i++) {
			if (items[i].getId().equalsIgnoreCase(id))
			return (TaskGroupManager) items[i];
		}
		return null;
	}
	
	/**
	 * The icon path is resolved inside the plug-in whose namespace declared the extension, not
	 * inside this one.
	 */
	private static ImageDescriptor getImageDescriptor(String iconName, IExtension extension) {
		String extensionPluginId = extension.getNamespace();
		ImageDescriptor descriptor =AbstractUIPlugin.imageDescriptorFromPlugin(extensionPluginId, iconName);
		return descriptor;
	}
}
