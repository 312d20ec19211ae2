/*
 * A page printed by painting PainterPanels that subclasses create in createPanels, which init
 * calls. renderPage lays out the page composite, then has each panel paint onto one GC from the
 * medium, running both steps synchronously on the display thread.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PanelPage extends PrintedPage {

	protected PainterPanel[] panels;
	protected GC gc;
	
	public PanelPage(Shell printerShell, IPageSetRenderer renderer, PrintedPageOptions options) {
		super(printerShell, renderer, options);
	}
	
	public void init() {
		createPanels();
	}
	

	protected void createPanels() {
	}

	protected void renderPage(IPrintMedium medium) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				composite.layout();
			}
			
		});
		
		gc = medium.createGC();
		
		for (int i = 0; i < panels.length; i++) {
			final PainterPanel panel = panels[i];
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					panel.painterPrint(gc);
				}
			});
		}
		
		gc.dispose();
		// Clearing the field keeps dispose from disposing this GC again.
		gc = null;
	}

	public void dispose() {
		super.dispose();
		if (gc != null) gc.dispose();
	}
}
