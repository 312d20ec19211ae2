/*
 * Shows one sample as a thumbnail: a plot of the sample above two lines of text, the sample name
 * and the sort column value. Those two lines are painted by hand in paintControl rather than
 * through the labels. The thumbnail observes its ThumbnailEntry and mirrors the entry's selected
 * and opened state as border style and a redraw. Mouse presses on the composite or its plot go to
 * registered IThumbnailMouseListeners, with coordinates made relative to this thumbnail. Double
 * clicks are tagged by setting the event button to 2, which notifyListeners uses to pick the
 * callback.
 */
package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.algorithms.shared.swtplot.IPlotMouseListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.s3.ui.components.swtplot.SampleThumbnailPlot;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 *
 * Class for each thumbnail entry
 *
 */
public class SampleThumbnail
                extends Composite
                implements PaintListener, Observer
{
    /**
     * Plot that draws the sample thumbnail.
     */
    private SampleThumbnailPlot samplePlot;

    /**
     * Label that will contain the sample name text.
     */
    private Label sampleNameLabel;

    /**
     * Label that will contain the sort value text.
     */
    private Label sortNameLabel;

    /**
     * Flag indicating if the label is to be shown or hidden.
     */
    private boolean showLabel;

    /**
     * Entry for this thumbnail
     */
    private ThumbnailEntry entry;

    /**
     * Full text for the sample name title.
     */
    private String sampleNameText;

    /**
     * Full text for the sort name text.
     */
    private String sortNameText;

    /**
     * Zoom models handed to the plot, created for each thumbnail in init.
     */
    private BoundedRangeModel hZoomModel;
    private BoundedRangeModel vZoomModel;

    /**
     * Last state applied from the entry; setSelected and setOpened compare against these flags to
     * skip redundant redraws.
     */
    private boolean selected;

    private boolean opened;

    public interface IThumbnailMouseListener
    {
        public void thumbnailMouseClick(SampleThumbnail thumbnail, MouseEvent e);
        public void thumbnailDoubleMouseClick(SampleThumbnail thumbnail, MouseEvent e);
    }

    /**
     * A set of objects that can receive mouse events from us.
     */
    private HashSet listeners;

    /**
     * These fields are static, so setDim changes the size for every thumbnail constructed
     * afterwards. Existing thumbnails keep the RowData set in their own init.
     */
    private static int WIDTH  = 150;
    private static int HEIGHT = 100;
    
    public SampleThumbnail(Composite parent,
                           ThumbnailEntry entry) 
    {
        super(parent, SWT.NONE);
        this.entry = entry;
        // init must run before the state sync below, because setSelected styles samplePlot, which
        // init creates.
        init();
        addPaintListener(this);
        listeners = new HashSet(1);
        this.addMouseListener(new MouseAdapter()
        {
        	public void mouseDown(MouseEvent e)
        	{
        		notifyListeners(e);
        	}

        	public void mouseDoubleClick(MouseEvent e)
        	{
        		// Button 2 is the double-click marker that notifyListeners checks. A single press
        		// with button 2 is therefore also reported as a double click.
        		e.button = 2;
        		notifyListeners(e);
        	}
        });
        entry.addObserver(this);
        // Syncs the initial state. Both flags start false, so an unselected, unopened entry causes
        // no redraw here.
        setSelected(entry.isSelected());
        setOpened(entry.isOpened());
    }
    
    public void update(Observable o, Object arg)
    {
    	// Every notification from the entry re-reads both flags, whatever its argument.
    	handleModelChange();
    }

    public void dispose()
    {
        super.dispose();
        // Unregistering stops later model changes from reaching a disposed widget.
        entry.deleteObserver(this);
        samplePlot.dispose();
    }
   
    protected void setSelected(boolean selected)
    {
    	// An unchanged state returns early. Otherwise selection sets a thick border in the
    	// selection colour, and deselection restores the thin shadow border.
    	if(selected == this.selected)
    		return;
    	
    	this.selected = selected;
    	if(selected)
    	{
    	    samplePlot.setBorderWidth(3);
    	    samplePlot.setBorderColor(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
    	}
    	else
    	{
    	    samplePlot.setBorderColor(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));    	   
    	    samplePlot.setBorderWidth(1);
    	}
	    samplePlot.redraw();
    	redraw();
    }

    /**
     *  set the dimension of this thumbnail
     */
    public void setDim(int width, int height)
    {
    	WIDTH = width;
    	HEIGHT = height;
    }

    /**
     * Set the sample name to be used for the label.
     *
     * @param label String with the text to display.
     */
    public void setSampleName(String label){
    	samplePlot.setToolTipText(sampleNameText);
        sampleNameText= label;
    }

    /**
     * Set the sort value to be used for the label.
     *
     * @param text String with the text to display.
     */
    public void setSortValue(String text)
    {
        sortNameText = text;
    }

    /**
     * Creates the thumbnail plot and the labels for this thumbnail.
     */
    private void init(){
        this.setBackground(this.getParent().getBackground());

        RowData rowData = new RowData();
        rowData.width = WIDTH;
        rowData.height = HEIGHT;
        this.setLayout(new GridLayout());

        this.setLayoutData(rowData);

        this.hZoomModel = new DefaultBoundedRangeModel();
        this.vZoomModel = new DefaultBoundedRangeModel();

        // The plot shares ThumbnailPanel.multiImageThread with other thumbnails. Its clicks are
        // forwarded through notifyListeners, with double clicks tagged as button 2.
        samplePlot = new SampleThumbnailPlot(this, entry.getHandle(), 
        		ThumbnailPanel.multiImageThread, hZoomModel, vZoomModel, null, null);
        samplePlot.setLayoutData(new GridData(GridData.FILL_BOTH));
        samplePlot.addPlotMouseListener(new IPlotMouseListener(){

			public void plotDoubleClicked(Object plot, MouseEvent e){
				e.button = 2;
				notifyListeners(e);
			}

			public void plotSingleClicked(Object plot, MouseEvent e, int index) {
				notifyListeners(e);
			}
        });
        samplePlot.setBorderColor(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        samplePlot.setBorder(true, true, true, true);

        // The labels get no text; paintControl uses their bounds as the positions where it draws
        // the name and the sort value.
        sampleNameLabel = new Label(this, SWT.HORIZONTAL);
        sampleNameLabel.setSize(WIDTH, HEIGHT);
        sampleNameText = entry.getName();
        samplePlot.setToolTipText(entry.getHandle().getLocation());
        setToolTipText(entry.getHandle().getLocation());

	    // The entry must return a non-null value for the sort column, since toString is called on
	    // it.
	    sortNameText = entry.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME).toString();

	    sortNameLabel = new Label(this, SWT.HORIZONTAL);
	    sortNameLabel.setSize(WIDTH, HEIGHT);
    }

    /**
     * Paints the sample name and sort value labels.
     */
    public void paintControl(PaintEvent e){
	    int plotWidth = getBounds().width;
	    int textWidth = e.gc.textExtent(sampleNameText).x;
        if(entry.isOpened())
            {
              textWidth = textWidth - ThumbnailPanel.OPEN_IMAGE.getBounds().width;
                System.out.println("paint");
            }

	    String tempSampleLabelText = sampleNameText;

       String tempSortText = entry.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME).toString();

	    // Shortens the name by one character per pass until it fits the thumbnail width. For
	    // example, a 20-character name is first cut to 18 characters plus '...', then to 17 plus
	    // '...', and so on.
	    if (textWidth > plotWidth){
	        String tempText = tempSampleLabelText;
	        int count = 1;
	        int stringLength = tempSampleLabelText.length();
	        while (textWidth > plotWidth){
	            tempText = tempSampleLabelText.substring(0, stringLength-1-count);
	            tempText += "...";
	            textWidth = e.gc.textExtent(tempText).x;
	            count++;
	        }
           tempSampleLabelText = tempText;
	    }

	    Rectangle bounds = samplePlot.getBounds();
	    bounds = sampleNameLabel.getBounds();
	    int x = bounds.x;
	    int y = bounds.y;
	    int textHeight = e.gc.textExtent(tempSampleLabelText).y;

       // The sort line is left blank when it equals the sample name, ignoring case, so the same
       // text is not drawn twice.
       if(!sortNameText.equalsIgnoreCase(sampleNameText))
       {
	       String tempText = tempSortText;
	       if (textWidth > plotWidth)
          {
	           int count = 1;
	           int stringLength = tempSortText.length();
	           while (textWidth > plotWidth)
              {
                  tempText = tempSortText.substring(0, stringLength-1-count);
	               tempText += "...";
	               textWidth = e.gc.textExtent(tempText).x;
	               count++;
	           }
	       }
          tempSortText = tempText;
       }
       else
       {
          tempSortText = "";
       }
        bounds = sortNameLabel.getBounds();
        int textX = bounds.x;
        int textY = bounds.y;
        int textHeightSort = e.gc.textExtent(tempSortText).y;

	    if (selected)
	    	e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
	    else
	    	e.gc.setBackground(getBackground());

	    // One rectangle starts at the name label's origin and is as tall as both text heights
	    // together. It carries the selection colour behind both lines.
	    e.gc.fillRectangle(x, y,
	    					textWidth,
	    					textHeight + textHeightSort);

	    if (selected)
	    	e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
	    else
	    	e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
	    // An opened entry gets the open icon at the name position, and the name is shifted right
	    // by the icon's width.
	    if(entry.isOpened())
        {
            e.gc.drawImage(ThumbnailPanel.OPEN_IMAGE, x, y);
            x = x + ThumbnailPanel.OPEN_IMAGE.getBounds().width;
            System.out.println("width " + x);
        }
	    e.gc.drawString(tempSampleLabelText, x, y);
	    // The sort text is drawn at the sort label's origin and does not move with the name's
	    // shift.
	    e.gc.drawString(tempSortText, textX, textY);
    }

    public void addThumbnailMouseListener(IThumbnailMouseListener listener)
    {
        listeners.add(listener);
    }

    public void removeThumbnailMouseListener(IThumbnailMouseListener listener)
    {
        listeners.remove(listener);
    }

    protected void notifyListeners(MouseEvent e)
    {
        // Events come from this composite or from the plot. Routing the point through display
        // coordinates gives every listener coordinates relative to the thumbnail.
        Control control = (Control)e.widget;
        Point displayPt = control.toDisplay(e.x, e.y);
        Point thumbnailPt = this.toControl(displayPt);
        e.x = thumbnailPt.x;
        e.y = thumbnailPt.y;

    	Iterator i = listeners.iterator();
    	while(i.hasNext())
    	{
    		IThumbnailMouseListener listener =
    			(SampleThumbnail.IThumbnailMouseListener)i.next();
    		if(e.button == 2)
    			listener.thumbnailDoubleMouseClick(this, e);
    		else
        		listener.thumbnailMouseClick(this, e);
    	}
    }

    public ThumbnailEntry getThumbnailEntry()
    {
    	return entry;
    }

    public SampleThumbnailPlot getPlot()
    {
        return samplePlot;
    }

    private void handleModelChange()
    {
    	setSelected(entry.isSelected());
    	setOpened(entry.isOpened());
    }

    private void setOpened(boolean opened)
    {
    	// Only a change triggers a redraw. paintControl reads entry.isOpened() itself, so this
    	// field serves only to detect the change.
    	if(this.opened == opened)
    		return;

    	this.opened = opened;
        redraw();
    }

}
