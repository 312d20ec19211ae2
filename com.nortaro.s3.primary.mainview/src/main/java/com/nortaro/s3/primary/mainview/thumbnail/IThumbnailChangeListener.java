package com.nortaro.s3.primary.mainview.thumbnail;

/**
 * Classes implementing this interface will be notified when the
 * thumbnail page changes.
 */
public interface IThumbnailChangeListener 
{
	/**
	 * Takes no arguments, so listeners must read the new page state themselves.
	 */
	public void handlePageChange();
}
