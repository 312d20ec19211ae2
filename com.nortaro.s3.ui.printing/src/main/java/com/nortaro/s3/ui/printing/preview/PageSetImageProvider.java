package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.pages.IImageProviderListener;
import com.nortaro.s3.ui.components.pages.IPagedImageProvider;
import com.nortaro.s3.ui.printing.DeviceResourceRegistry;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.IPrintMedium;
import com.nortaro.s3.ui.printing.PrintedPage;
import com.nortaro.s3.ui.printing.PrintedPageSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Renders printed pages to screen images for the print preview. Page sets are laid out for it as
 * for a printer, on a page of the given size at the screen's resolution; rendering a page set adds
 * its pages to the preview, and each page is drawn on an image when the preview shows it.
 */
public class PageSetImageProvider implements IPageSetRenderer, IPrintMedium, IPagedImageProvider
{
	private Display display;
	private Rectangle pageSize;
	private IPainterResourceRegistry resourceRegistry;
	/**
	 * Grows with every render call; the pages themselves are not disposed here.
	 */
	private List pages = new ArrayList();
	private int pageNumber = 0;
	private Image image;
	private HashSet listeners = new HashSet(1);

	/**
	 * @param display the screen
	 * @param pageSize the printable area of a page, in screen pixels
	 */
	public PageSetImageProvider(Display display, Rectangle pageSize)
	{
		this.display = display;
		this.pageSize = pageSize;
		// The provider itself is the medium the pages are laid out on.
		resourceRegistry = new DeviceResourceRegistry(display, this, false);
	}

	// IPageSetRenderer

	public IPrintMedium getPrintMedium()
	{
		return this;
	}

	public IPainterResourceRegistry getResourceRegistry()
	{
		return resourceRegistry;
	}

	/**
	 * Adds the pages of the page set to the preview.
	 */
	public void render(PrintedPageSet pageSet)
	{
		pages.addAll(pageSet.getPages());
	}

	// IPrintMedium

	public Rectangle getClientArea()
	{
		return new Rectangle(0, 0, pageSize.width, pageSize.height);
	}

	public Point getDPI()
	{
		return display.getDPI();
	}

	/**
	 * @return a GC on the image of the page being drawn
	 */
	public GC createGC()
	{
		// Pages call this while getImage renders them, when image is the fresh page image.
		return new GC(image);
	}

	public Device getDevice()
	{
		return display;
	}

	// IPagedImageProvider

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		// Setting the current number again keeps the image and notifies no one.
		if (pageNumber != this.pageNumber)
		{
			this.pageNumber = pageNumber;
			// Released so the next getImage draws the new page.
			releaseImage();
			notifyListeners();
		}
	}

	public int getNumPages()
	{
		return pages.size();
	}

	/**
	 * @return the image of the current page, at its original size whatever the zoom factor
	 */
	public Image getImage(double zoomFactor)
	{
		if (image == null || image.isDisposed())
		{
			// Drawn only when needed: a white image, which the page then paints through createGC.
			// A page number past the last page gives a blank page.
			image = new Image(display, pageSize.width, pageSize.height);
			GC gc = new GC(image);
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(0, 0, pageSize.width, pageSize.height);
			gc.dispose();
			if (pageNumber < pages.size())
			{
				((PrintedPage) pages.get(pageNumber)).render();
			}
		}
		return image;
	}

	public Rectangle getOriginalSize()
	{
		return getClientArea();
	}

	public void addUpdateListener(IImageProviderListener listener)
	{
		listeners.add(listener);
	}

	public void removeUpdateListener(IImageProviderListener listener)
	{
		listeners.remove(listener);
	}

	private void notifyListeners()
	{
		// Iterates over a copy so a listener can remove itself while being notified.
		Iterator i = new ArrayList(listeners).iterator();
		while (i.hasNext())
		{
			((IImageProviderListener) i.next()).imageUpdated();
		}
	}

	private void releaseImage()
	{
		if (image != null)
		{
			image.dispose();
			image = null;
		}
	}

	/**
	 * Releases the page image and the fonts and images the pages were drawn with. The page sets
	 * are disposed by their owner.
	 */
	public void dispose()
	{
		releaseImage();
		resourceRegistry.dispose();
	}
}
