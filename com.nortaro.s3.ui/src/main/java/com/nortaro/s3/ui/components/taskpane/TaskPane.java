/*
 * Side task panel that switches between an expanded form and a narrow collapsed form, both stacked
 * in one StackLayout. The expanded form holds the task content and a collapse button, and the
 * collapsed form holds only an expand button. Each button swaps the top control, lays out the
 * parent again and notifies the registered IExpansionListeners with the new state. computeSize
 * ignores the hints it is given and reports a width that depends on the current state.
 */
package com.nortaro.s3.ui.components.taskpane;

import com.nortaro.s3.ui.components.S3ColorRegistry;
import com.nortaro.s3.ui.components.table.UiComponentMessages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class TaskPane extends Composite {
	protected FormToolkit toolkit;
	protected Composite parent;
	protected ScrolledForm expandedform;//panel
	protected ScrolledForm collapsedform;//panel
	protected Color backgroundColor;
	protected StackLayout stackLayout;
	/**
	 * Starts true to match the constructor, which shows the expanded form first; computeSize and
	 * the expansion events read it.
	 */
	protected boolean isExpanded = true;
	private static final int HMARGIN = 10;
	protected int BACKGROUND_COLOR_INDEX = 32;
	protected TaskExpandableComposite.TransparentImageHyperlink rightBtn;
	protected TaskExpandableComposite.TransparentImageHyperlink leftBtn;
	private ListenerList listeners = new ListenerList();
	public static final String LEFT_ICON_KEY =  "icon.left";
	public static final String RIGHT_ICON_KEY = "icon.right";
	private static final String LEFT_ICON = "icons/collapseTaskPane.gif";
	private static final String RIGHT_ICON = "icons/expandTaskPane.gif";
	
	static {
		TaskExpandableComposite.registry.put(LEFT_ICON_KEY, ImageDescriptor.createFromFile(TaskPane.class, LEFT_ICON)); 
		TaskExpandableComposite.registry.put(RIGHT_ICON_KEY, ImageDescriptor.createFromFile(TaskPane.class, RIGHT_ICON)); 
	}
	
	/**
	 * The background color has to be fetched before the panels are built, because both panels read
	 * it. Both forms are created as children of this composite, and the StackLayout shows only the
	 * expanded one at the start.
	 */
	public TaskPane(Composite parent, FormToolkit thisToolkit) {
			super(parent, SWT.NONE);
			this.stackLayout = new StackLayout();
			GridData gd = new GridData(GridData.FILL_BOTH);
			setLayoutData(gd);
			setLayout(stackLayout);
			this.toolkit = thisToolkit;
			this.parent = parent;
			backgroundColor = S3ColorRegistry.getColor("task.pane.bg");
			parent.setBackground(backgroundColor);
			setBackground(backgroundColor);
			createExpandedPanel();
			createCollapsedPanel();
			stackLayout.topControl = expandedform;
	}
	protected void createExpandedPanel() {
		expandedform = toolkit.createScrolledForm(this);
		TableWrapLayout tlayout = new TableWrapLayout();
		tlayout.numColumns = 1;
		tlayout.bottomMargin = 20;
		tlayout.topMargin = 0;
		tlayout.leftMargin = 10;
		tlayout.rightMargin = 10;
		tlayout.horizontalSpacing = HMARGIN; 
		tlayout.verticalSpacing = 10;
        expandedform.getBody().setLayout(tlayout);
		expandedform.getBody().setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		expandedform.getBody().setBackground(backgroundColor);
		// The collapse button is the first child of the body, and its RIGHT alignment places it in
		// the top-right corner above the tasks that are added later.
		leftBtn = new TaskExpandableComposite.TransparentImageHyperlink(expandedform.getBody(), SWT.NO_FOCUS);
		toolkit.adapt(leftBtn);
		leftBtn.setTrueBackground(backgroundColor);
		leftBtn.setImage(TaskExpandableComposite.registry.get(LEFT_ICON_KEY));
		leftBtn.setToolTipText(UiComponentMessages.getString("TaskPane.collapse"));
		leftBtn.setLayoutData(new TableWrapData(TableWrapData.RIGHT));
		leftBtn.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) { 
				onCollapse();
			}
		});
	
	}
	protected void createCollapsedPanel() {
		collapsedform = toolkit.createScrolledForm(this);
		TableWrapLayout tlayout = new TableWrapLayout();
		tlayout.topMargin = 0;
		tlayout.rightMargin = 0;
		tlayout.leftMargin = 0;
        collapsedform.getBody().setLayout(tlayout);
		collapsedform.getBody().setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		collapsedform.getBody().setBackground(backgroundColor);
		rightBtn = new TaskExpandableComposite.TransparentImageHyperlink(collapsedform.getBody(), SWT.NO_FOCUS);
		toolkit.adapt(rightBtn);
		rightBtn.setTrueBackground(backgroundColor);
		rightBtn.setImage(TaskExpandableComposite.registry.get(RIGHT_ICON_KEY));
		rightBtn.setToolTipText(UiComponentMessages.getString("TaskPane.expand"));
		rightBtn.setLayoutData(new TableWrapData(TableWrapData.RIGHT));
		rightBtn.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(HyperlinkEvent e) {
				onExpend();
			}
		});
	}
	/**
	 * The parent is laid out again, not only this pane, because computeSize now reports a narrower
	 * width and the space around the pane has to be shared out again.
	 */
	protected void onCollapse() {
		isExpanded = false;
		stackLayout.topControl = collapsedform;
		getParent().layout(true);
		fireExpanding();
	}

protected void onExpend() {
		isExpanded = true;
		stackLayout.topControl = expandedform;
		getParent().layout(true);
		fireExpanding();
	}
	
	/**
	 * Callers put their task sections in this body, so the sections appear only while the pane is
	 * expanded.
	 */
	public Composite getTasksContainer() {
		return expandedform.getBody();
	}    
	public void addExpansionListener(IExpansionListener listener) {
		listeners.add(listener);
	}
	public void removeExpansionListener(IExpansionListener listener) {
		listeners.remove(listener);
	}
	/**
	 * Loops over the array returned by getListeners, and each listener gets the same event
	 * carrying the new isExpanded value.
	 */
	protected void fireExpanding() {
		Object[] oListeners = listeners.getListeners();
		ExpansionEvent e = new ExpansionEvent(this,isExpanded);
		for (int i=0; i<oListeners.length; i++) {
			IExpansionListener listener = (IExpansionListener) oListeners[i];
			listener.expansionStateChanged(e);
		}
	}
	/**
	 * The hints are ignored and the height is always -1 (SWT.DEFAULT). When collapsed, the width
	 * is the collapse button's current width. When expanded, it is TITLE_WIDTH plus a 10-pixel
	 * margin on each side, so TITLE_WIDTH + 20.
	 */
	public Point computeSize(int wHint, int hHint) {
		if (isExpanded == false)
			return super.computeSize(leftBtn.getSize().x, -1);
		return super.computeSize(TaskExpandableComposite.TITLE_WIDTH + HMARGIN*2, -1);
	}
	/**
	 * Uses the same width rule as the two-argument form, and passes the changed flag on to the
	 * superclass.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (isExpanded == false)
			return super.computeSize(leftBtn.getSize().x, -1, changed);
		return super.computeSize(TaskExpandableComposite.TITLE_WIDTH + HMARGIN*2, -1, changed);
	}
					
}
