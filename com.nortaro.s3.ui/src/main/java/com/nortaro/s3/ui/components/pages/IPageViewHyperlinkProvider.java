package com.nortaro.s3.ui.components.pages;

/**
 * For things that provide a hyperlink for a location
 *
 */
public interface IPageViewHyperlinkProvider {
	/**
	 * @param x
	 * @param y
	 * @return the string representation of a link at the location,
	 * or null if there is none
	 */
	public String getHyperlinkText(int x, int y);

	/**
	 * @param x
	 * @param y
	 * @return a hyperlink (can be anything) if one exists at the x, y location, or
	 * null if there is none
	 */
	public Object getHyperlinkObject(int x, int y);
}
