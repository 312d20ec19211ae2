/*
 * Toolbar button with enabled and disabled icons that calls zoomOut on the thumbnail panel given
 * to its constructor.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.ui.components.S3ImageRegistry;

import org.eclipse.jface.action.Action;

public class ZoomOutThumbnailAction extends Action {

	/**
	 * The panel is fixed at construction and must not be null, because run calls it directly.
	 */
	private ThumbnailPanel tn;
	
	public ZoomOutThumbnailAction(ThumbnailPanel tn) {
		super("", S3ImageRegistry.getImageDescriptor("zoomOut.gif"));
		setDisabledImageDescriptor(S3ImageRegistry.getImageDescriptor("zoomOutd.gif"));
		setToolTipText("Zoom Out Thumbnails");
		this.tn = tn;
	}

	public void run() {
		tn.zoomOut();
	}
	
	
}
