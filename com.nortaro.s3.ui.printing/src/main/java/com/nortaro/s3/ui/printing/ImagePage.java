/*
 * Prints one image per page, scaling it through an IScalableImageProvider to fit inside the page
 * margins and centring it. renderPage measures the GC clipping, subtracts the margins converted to
 * device dots, and asks the provider for an image at the computed zoom; dispose releases the GC
 * kept from rendering and the provider.
 */
package com.nortaro.s3.ui.printing;

import com.nortaro.s3.ui.components.pages.IScalableImageProvider;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ImagePage extends PrintedPage {

	protected IScalableImageProvider imageProvider;
	protected GC gc;
	
	public ImagePage(Shell printerShell, IPageSetRenderer renderer, PrintedPageOptions options, IScalableImageProvider imageProvider) {
		super(printerShell, renderer, options);

		this.imageProvider = imageProvider;
	}
	
	protected void renderPage(IPrintMedium medium) {

		if (imageProvider == null) return;
		
		gc = medium.createGC();
		Rectangle r = gc.getClipping();
		Rectangle clientArea = calculateClientArea(medium, r);

		// Margins as large as the clipping leave no room, so nothing is drawn.
		if (clientArea.height <= 0 || clientArea.width <= 0) return;
		
		Rectangle originalImageSize = imageProvider.getOriginalSize();
		double xFactor = (double)originalImageSize.width / (double)clientArea.width;
		double yFactor = (double)originalImageSize.height / (double)clientArea.height;
		
		// The larger ratio makes the tighter side fit: 2000 by 1000 in an area of 1000 by 800
		// gives factors 2 and 1.25, zoom 0.5, an image of about 1000 by 500, drawn 150 dots below
		// the area's top.
		double factor = xFactor > yFactor ? xFactor : yFactor;
		
		double zoom = 1.0 / factor;
		
		Image image = imageProvider.getImage(zoom);
		
		Rectangle imageSize = image.getBounds();

		int x = clientArea.x + (clientArea.width - imageSize.width) / 2;
		int y = clientArea.y + (clientArea.height - imageSize.height) / 2;

		gc.drawImage(image, x, y);
		
	}

	private Rectangle calculateClientArea(IPrintMedium medium, Rectangle r) {
		
		Point dpi = medium.getDPI();
		PrintedPageOptions pxOptions = options.toPoints(dpi);
		
		int x = (int)pxOptions.leftMargin;
		int y = (int)pxOptions.topMargin;
		
		// At 600 DPI the default 0.25 side margins remove 150 dots each from the clipping width.
		int width = (int)(r.width - pxOptions.leftMargin - pxOptions.rightMargin);
		int height = (int)(r.height - pxOptions.topMargin - pxOptions.bottomMargin);
		
		return new Rectangle(x,  y, width, height);
	}

	public void dispose() {
		super.dispose();
		
		if (gc != null && !gc.isDisposed()) gc.dispose();
		
		if (imageProvider != null) {
			imageProvider.dispose();
		}
	}
}
