/*
 * Zoom delegate whose doZoom calls zoomIn on the current thumbnail pane and which sets no
 * accelerator.
 */
package com.nortaro.s3.primary.mainview.thumbnail.action;

import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;

import org.eclipse.jface.action.IAction;

public class ZoomInThumbnailActionDelegate extends BaseZoomActionDelegate {


	protected void setZoomAccelerator(IAction action) {
	}

	@Override
	protected void doZoom(ThumbnailPanel p) {
		p.zoomIn();		
	}
	
	

}
