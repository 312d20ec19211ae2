/*
 * Supplies the medium and resource registry for pages, and renders a whole page set.
 */
package com.nortaro.s3.ui.printing;

public interface IPageSetRenderer {

	IPrintMedium getPrintMedium();
	IPainterResourceRegistry getResourceRegistry();
	void render(PrintedPageSet pageSet);
	void dispose();
}
