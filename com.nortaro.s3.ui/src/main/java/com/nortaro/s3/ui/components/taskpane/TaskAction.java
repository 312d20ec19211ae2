/*
 * Adapts an IActionDelegate to a JFace Action, with enablement decided by a SelectionEnabler.
 * setEnabled(ISelection) asks the enabler and remembers the selection, so the enabler must be set
 * first. run passes that remembered selection to the delegate.
 */
package com.nortaro.s3.ui.components.taskpane;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.SelectionEnabler;

public class TaskAction extends Action {
    protected IActionDelegate actionDelegate;
    protected SelectionEnabler enabler;
    protected ISelection selection;
    public TaskAction() {
        super(); 
        setEnabled(true);
    }
    public TaskAction(String text, ImageDescriptor image) {
        super(text, image); 
        setEnabled(true);
    }
    public void setActionDelegate(IActionDelegate delegate) {
        this.actionDelegate = delegate;
    }
    public void setSelectionEnabler(SelectionEnabler enabler) {
        this.enabler = enabler;
        // Checks an empty selection at once, so the enabled state follows the new enabler before
        // any real selection arrives.
        this.setEnabled(new StructuredSelection());
    }
    public void setEnabled(ISelection selection) {
        boolean enabled = enabler.isEnabledForSelection(selection);
        this.setEnabled(enabled);
        // The kept selection is what run hands to the delegate.
        this.selection = selection;
    }
    public void run() {
        if(actionDelegate == null) {
            System.err.println("action delegate is not defined in " + getText());
            return;
        }
        // The delegate gets the selection before run, so it acts on the current selection.
        actionDelegate.selectionChanged(this, selection);
        actionDelegate.run(this);
    }
}
