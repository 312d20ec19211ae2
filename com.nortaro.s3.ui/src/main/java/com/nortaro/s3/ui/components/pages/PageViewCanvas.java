/*
 * Shows one page image on a double-buffered canvas, scaled by a zoom factor, centered horizontally
 * and framed with a border and drop shadow when it is narrower than the canvas. makeImage gets the
 * image from an IScalableImageProvider, scales it into currentImage, and paint draws that copy.
 * Mouse coordinates are mapped back to unscaled page coordinates and used to look up hyperlinks,
 * which drive the cursor, a tooltip shell and the registered listeners. After handleResized,
 * makeImage stops rescaling. A background thread waits until resizing has been quiet for 300 ms
 * and then posts one full refresh to the UI thread.
 */
package com.nortaro.s3.ui.components.pages;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PageViewCanvas extends DoubleBufferedCanvas {
	/**
	 * Notified from makeImage whenever the scaled page size changes, for example after a zoom
	 * change.
	 */
	public static interface ICanvasImageResizeListener {
		public void canvasImageResized();
	}

    /**
     * 1.0 shows the page at its original size; 0.0 makes makeImage do nothing.
     */
    protected double zoomFactor;
    /**
     * pageImage is what the provider returned; currentImage is the scaled copy that paint draws,
     * and this canvas disposes it.
     */
    protected Image pageImage;
    protected Image currentImage;
    /**
     * The constructor replaces this with a provider that serves the preset pageImage.
     */
    protected IScalableImageProvider imageProvider = null;

    /**
     * Registered with the current provider so that provider updates rebuild and redraw the canvas.
     */
    protected IImageProviderListener imageListener = new IImageProviderListener() {
        public void imageUpdated() {
            handleImageUpdated();
        }
    };

    protected boolean showDropShadow = true;

    private boolean showDecorations = true;
    private boolean shouldShowTooltip = true;

    //these are for translating the mouse move events
    private int imageX, imageY;
    /**
     * Original size times zoom from the last makeImage; used for getPageImageSize and to detect
     * size changes.
     */
    private int requestedImageWidth, requestedImageHeight;

    /**
     * At most one tooltip shell is shown at a time; a new one closes the previous one first.
     */
    private Shell toolTip = null;

    //keep this info around so we can determine a click mouse event
    private MouseEvent originalMouseEvent = null;
    
    //this is a flag that the page view is in the process of resizing
	private boolean resizing = false;
	/**
	 * Read by CleanResizedThread to decide when resizing has gone quiet.
	 */
	private long lastResizeEventTime = System.currentTimeMillis();
	private CleanResizedThread cleanResizedThread;
	/**
	 * Milliseconds without a resize before the full-quality image is rebuilt.
	 */
	private static final int RESIZE_WAIT_INTERVAL = 300;
    
    //make a link provider and a hyperlink listener
    protected IPageViewHyperlinkProvider hyperlinkProvider = null;
    /**
     * Being a set, a listener added twice is notified once; notification order is unspecified.
     */
    protected HashSet hyperlinkListeners = new HashSet(1);
    
    //let clients be notified when image resize happens
    protected HashSet sizeListeners = new HashSet();
    private static final Point ZERO_POINT = new Point(0, 0);
    
	public PageViewCanvas(Composite parent) {
		super(parent);
		zoomFactor = 1.0;
		setBackground(parent.getDisplay().getSystemColor(DEFAULT_BACKGROUND_INDEX));
		
		// getOriginalSize is only reached from makeImage after pageImage is non-null, since
		// makeImage returns early otherwise.
		imageProvider = new IScalableImageProvider() {
			//don't do anything - use the preset pageImage
			public void addUpdateListener(IImageProviderListener listener) {}
			
			public void dispose() {}
			
			public Image getImage(double zoomFactor) {
				return pageImage;
			}
			
			public Rectangle getOriginalSize() {
				return pageImage.getBounds();
			}
			
			public void removeUpdateListener(IImageProviderListener listener) {}
		};
		
		addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent event) {
                handleMouseDoubleClick(event);
            }
            public void mouseDown(MouseEvent event) {
                handleMouseDown(event);
            }
            public void mouseUp(MouseEvent event) {
            	handleMouseUp(event);
            }
        });
		
        addMouseMoveListener(new org.eclipse.swt.events.MouseMoveListener() {
            public void mouseMove(MouseEvent event) {
                handleMouseMove(event);
            }
        });
        
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent e) {
			    handleMouseHover(e);
			}
		});
		
		addDisposeListener(new DisposeListener() {
		    public void widgetDisposed(DisposeEvent e) {
		        handleDisposed();
		    }
		});
		
		// Runs until handleDisposed calls finish.
		cleanResizedThread = new CleanResizedThread();
		cleanResizedThread.start();
	}
	
	protected void paint(GC gc) {
        Rectangle r = getClientArea();
		gc.setBackground(getBackground());
        // The whole client area is cleared first so that areas outside a smaller image do not keep
        // old pixels.
        gc.fillRectangle(r);
		
        if(currentImage == null) {
		    makeImage();
			
		    if(currentImage == null)
			    return;
		}

		Rectangle imageSize = currentImage.getBounds();
		// With a client width of 800 and an image width of 600, imageX is 400 - 300 = 100; an
		// image 1000 wide gives -100, clamped to 0 so its left edge stays visible.
		imageX = r.width / 2 - imageSize.width / 2;
		if(imageX < 0)
			imageX = 0;
		imageY = TOP_MARGIN;
		
		gc.drawImage(currentImage, imageX, imageY);
		if(showDecorations) {
			gc.setForeground(getDisplay().getSystemColor(BORDER_COLOR_INDEX));
			int x2 = imageX + imageSize.width;
			int y2 = imageY + imageSize.height;
			// x2 and y2 lie one pixel past the image, so the frame surrounds it rather than
			// covering its last row and column.
			gc.drawLine(imageX, imageY, x2, imageY);
			gc.drawLine(x2, imageY, x2, y2);
			gc.drawLine(imageX, imageY, imageX, y2);
			gc.drawLine(imageX, y2, x2, y2);
			
			if(showDropShadow) {
				// For a 600x400 image at (100, 5), the bottom strip is 600x4 at (104, 406) and the
				// right strip is 4x400 at (701, 9), so the shadow is offset down and to the right.
				int x3 = imageX + SHADOW_WIDTH;
				gc.setBackground(getDisplay().getSystemColor(DROP_SHADOW_INDEX));
				gc.fillRectangle(x3, y2 + 1, imageSize.width, SHADOW_WIDTH);
				int y3 = imageY + SHADOW_WIDTH;
				gc.fillRectangle(x2 + 1, y3, SHADOW_WIDTH, imageSize.height);
			}
		}
	}
	
	/**
	 * Rebuilds currentImage from the provider at the current zoom; it does not redraw, so callers
	 * such as refresh call redraw afterwards.
	 */
	synchronized protected void makeImage() {
        if((imageProvider == null && pageImage == null) || zoomFactor == 0.0) return;
        Rectangle r = getClientArea();
        // Before layout the client area can be empty; currentImage then stays null and paint draws
        // only the background.
        if(r.width == 0 || r.height == 0) return;

        //fetch a fresh page image unless we are resizing and already have one
        if(pageImage == null || !resizing) pageImage = imageProvider.getImage(zoomFactor);
        if(pageImage == null) return;

        Rectangle originalImageSize = getOriginalPageSize();
        // A 612x792 page at zoom 1.5 requests 918x1188; fractions are truncated.
        int width = (int)(originalImageSize.width * zoomFactor);
        int height = (int)(originalImageSize.height * zoomFactor);
        boolean notifyResize = false;
        if(width != requestedImageWidth || height != requestedImageHeight)
        	notifyResize = true;
        requestedImageWidth = width;
        requestedImageHeight = height;
        
        if(!resizing) {
        	releaseCurrentImage();
        	// Full-quality path: the page image is rescaled to exactly the requested size.
        	currentImage = new Image(getImageDevice(), pageImage.getImageData().scaledTo(width, height));
        } else {
        	//while resizing, copy the page image without scaling it
        	releaseCurrentImage();
        	
        	//make sure not disposed
        	if(pageImage == null || pageImage.isDisposed())
        		currentImage = new Image(getImageDevice(), width, height);
        	else
        		currentImage = new Image(getImageDevice(), pageImage.getImageData());
        }

		//paint decorations only if we will have whitespace around image	
		showDecorations = width < r.width;
		// Listeners run after the new size and decorations are set, so getPageImageSize already
		// reports the new values.
		if(notifyResize)
			notifyCanvasResizeListeners();
	}
	
	public void refresh() {
		makeImage();
		redraw();
	}

	public void setZoomFactor(double zoomFactor) {
		// An unchanged zoom skips the costly rebuild.
		if(zoomFactor == this.zoomFactor) return;
		this.zoomFactor = zoomFactor;
		refresh();
	}
	
	protected void releaseCurrentImage() {
		if(currentImage != null)
			currentImage.dispose();
		currentImage = null;
	}
	
	protected void releasePageImage() {
		if(pageImage != null)
			pageImage.dispose();
		pageImage = null;
	}
	
	/**
	 * The previous pageImage is not disposed here; dropping currentImage makes the next paint
	 * rebuild through makeImage.
	 */
	public void setPageImage(Image pageImage) {
		this.pageImage = pageImage;
		releaseCurrentImage();
		redraw();
	}
	
	/**
	 * @return the original reference to the page image, NOT a copy
	 */
	public Image getPageImage() {
		return pageImage;
	}
	
	public void setShowDropShadow(boolean showDropShadow) {
		this.showDropShadow = showDropShadow;
	}
	
	public double getZoomFactor() {
		return zoomFactor;
	}
	
	/**
	 * @return the provider's original page size, or a 20x20 default if there is no provider
	 */
	public Rectangle getOriginalPageSize() {
	    if(imageProvider == null) return new Rectangle(0, 0, 20, 20);
	    return imageProvider.getOriginalSize();
	}
	
	/**
	 * @return the page image size - making assumption that page is rectangular
	 */
	public Point getPageImageSize() {
		// With decorations, a 600x400 image reports 604x409: shadow width on both axes plus the
		// top margin.
		if(currentImage == null) return new Point(0, 0);
		if(showDecorations) {
			return new Point(requestedImageWidth + SHADOW_WIDTH, requestedImageHeight + SHADOW_WIDTH + TOP_MARGIN);
		} else
			return new Point(requestedImageWidth, requestedImageHeight);
	}
	
	/**
	 * The update listener moves from the old provider to the new one, and zoom goes back to 1.0
	 * before the image is rebuilt.
	 */
	public void setPageImageProvider(IScalableImageProvider provider) {
		if(imageProvider != null)
			imageProvider.removeUpdateListener(imageListener);
		imageProvider = provider;
		imageProvider.addUpdateListener(imageListener);
		zoomFactor = 1.0;
        makeImage();
	}
	
	protected void handleMouseDown(MouseEvent event) {
		// Only a left press is remembered; any other press clears it, so its release is ignored.
		if(SwingToSwt.isLeftClick(event))
			originalMouseEvent = SwingToSwt.copyMouseEvent(event);
		else
			originalMouseEvent = null;
	}
	
	protected void handleMouseDoubleClick(MouseEvent event) {}
	
	protected void handleMouseUp(MouseEvent event) {
	    if(originalMouseEvent == null) return;
		//click
		if(SwingToSwt.isMouseClick(originalMouseEvent, event)) {
	        if(hyperlinkProvider == null) return;
	        fireLink(event.x, event.y);
		}
	}
	
	/**
	 * Needs a non-null hyperlinkProvider; the provider is given page coordinates, not canvas
	 * coordinates.
	 */
	protected void fireLink(int x, int y) {
	    Point reportPoint = getPointOnOriginal(x, y);
	    if(reportPoint == null) return;
        Object obj = hyperlinkProvider.getHyperlinkObject(reportPoint.x, reportPoint.y);
        if(obj == null) return;
        notifyLinkActivate(obj);
	}
	
	protected void handleMouseMove(MouseEvent event) {
		
	}
	
	//the point passed in should be in "event" coordinates
	protected Point getPointOnOriginal(int screenX, int screenY) {
        
	    //convert to 0,0-rooted point, and also to original-scale
		getParent();
        // The origin is fixed at (0, 0), so the two additions leave the coordinates unchanged.
        Point origin = ZERO_POINT;
		screenX += origin.x;
		screenY += origin.y;
        
        //now translate using known image X and Y
        int x = (int)((screenX - imageX) / zoomFactor);
        int y = (int)((screenY - imageY) / zoomFactor);
        Rectangle pageSize = getOriginalPageSize();
        
        // Points outside the unscaled page give null, which callers treat as no link.
        if(x < 0 || y < 0 || x > pageSize.width || y > pageSize.height) return null;
        
	    return new Point(x, y);
	}
	
	protected void handleMouseHover(MouseEvent event) {
	    if(hyperlinkProvider == null) return;
	    
	    Point reportPoint = getPointOnOriginal(event.x, event.y);
        if(reportPoint == null) return;
        
        String linkText = hyperlinkProvider.getHyperlinkText(reportPoint.x, reportPoint.y);
        // With no link text there is no tooltip and no hover notification.
        if(linkText == null) {
		    setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		    return;
        }
        // The hand cursor marks a real link; "no link here" keeps the arrow but is still shown in
        // the tooltip and passed to listeners.
        if(linkText != "" && !linkText.equals("no link here"))
		    setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        else
		    setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        
        if(shouldShowTooltip) {
        	showTooltip(event, linkText);
	    }
        notifyLinkHover(linkText);
	}
	
	private void showTooltip(MouseEvent event, String linkText) {
		closeTooltip();
	    //now, close the current tool tip and start making a new one
        toolTip = new Shell(getShell(), SWT.ON_TOP);
        toolTip.setLayout(new FillLayout());
        Label label = new Label(toolTip, SWT.NONE);
        label.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.setText(" " + linkText + " ");
        
        //close this when the mouse leaves the label
        label.addMouseTrackListener(new MouseTrackAdapter() {
        	public void mouseExit(MouseEvent e) {
                // Leaving the label closes the tooltip and restores the default cursor.
                toolTip.dispose();
                setCursor(null);
        	}
        });
        
        // The hover point is captured so that a press on the tooltip fires the link under that
        // point, not at label-relative coordinates.
        final int linkX = event.x, linkY = event.y;
        label.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent event) {
                fireLink(linkX, linkY);
            }
        });

        Point size = toolTip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int x = event.x - SHADOW_WIDTH * 3;
        // The tooltip starts 12 pixels left of the pointer and sits just above it: a 20-pixel-high
        // tooltip at event.y 100 gets y 81.
        int y = event.y - size.y + 1;
        
        // Shell bounds are in display coordinates, so the canvas-relative point is converted
        // first.
        Point displayPt = toDisplay(x, y);
        toolTip.setBounds(displayPt.x, displayPt.y, size.x, size.y + 2);
        toolTip.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        toolTip.setVisible(true);
	}
	
	private void closeTooltip() {
	    // The tooltip may already have been disposed by its own mouseExit handler.
	    if(toolTip != null && !toolTip.isDisposed())
            toolTip.dispose();
	}
	
	public void setHyperlinkProvider(IPageViewHyperlinkProvider hyperlinkProvider) {
	    this.hyperlinkProvider = hyperlinkProvider;
	}
	
	public void addHyperlinkListener(IPageViewHyperlinkListener listener) {
	    hyperlinkListeners.add(listener);
	}
	
	public void removeHyperlinkListener(IPageViewHyperlinkListener listener) {
	    hyperlinkListeners.remove(listener);
	}
	
	//method that gets called whenever hyperlink text is found for a hovered point
	protected void notifyLinkHover(String link) {
	    // Each listener receives the same link text.
	    Iterator i = hyperlinkListeners.iterator();
	    while(i.hasNext()) {
	        IPageViewHyperlinkListener listener = (IPageViewHyperlinkListener)i.next();
	        listener.linkHover(link);
	    }
	}
	
	protected void notifyLinkActivate(Object link) {
	    Iterator i = hyperlinkListeners.iterator();
	    while(i.hasNext()) {
	        IPageViewHyperlinkListener listener = (IPageViewHyperlinkListener)i.next();
	        listener.linkActivate(link);
	    }
	}
	
	public void setShowTooltip(boolean showTooltip) {
		shouldShowTooltip = showTooltip;
	}
	
	protected void handleImageUpdated() {
		refresh();
	}
	
	/**
	 * Releases both images, stops the resize thread and detaches from the provider, so later
	 * provider updates no longer reach this disposed canvas.
	 */
	protected void handleDisposed() {
	    System.out.println("handle dispose");
		releaseCurrentImage();
		releasePageImage();
		cleanResizedThread.finish();
	    if(imageProvider != null)
	    	imageProvider.removeUpdateListener(imageListener);
	}
	
	/**
	 * Signals that the canvas is resizing, so it can stop generating scaled
	 * images on every change. Instead it waits until the resizing has been
	 * quiet for RESIZE_WAIT_INTERVAL milliseconds and then generates a re-sized image once
	 */
	void handleResized() {
		// Each call pushes the quiet-period deadline back, so continuous resizing postpones the
		// full rebuild.
		resizing = true;
		lastResizeEventTime = System.currentTimeMillis();
	}
	
	public void addCanvasImageResizeListener(ICanvasImageResizeListener listener) {
		sizeListeners.add(listener);
	}
	
	public void removeCanvasImageResizeListener(ICanvasImageResizeListener listener) {
		sizeListeners.remove(listener);
	}
	
	protected void notifyCanvasResizeListeners() {
		Iterator i = sizeListeners.iterator();
		while(i.hasNext()) {
			ICanvasImageResizeListener listener = (ICanvasImageResizeListener)i.next();
			listener.canvasImageResized();
		}
	}
    
    public void dispose() {
        if(pageImage != null)
            pageImage.dispose();
        if(currentImage != null)
            currentImage.dispose();
        super.dispose();
    }
    
    /**
     * Polls every 75 ms, so the rebuild comes between 300 and about 375 ms after the last resize.
     */
    class CleanResizedThread extends Thread {
    	private boolean shouldExit = false;
    	public CleanResizedThread() {
    		super("CleanResizedThread");
    	}
    	
    	public void finish() { shouldExit = true; }
    	
    	public void run() {
    		while(true) {
    			try { sleep(75); } catch(InterruptedException ex) {}
    			if(resizing) {
    				long time = System.currentTimeMillis();
    				if(time - lastResizeEventTime > RESIZE_WAIT_INTERVAL) {
    					// The flag is cleared before the refresh is posted, so that refresh takes
    					// the full-scaling path in makeImage.
    					resizing = false; //this is the flag that tells the thread to do its final image gen
    					// Widgets may only be touched on the UI thread, so the refresh goes
    					// through asyncExec; the disposed check is repeated inside because
    					// disposal can happen before the runnable runs.
    					if(!isDisposed())
    						getDisplay().asyncExec(new Runnable() {
    							public void run() {
    								if(!isDisposed()) refresh();
    							}
    						});
    				}
    			}
    			// The exit flag is checked after the resize handling, so one last pass can run
    			// after finish.
    			if(shouldExit || this.isInterrupted()) return;
    		}
    	}
    }

    private static final int DEFAULT_BACKGROUND_INDEX = SWT.COLOR_WIDGET_BACKGROUND;
    private static final int BORDER_COLOR_INDEX = SWT.COLOR_BLACK;
    private static final int DROP_SHADOW_INDEX = SWT.COLOR_DARK_GRAY;
	/**
	 * Shadow width and top margin are in pixels and also count toward getPageImageSize.
	 */
	private static final int SHADOW_WIDTH = 4;
	private static final int TOP_MARGIN = 5;
}
