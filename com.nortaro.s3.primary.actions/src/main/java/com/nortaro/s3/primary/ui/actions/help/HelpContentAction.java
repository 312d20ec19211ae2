package com.nortaro.s3.primary.ui.actions.help;

import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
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
		// When no program is registered for .htm files, nothing opens and no message is shown.
		if (prog != null) {
			prog.execute(getHelpFile());
		}
	}

	/**
	 * @return the path of the help document installed with this plug-in
	 */
	private static String getHelpFile()
	{
		try
		{
			// toFileURL gives a local file path even when the plug-in is packed, and the external
			// program needs such a path.
			return FileLocator.toFileURL(PrimaryActionsPlugin.getDefault().getBundle().getEntry("doc/seqscanner.htm")).getPath(); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
