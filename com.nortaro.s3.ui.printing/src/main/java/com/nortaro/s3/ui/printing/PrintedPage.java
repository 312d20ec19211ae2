/*
 * Base for one printed page: the constructor builds a widget tree on the printer shell sized to
 * the medium's client area, with a content area inset by the margins converted to device dots.
 * Subclasses add widgets under getContentArea and draw the page in renderPage, which render calls
 * with the renderer's medium.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PrintedPage {

	// members
	protected IPageSetRenderer renderer; // todo: get rid of this
	protected IPrintMedium medium;
	protected PrintedPageOptions options;
	protected PageComposite composite;
	
	private Composite contentArea;
	
	// constructors
	protected PrintedPage(Shell printerShell,
			IPageSetRenderer renderer,
			PrintedPageOptions options) {
		this.options = options;
		this.renderer = renderer;
		
		// The medium must be set before createPageWidgets, which reads its client area and DPI.
		medium = renderer.getPrintMedium();
		
		createPageWidgets(printerShell);
	}
	
	public void init() {
	}

	private void createPageWidgets(Shell printerShell) {
		Rectangle rect = medium.getClientArea();
		composite = new PageComposite(printerShell, rect);
		
		// create a layout with a dummy area as client area
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		
		contentArea = new Composite(composite, SWT.NONE);
		
		PrintedPageOptions pointOptions = options.toPoints(medium.getDPI());
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, (int)pointOptions.topMargin);
		formData.left = new FormAttachment(0, (int)pointOptions.leftMargin);
		// Right and bottom attach to the far edge with negative offsets, so at 600 DPI the default
		// right margin ends the content 150 dots before the edge.
		formData.right = new FormAttachment(100, -(int)pointOptions.rightMargin);
		formData.bottom = new FormAttachment(100, -(int)pointOptions.bottomMargin);
		contentArea.setLayoutData(formData);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		contentArea.setLayout(gridLayout);
	}

	public final void render() {
		renderPage(medium);
	}
	
	protected void renderPage(IPrintMedium printer) {
	}

	/**
	 * Disposing the page composite also disposes the content area and any widgets placed in it.
	 */
	public void dispose() {
		composite.dispose();
	}

	protected Composite getContentArea() {
		return contentArea;
	}
}
