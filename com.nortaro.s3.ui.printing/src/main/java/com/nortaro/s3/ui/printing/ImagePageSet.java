/*
 * Builds one ImagePage per image provider, in array order; every page shares a single
 * PrintedPageOptions holding the default margins.
 */
package com.nortaro.s3.ui.printing;

import com.nortaro.s3.ui.components.pages.IScalableImageProvider;

public class ImagePageSet extends PrintedPageSet {

	protected IScalableImageProvider[] pageImages;
	
	public ImagePageSet(String jobName, IPageSetRenderer renderer, IScalableImageProvider[] pageImages) {
		super(jobName, renderer);

		this.pageImages = pageImages;
	}

	protected void createPages() {
		PrintedPageOptions options = new PrintedPageOptions();
		for (int i = 0; i < pageImages.length; i++) {
			ImagePage page = new ImagePage(getPrinterShell(), renderer, options, pageImages[i]);
			addPage(page);
		}
		
	}

}
