package com.nortaro.s3.ui.components.pages;

/**
 * Listens to image updates - a page view canvas will register as a listener
 * for an update listener, so that any update it receives will trigger a redraw
 * @see IPagedImageProvider
 *
 */
public interface IImageProviderListener {
	/**
	 * Called after the provider's image changes so listeners can redraw.
	 */
	public void imageUpdated();
}
