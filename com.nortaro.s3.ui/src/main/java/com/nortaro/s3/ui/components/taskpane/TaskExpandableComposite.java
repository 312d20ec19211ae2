package com.nortaro.s3.ui.components.taskpane;

import com.nortaro.s3.ui.components.S3ColorRegistry;
import com.nortaro.s3.ui.components.S3FontRegistry;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ILayoutExtension;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.internal.forms.widgets.FormsResources;

public class TaskExpandableComposite 
	extends Composite {
	protected boolean expanded = true;
	protected TransparentImageHyperlink toggle;
	protected Composite client;
	protected Composite parent;
	protected Vector listeners;
	protected FormToolkit theToolkit;   

	// layout parameters
    public static int TITLE_WIDTH = 200;
	protected int VSPACE = 4;
	protected int clientVerticalSpacing = 4;
	protected int tvmargin = 4;
	protected int thmargin = 4;
	/**
	 * Title bar height set by onPaint; handleEnter highlights only while the mouse is within it.
	 * It stays 0 until the first paint.
	 */
	protected int theight = 0;
	
	protected Hashtable titleColors;
    protected static final String COLOR_BG = "bg";  
    protected static final String COLOR_GBG = "gbg"; 
    protected static final String COLOR_FG = "fg";
    protected static final String COLOR_BORDER = "border";
    protected static final String COLOR_CBG = "cbg";
    protected static final String COLOR_TITLE = "title";
    
    // Default colors for gradients
    protected static final RGB COLOR_GBG_RGB = 
    		new RGB(199, 212, 247);
    protected static final RGB COLOR_CBG_RGB = new RGB(214, 223, 247);
    protected static final RGB COLOR_BORDER_RGB = new RGB(121, 159, 230);
        
    private Cursor arrowCursor;
    protected String titleText;
    protected IContributionManager mgr;

    /**
     * Shared by all instances; the registry creates each image on first get and owns it, so
     * callers must not dispose the images.
     */
    public static ImageRegistry registry = new ImageRegistry();
    public static final String UP_ICON_KEY = "icon.up";
	public static final String UP_HOVER_ICON_KEY = "icon.up_hover";
	public static final String DOWN_ICON_KEY = "icon.down";
	public static final String DOWN_HOVER_ICON_KEY = "icon.down_hover";
    
	private static final String UP_ICON = "icons/up.gif"; 
	private static final String UP_HOVER_ICON = "icons/up_hover.gif"; 
	private static final String DOWN_ICON = "icons/down.gif";
	private static final String DOWN_HOVER_ICON = "icons/down_hover.gif";
	
    static {
    	registry.put(UP_ICON_KEY, ImageDescriptor.createFromFile(TaskExpandableComposite.class, UP_ICON));
    	registry.put(UP_HOVER_ICON_KEY, ImageDescriptor.createFromFile(TaskExpandableComposite.class, UP_HOVER_ICON));
    	registry.put(DOWN_ICON_KEY, ImageDescriptor.createFromFile(TaskExpandableComposite.class, DOWN_ICON));
    	registry.put(DOWN_HOVER_ICON_KEY, ImageDescriptor.createFromFile(TaskExpandableComposite.class, DOWN_HOVER_ICON));
    }
    
	/**
	 * Hyperlink whose setBackground is ignored, so color changes from the composite or toolkit
	 * leave the toggle as is; only setTrueBackground changes its background.
	 */
	protected static class TransparentImageHyperlink 
		extends ImageHyperlink {
		public TransparentImageHyperlink(Composite parent, int style) {
			super(parent, style);
		}
		// if the background color of the composite changes, we don't
		// care
		public void setBackground(Color color) {
			
		}
		public void setTrueBackground(Color color) {
			super.setBackground(color);
		}
	}
	
	private class ExpandableLayout
	extends Layout
	implements ILayoutExtension {
    	/**
    	 * @see Layout#layout(Composite, boolean)
    	 */
    	protected void layout(Composite parent, boolean changed) {
    		Rectangle clientArea = parent.getClientArea();
    		
    		// first layout the toggle button
    		int y = tvmargin;
    		Point tcsize = toggle.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
            // Right-aligns the toggle thmargin from the edge, e.g. width 200 and toggle 16 give x
            // = 180.
            int tcx = clientArea.width - tcsize.x - thmargin;
    		toggle.setBounds(tcx, y, tcsize.x, tcsize.y);

            //Layout the title next
            GC gc = new GC(parent.getDisplay());
            gc.setFont(S3FontRegistry.getFont("tasks.title"));
    		Point textSize = gc.textExtent(titleText);
    		gc.dispose();
    		if(textSize != null)
    			y+=textSize.y;
    		y+=tvmargin;
    		
    		// layout the client area
    		if (expanded && client != null) {
    			// we need the client area to match its contents, so for now
    			// we compute the size of the contents & we force the client
    			// size to match it
    			Control [] controls = client.getChildren();
    			// Assumes the TableWrapLayout that addTaskItem sets on client.
    			TableWrapLayout tlayout = (TableWrapLayout)client.getLayout();
    			int height=0;
    			for(int i=0; i<controls.length; i++) {
    				// Only ImageHyperlink children count toward the client height.
    				if(controls[i] instanceof ImageHyperlink){
    					Point p = controls[i].computeSize(
    							TITLE_WIDTH-2*thmargin, -1);
    					height+=(p.y + tlayout.verticalSpacing);
    				}
    			}
    			// add up margins
    			height += (tlayout.topMargin + tlayout.bottomMargin);
    			client.setBounds(1, y, TITLE_WIDTH-2, (y + height +
    					2*clientVerticalSpacing));
    		}
    	}
    	/**
    	 * @see Layout#computeSize(Composite, int, int, boolean)
    	 */
    	protected Point computeSize(Composite parent, int wHint, int hHint, boolean changed) {
    		// compute the true size of the title bar
    		Point tcsize = toggle.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
            GC gc = new GC(parent.getDisplay());
            gc.setFont(S3FontRegistry.getFont("tasks.title"));
    		Point size = gc.textExtent(titleText);        		
    		gc.dispose();
    		
    		// total height is the max of the title size and the icon size
    		// we also add the vertical margin to this
    		int height = tcsize!=null ? Math.max(tcsize.y, size.y) : size.y; 
    		// we also add the vertical margins to the height
    		height += (2*tvmargin);
    		
    		if (expanded && client != null) {
    			// we add the heights of all the elements
    			Control [] controls = client.getChildren();
    			TableWrapLayout tlayout = (TableWrapLayout) client.getLayout();
    			int cht=0;
    			for(int i=0; i<controls.length; i++) {
    				if(controls[i] instanceof ImageHyperlink) {    					
    					Point p = controls[i].computeSize(TITLE_WIDTH-10,-1);
    					cht+= (p.y + tlayout.verticalSpacing);
    				}
    			}
    			height+=cht;
    			
    			// add the top and bottom margin that aren't considered
    			// by preferredWidth
    			height += tlayout.topMargin + tlayout.bottomMargin;
    		}
			// the fixed title width and the total height of title and client
    		return new Point(TITLE_WIDTH, height);
    	}
    	
    	/**
    	 * Minimum and maximum width both equal TITLE_WIDTH, so a TableWrapLayout parent never
    	 * stretches or shrinks this section.
    	 */
    	public int computeMinimumWidth(Composite parent, boolean changed) {
    		return TITLE_WIDTH;
    	}		

    	public int computeMaximumWidth(Composite parent, boolean changed) {
    		return TITLE_WIDTH;
    	}
	}
	
	/**
	 * Creates an instance of the composite in the provided
	 * parent.
	 * @param parent
	 */
	public TaskExpandableComposite(Composite parent, FormToolkit thisToolkit) {
		super(parent, SWT.NULL);
		setLayout(new ExpandableLayout());
		this.theToolkit = thisToolkit;		
		this.parent = parent;
		// initialize uses theToolkit and parent, so both are set before it runs.
		initialize();
	}
	
	/**
	 * Configures the composite to handle painting, hyperlinks 
	 * & listeners.
	 */
	private void initialize() {
		titleColors = new Hashtable();
		titleColors.put(COLOR_BG, S3ColorRegistry.getColor("task.title.bg"));
		titleColors.put(COLOR_GBG, S3ColorRegistry.getColor("task.title.bg.gradient"));
		titleColors.put(COLOR_FG, 
				S3ColorRegistry.getColor("task.title.fg"));
		titleColors.put(COLOR_BORDER, parent.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
		titleColors.put(COLOR_CBG, S3ColorRegistry.getColor("task.content.bg"));
		// The title color starts as the foreground; handleEnter swaps it for the hover color and
		// handleExit restores it.
		titleColors.put(COLOR_TITLE, (Color)titleColors.get(COLOR_FG));
		
		// The hyperlink group belongs to the toolkit, so these settings also apply to other
		// hyperlinks it adapts.
		HyperlinkGroup hyperlinkGroup = theToolkit.getHyperlinkGroup();
		// hyperlink settings
		hyperlinkGroup.setBackground((Color)titleColors.get(COLOR_CBG));
		hyperlinkGroup.setForeground((Color)titleColors.get(COLOR_FG));
		hyperlinkGroup.setActiveBackground((Color)titleColors.get(COLOR_CBG));
		hyperlinkGroup.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
		// listeners for expand & contract of this component
		listeners = new Vector();
		
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});
		
		// add a toggle arrow
		toggle = new TransparentImageHyperlink(this, 
				SWT.NO_BACKGROUND|SWT.NO_FOCUS);
		// The toolkit's adapt sets the toggle background through setBackground, which this toggle
		// ignores; the gradient color is applied just below via setTrueBackground.
		theToolkit.adapt(toggle);
		toggle.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				setExpanded(!isExpanded());
			}
		});
		
		toggle.setTrueBackground((Color)titleColors.get(COLOR_GBG));		
		toggle.setHoverImage(getImage(UP_HOVER_ICON_KEY)); 
		toggle.setImage(getImage(UP_ICON_KEY));
		
		// deal with state change over title
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
					case SWT.MouseEnter:
						handleEnter(e);
						break;
					case SWT.MouseExit:
						handleExit(e);
						break;
					case SWT.MouseUp:
						handleMouseUp(e);
						break;
				}
			}
		};
		addListener(SWT.MouseEnter, listener);
		addListener(SWT.MouseExit, listener);
		addListener(SWT.MouseUp, listener);
			
		// arrow cursor restored when the mouse leaves the component
		arrowCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_ARROW);
		
		theToolkit.adapt(this, true, true);
		TableWrapData td = new TableWrapData(TableWrapData.FILL);		
		setLayoutData(td);
	}

	protected void handleExit(Event e) {
		titleColors.put(COLOR_TITLE, (Color)titleColors.get(COLOR_FG));
		// Display the original cursor upon as the mouse exits the title area.
		setCursor(arrowCursor);
		redraw();
	}
	protected void handleEnter(Event e) { 
		// Only hovering over the title bar strip highlights it and shows the hand cursor.
		if (e.y>theight) return;
		titleColors.put(COLOR_TITLE, parent.getDisplay().getSystemColor(
				SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
		// Display a hand cursor upon the component whenever the mouse hovers this component.
		setCursor(FormsResources.getHandCursor());
		redraw();
	}
	
	
	protected void handleMouseUp(Event e) { 
		// Only the left button toggles, and a release outside the bounds, as after dragging out,
		// is ignored.
		if (e.button != 1) return; // only process mouse button 1 events for toggling
		Point size = getSize();
		
		if(                (e.x < 0) 
							|| (e.y < 0) 
							|| (e.x >= size.x) 
							|| (e.y >= size.y) 
							) //out of component bounds
		{		   	 
			return;
		}  
		setExpanded(!isExpanded());
	}
	
	protected static Image getImage(String key) {
    	return registry.get(key);
    }
	
	/**
	 * Ensures that changes to image, colors & styles 
	 * are duly reflected on the UI by re-layouting the 
	 * hierarchy from itself to ScrolledForm
	 */
	protected void reflow() {
		// Lays out each ancestor in turn and stops at the first ScrolledForm, which reflows so its
		// scroll extent follows the new size. Without a ScrolledForm the walk goes up to the top
		// of the hierarchy.
		Composite c = this;
		while ( c != null ) {
			c.layout(true);
			c = c.getParent();
			if ((c!=null) && (c instanceof ScrolledForm)) {
				((ScrolledForm)c).reflow(true);
				break;
			}
		}		
	}

	/**
	 * Adds an item to the actions list for this task
	 * 
	 * @param anAction this is the action item to add to the task list
	 */
	public void addTaskItem(final TaskAction anAction) {		
		if (client == null) {
			client = theToolkit.createComposite(this);
			TableWrapLayout clientLayout = new TableWrapLayout();
			client.setLayout(clientLayout);
		}
		ImageHyperlink taskLink = theToolkit.createImageHyperlink(client, SWT.NO_FOCUS|SWT.WRAP);
		TableWrapData td = new TableWrapData(TableWrapData.FILL);		
		taskLink.setLayoutData(td);
		// The action must have an image descriptor.
		taskLink.setImage(anAction.getImageDescriptor().createImage());
		taskLink.setText(anAction.getText());
		taskLink.setToolTipText(anAction.getToolTipText());
		taskLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				// TaskAction.run forwards its stored selection to the delegate.
				anAction.run();
			}
		});
		
		taskLink.setFont(S3FontRegistry.getFont("tasks.actionlink"));
	}
	
	/**
	 * Adds the action's link when the action is enabled and has none, and disposes it when the
	 * action is disabled. Links are matched by text, so two actions with equal text share one
	 * link.
	 */
	public void update(final TaskAction anAction) {
		if ((client == null) && anAction.isEnabled()) {
			addTaskItem(anAction);
			return;
		}
		// a disabled action without any task items has nothing to remove
		if (client == null) {
			return;
		}
		// TODO - Need research solution further, do not recreate a client any more. 
		Control[] items = client.getChildren();
		boolean exist = false;
		for(int i=0; i<items.length; i++) {
			// The cast assumes every child of client is an ImageHyperlink, which holds while only
			// addTaskItem adds children.
			ImageHyperlink task = (ImageHyperlink)items[i];
			if(anAction.getText().compareTo(task.getText()) == 0) {
				exist = true;	
				if(!anAction.isEnabled()) {
					((ImageHyperlink)task).dispose();				
				}
				break;
			}	
		}     			
		if (!exist && anAction.isEnabled()) {
			addTaskItem(anAction);
		}
	}
	
	/**
	 * Re-layouts the elements below the TaskExpandableComposite
	 * in the hierarchy when expanded, then repaints
	 */
	public void redrawAll() {
		if (isExpanded()) {
			if (client != null) { 
				layout();
				reflow();
			}
		}
		redraw();
	}
	
	public Composite getClient() {
		return client;
	}
	
	public void setTitleBarGradientBackground(Color color) {
		putTitleBarColor(COLOR_GBG, color);
		if (toggle != null) {
			toggle.setBackground(color);
		}
	}
	
	public void setClientBackground(Color color) {
		putTitleBarColor(COLOR_CBG, color);
		if (client != null) {
			client.setBackground(color);
		}
	}
	
	private void putTitleBarColor(String key, Color color) {
		if (titleColors == null) {
			titleColors = new Hashtable();
		}
		titleColors.put(key, color);
	}

	public void setText(String title) {
		titleText = title;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean bExpanded) {
		boolean newState = !isExpanded();
		// Listeners get expansionStateChanging before the state is applied and
		// expansionStateChanged after it.
		fireExpanding(newState, true);
		internalSetExpanded(bExpanded);
		fireExpanding(bExpanded, false);
		// Up arrow while expanded, down arrow while collapsed.
		if (bExpanded) {
			toggle.setHoverImage(getImage(UP_HOVER_ICON_KEY)); 
			toggle.setImage(getImage(UP_ICON_KEY));
			
		} else {
			toggle.setHoverImage(getImage(DOWN_HOVER_ICON_KEY));
			toggle.setImage(getImage(DOWN_ICON_KEY));
		}
	}
	
	/**
	 * Applies the expansion state to the client and
	 * re-layouts the hierarchy.
	 * @param expanded
	 */
	protected void internalSetExpanded(boolean expanded) {
		// Layout runs only when the state really changes, but reflow always runs so ancestors pick
		// up any size change.
		if (this.expanded != expanded) {
			this.expanded = expanded;
			if (client != null) client.setVisible(expanded);
			layout();
		}
		reflow();
	}
	
	public void addExpansionListener(IExpansionListener listener) {
		// A listener already added is not added again.
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	public void removeExpansionListener(IExpansionListener listener) {
		if (listeners.contains(listener)) listeners.remove(listener); 
	}
	
	/**
	 * Paints a gradient widget, with funky hover colors & gives
	 * a one pixel ridge to its parent.
	 * @param e
	 */
	protected void onPaint(PaintEvent e) {
		Color bg = (Color)titleColors.get(COLOR_BG), 
		       gbg = (Color)titleColors.get(COLOR_GBG),
		       fg = (Color)titleColors.get(COLOR_FG),
		       border = (Color)titleColors.get(COLOR_BORDER),
		       cbg = (Color)titleColors.get(COLOR_CBG),
		       title = (Color)titleColors.get(COLOR_TITLE);
		
		// draw the title bar area
		Rectangle bounds = getClientArea();
		// Painting always uses TITLE_WIDTH, whatever the actual client area width.
		bounds.width = TITLE_WIDTH;
		int twidth = bounds.width;
		
		theight = 0;
		Point tgsize = toggle.getSize();
		
		GC gc = e.gc;
        gc.setFont(S3FontRegistry.getFont("tasks.title"));
		Point textSize = gc.textExtent(titleText);
		if (textSize != null) {
			// theight is 0 here, so this adds textSize.y.
			theight+=Math.max(theight, textSize.y); 
		}
		if (tgsize != null) {
			theight=Math.max(theight, tgsize.y);	
		}
		// E.g. text 15 and toggle 16 give 16 + 4 + 4 = 24.
		theight+=tvmargin+tvmargin;
		// E.g. width 200 gives a flat band of 66 pixels, then a gradient over the remaining 134
		// minus one pixel.
		int midpoint = bounds.width/3;
		int rem = bounds.width - midpoint;
	    // two tones background
		
		gc.setForeground(bg);
		gc.setBackground(bg);
		gc.fillGradientRectangle(0, 0, midpoint, theight, false);
		
		gc.setForeground(bg);
		gc.setBackground(gbg);
		gc.fillGradientRectangle(midpoint, 0, rem-1, theight, false);
        
	    // Repaints the top corner pixels in the parent's color so the title bar looks rounded.
	    gc.setForeground(parent.getBackground());
		gc.drawLine(0,0,0,2);
		gc.drawLine(0,0,2,0);
		gc.drawLine(bounds.width-3,0,bounds.width-1, 0);
		gc.drawLine(bounds.width-1,0,bounds.width-1, 2);
		
		// give a last vertical border line
		gc.setForeground(gbg);
		gc.drawLine(bounds.width-1,3,bounds.width-1, theight-2);
		
	    // Centers the text vertically, one pixel up; e.g. theight 24 and text 15 give 3.
	    int calcYDist = ((theight - textSize.y)/2)-1;
	    gc.setForeground(title);
		gc.drawText(titleText, thmargin*2+2, calcYDist, true);
		
		if (toggle != null && !isExpanded()) {
	    	// we *need* to erase separation line between clientarea and textarea
	        gc.setForeground(parent.getBackground());
			gc.drawLine(0, theight-1, bounds.width-1, theight-1);		
		}
		
		// draw the client area
		if (isExpanded() && client != null) {
			// The client background is set again on each paint so it follows the current
			// COLOR_CBG.
			client.setBackground(cbg);
			gc.setBackground(cbg);
			gc.fillRectangle(1, theight-1, bounds.width-2,
					bounds.height-theight);
			// added a line after the client
			gc.setForeground(cbg);
			Point clientSize = client.getSize();
			gc.drawLine(0, theight+clientSize.y-1, bounds.width, 
					theight+clientSize.y-1);
		}
	}
	
	protected void fireExpanding(boolean state, boolean before) {
		int size = listeners.size();
		if (size==0) return;
		ExpansionEvent e = new ExpansionEvent(this, state);
		for (int i = 0; i < size; i++) {
			IExpansionListener listener = (IExpansionListener)listeners.get(i);
			if (before)
				listener.expansionStateChanging(e);
			else
				listener.expansionStateChanged(e);
		}
	}
	
	/**
	 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		ExpandableLayout layout = (ExpandableLayout)getLayout();
		// wHint is ignored; the width is always TITLE_WIDTH.
		Point size = layout.computeSize(this, TITLE_WIDTH, hHint, changed);
		return new Point(size.x, size.y);
	}
	
	public void dispose() {
		super.dispose();
		toggle.dispose();
		// The cursor is not a child widget, so it is freed here explicitly.
		arrowCursor.dispose();
		if(client != null && !client.isDisposed()) {
			client.dispose();
		}
	}		
}
