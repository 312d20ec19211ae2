package com.nortaro.s3.primary.ui.actions.help;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class HelpContentAction implements IWorkbenchWindowActionDelegate {
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		// open the help document with the program registered for .htm files
		Program prog = Program.findProgram(".htm");
		if (prog != null) {
			prog.execute("\\doc\\seqscanner.htm");
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
