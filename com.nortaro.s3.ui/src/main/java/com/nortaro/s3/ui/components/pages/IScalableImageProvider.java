package com.nortaro.s3.ui.components.pages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A provider of images that can be magnified.
 *
 */
public interface IScalableImageProvider {
    
    /**
     * implement to return images at various zoom factors
     * @param zoomFactor
     * @return a zoomed image (can be full size if you don't support zooming)
     */
    public Image getImage(double zoomFactor);

    /**
     * @return the original, unscaled size for the page. This is used for positioning.
     */
    public Rectangle getOriginalSize();
    
    /** 
     * implement this method to manage the image resources.
     */
    public void dispose();
    
    /**
     * Registered listeners receive imageUpdated when the provided image changes, so they can
     * request a fresh image and redraw.
     */
    public void addUpdateListener(IImageProviderListener listener);
    
    /**
     * Counterpart of addUpdateListener; stops further imageUpdated calls.
     */
    public void removeUpdateListener(IImageProviderListener listener);
}
