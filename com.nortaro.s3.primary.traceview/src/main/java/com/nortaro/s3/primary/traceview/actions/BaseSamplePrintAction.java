package com.nortaro.s3.primary.traceview.actions;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.PartEventAction;

/**
 * Abstract class for printing sample-oriented data based on
 * the current viewport
 */
public abstract class BaseSamplePrintAction extends PartEventAction {

	protected IEditorPart currentEditor;
	/**
	 * Create a new instance of this action for the given window
	 */
	public BaseSamplePrintAction(IWorkbenchWindow window, String text) {
		// Listens only to the page that is active when the action is constructed.
		super(text);
		//
		// register to listen for window part events
		//
		window.getActivePage().addPartListener(this);
	}

	public abstract void run();

	public void partActivated(IWorkbenchPart part) {
    	super.partActivated(part);
    	if(part instanceof IEditorPart) {
    		// The last editor activated, opened or brought to top becomes the print target. Other
    		// parts leave it unchanged.
    		currentEditor = (IEditorPart) part;
    	}
	}

	public void partOpened(IWorkbenchPart part) {
   		super.partOpened(part);
    	if(part instanceof IEditorPart) {
    		currentEditor = (IEditorPart) part;
    	}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
    	super.partBroughtToTop(part);
    	if(part instanceof IEditorPart) {
    		currentEditor = (IEditorPart) part;
    	}
	}

}
