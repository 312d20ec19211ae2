package com.nortaro.s3.ui.components.pages;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scrolled panel that hosts one PageViewCanvas and keeps its scale in one of three modes: fit to
 * width, fit to page, or a fixed factor taken from zoomFactors.
 */
public class PageViewPanel extends ScrolledComposite
{
	// labels
	public static final int ZOOM_FIT_WIDTH = 0;
	public static final int ZOOM_FIT_PAGE = 1;
	public static final int ZOOM_FIXED = 2;
	
	// state info
	protected int zoomState;			// fit to width, fit to page or fixed scale
	/**
	 * Must stay sorted in ascending order, because calcClosestZoomIndex looks the current factor
	 * up with Arrays.binarySearch.
	 */
	protected double[] zoomFactors =	// scaling factors for fixed scale
        new double[] { .25, .50, .75, 1.0, 1.5, 2.0};
	protected int zoomIndex;			// index of current scaling factor
	
	// page image
	protected PageViewCanvas pageViewer;
	private boolean resizing = false;
	
	//---------------------------------------------------------------------------
	public PageViewPanel(Composite parent)
	{
		super(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		// A new panel starts by fitting the whole page.
		zoomState = ZOOM_FIT_PAGE;
		createWidgets();
			
		// refit the page whenever the panel is resized
		addControlListener(new ControlListener()
		{
			public void controlMoved(ControlEvent event)
			{
			}
			
			public void controlResized(ControlEvent event)
			{
				handleResized(event);
			}
		});
	}
	//---------------------------------------------------------------------------
	protected void createWidgets()
	{
		pageViewer = new PageViewCanvas(this);
		pageViewer.addCanvasImageResizeListener(new PageViewCanvas.ICanvasImageResizeListener()
		{
			//-----------------------------------------
			public void canvasImageResized()
			{
				handleCanvasImageResized();
			}
		});
		
		setContent(pageViewer);
		setExpandHorizontal(true);
		setExpandVertical(true);
		setMinSize(pageViewer.getPageImageSize());
	}
	//---------------------------------------------------------------------------
	// refresh (re-read and redraw) the image
	protected void refreshImage()
	{
		pageViewer.refresh();
		fitChanged();
	}
	//---------------------------------------------------------------------------
	// adjust the model (scale and position)
	protected void fitModels()
	{
		// A fixed scale is set only through zoom(), so resizes and refits keep the scale the user
		// chose.
		if (zoomState == ZOOM_FIXED)
			return;	// no need to recalc anything here
		
		Rectangle imageSize = pageViewer.getOriginalPageSize();
		Rectangle controlSize = getClientArea();
		
		// Below 20 pixels the margin subtracted next would make the divisor negative, so the
		// current zoom is kept.
		if (controlSize.height < 20 || controlSize.width < 20)
			return; // too small or uninitialized
		
        // Example: an 800-pixel-wide image in a 420-pixel client area gives (800 + 9) / (420 - 20)
        // = 2.0225, i.e. a zoom of about 0.494.
        double xFactor = (imageSize.width + 9) / (double) (controlSize.width - 20);
        double yFactor = (imageSize.height + 9) / (double) (controlSize.height - 20);
        double zoomFactor = 1.0;
        
        if (zoomState == ZOOM_FIT_PAGE) // fit to page
        {
            // The larger ratio is the one that must shrink most, so both dimensions fit. A
            // zero-sized image gives a factor of 0 and leaves the zoom at 1.0.
            double factor = xFactor > yFactor ? xFactor : yFactor;
            if (factor > 0)
                zoomFactor = 1.0 / factor;
                
        }
        // fit to width
        else if (zoomState == ZOOM_FIT_WIDTH)
        {
            // Fit to width uses the full client width with no margin. A tall page then extends
            // below the view and scrolls vertically.
            xFactor = (imageSize.width + 9) / (double) controlSize.width;
            zoomFactor = 1.0 / xFactor;
        }
        
        pageViewer.setZoomFactor(zoomFactor);
	}		
	//---------------------------------------------------------------------------
	protected void setZoomFactor(double zoomFactor)
	{
		pageViewer.setZoomFactor(zoomFactor);
		setMinSize(pageViewer.getPageImageSize());
	}
	//---------------------------------------------------------------------------
	public void fitToPage()
	{
		zoomState = ZOOM_FIT_PAGE;
		fitChanged();
	}
	//---------------------------------------------------------------------------
	public void fitToWidth()
	{
		zoomState = ZOOM_FIT_WIDTH;
		fitChanged();
	}

	//---------------------------------------------------------------------------
	protected void handleResized(ControlEvent event)
	{
		// The flag makes layout() a no-op while the canvas and scale are recalculated for the new
		// size.
		resizing = true;
		pageViewer.handleResized();
		fitChanged();
		resizing = false;
	}
	//---------------------------------------------------------------------------
	protected void handleCanvasImageResized()
	{
		// if the image becomes larger or smaller, we need to recalculate the
		// scroll bar range and step increments 
		recalculateScrollbars();
	}
	//---------------------------------------------------------------------------
	@Override
    public void layout(boolean changed)
	{
		// skip layout while a resize is being handled
		if (!resizing)
			super.layout(changed);
	}
	
	//---------------------------------------------------------------------------
	protected void fitChanged()
	{
		// Order matters: the zoom is set first, then the scroll bars read the new scaled image
		// size, then the preset index is matched to the new factor so the next zoom() steps from
		// there.
		fitModels();
		recalculateScrollbars();
		calcClosestZoomIndex();
	}
	//---------------------------------------------------------------------------
	private void recalculateScrollbars()
	{
		Point imageSize = pageViewer.getPageImageSize();

		// resize scroll bars if image bigger than composite (and position correctly)
		setMinSize(imageSize);
		ScrollBar hScrollBar = getHorizontalBar();
		if (hScrollBar != null)
		{
			// Steps scale with the image. A 1000-pixel-wide image gets a page step of 100 and a
			// line step of 20. Images narrower than 50 pixels get a line step of 0.
			hScrollBar.setPageIncrement(imageSize.x / 10);
			hScrollBar.setIncrement(imageSize.x / 50);
		}
		ScrollBar vScrollBar = getVerticalBar();
		if (vScrollBar != null)
		{
			vScrollBar.setPageIncrement(imageSize.y / 10);
			vScrollBar.setIncrement(imageSize.y / 50);
		}
	}
	//---------------------------------------------------------------------------
	private void calcClosestZoomIndex()
	{
		// A fitted factor that is not a preset maps to the first larger preset. For example, 0.6
		// gives -3, which becomes index 2 (0.75). Anything above 2.0 gives insertion point 6,
		// which is clamped to 5.
		int index = Arrays.binarySearch(zoomFactors, pageViewer.getZoomFactor());
		if (index >= 0)
			zoomIndex = index;
		else
		{
			// Arrays.binarySearch returns a negative value if the key isn't found,
			// which is documented as follows:
			//    insertionpoint, which is defined as the point at which the key 
			//    would be inserted into the array: the index of the first element
			//    greater than the key, or a.length if all elements in the array are
			//    less than the specified key. Note that this guarantees that the
			//    return value will be >= 0 if and only if the key is found.
            zoomIndex = -(index + 1);
		}
		if (zoomIndex >= zoomFactors.length)
			zoomIndex = zoomFactors.length - 1;
		if (zoomIndex < 0)
			zoomIndex = 0;
	}
	//---------------------------------------------------------------------------
	public void zoom(boolean zoomIn)
	{
		// Any zoom request switches to fixed mode, even at either end of the list where the factor
		// does not change.
		zoomState = ZOOM_FIXED;
		if (zoomIn)
		{
			if (zoomIndex < zoomFactors.length - 1)
			{
				zoomIndex++;
				setZoomFactor(zoomFactors[zoomIndex]);
			}
		}
		else // zooming out
		{
			if (zoomIndex > 0)
			{
				zoomIndex--;
				setZoomFactor(zoomFactors[zoomIndex]);
			}
		}
	}
	//---------------------------------------------------------------------------
	public void setPageImage(Image pageImage)
    {
    	pageViewer.setPageImage(pageImage);
		fitChanged();
    }
    
    //---------------------------------------------------------------------------
	public void setPageImageProvider(IScalableImageProvider provider)
    {
		pageViewer.setPageImageProvider(provider);
		fitChanged();
    }
    
    //---------------------------------------------------------------------------
	public void setHyperlinkProvider(IPageViewHyperlinkProvider provider)
    {
		pageViewer.setHyperlinkProvider(provider);
    }
    
    //---------------------------------------------------------------------------
	public void addHyperlinkListener(IPageViewHyperlinkListener listener)
    {
		pageViewer.addHyperlinkListener(listener);
    }
    
    //---------------------------------------------------------------------------
	public void removeHyperlinkListener(IPageViewHyperlinkListener listener)
    {
		pageViewer.removeHyperlinkListener(listener);
    }
	//---------------------------------------------------------------------------
	public PageViewCanvas getCanvas()
	{
		return pageViewer;
	}
}
