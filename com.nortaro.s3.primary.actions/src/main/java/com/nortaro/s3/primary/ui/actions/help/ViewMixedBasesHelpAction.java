package com.nortaro.s3.primary.ui.actions.help;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * A simple class for viewing the help content of a the Mixed Bases Details
 * view.
 */
public class ViewMixedBasesHelpAction implements
		IWorkbenchWindowActionDelegate {
	public void dispose() {
		// do nothing
	}

	public void init(IWorkbenchWindow window) {
		// do nothing
	}

	public void run(IAction action) {
		// The dialog is parented to the active window, not to the window passed to init.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		ViewHelpDialog helpDialog = new ViewHelpDialog(shell, UiActionMessages
				.getString("ViewMixedBasesHelpAction.1"), HelpResourceRegistry
				.getImage(HelpResourceRegistry.MIXED_BASES_HELP_KEY));
		// The image belongs to HelpResourceRegistry, so the dialog only displays it.
		helpDialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}
}
