package com.nortaro.s3.ui.components.pages;

/**
 * A scalable image provider that has several pages.
 *
 */
public interface IPagedImageProvider extends IScalableImageProvider {
	/**
	 * Page numbering base and its range against getNumPages are left to implementations.
	 */
	public int getPageNumber();
	public void setPageNumber(int pageNumber);
	public int getNumPages();
}
