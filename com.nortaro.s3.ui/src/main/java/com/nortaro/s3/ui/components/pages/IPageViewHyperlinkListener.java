package com.nortaro.s3.ui.components.pages;

/**
 * Handler for link actions. Exactly how the actions are detected is vague, but
 * when they are detected the class implementing this interface is notified.
 *
 */
public interface IPageViewHyperlinkListener {
	/**
	 * Called when the mouse hovers over text that resolves to a
	 * hyperlink
	 * @param link
	 */
	public void linkHover(String link);

	/**
	 * Called when the mouse clicks on a link in an unspecified means.
	 * @param link
	 */
	public void linkActivate(Object link);
}
