package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.operations.SaveAsSampleOperation;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * A {@link com.nortaro.seqshared.model.analysis.sample.ISampleHandle} Save As action.  A new ab1
 * with the appropriate filename will be created based on the path specified by the user via
 * the SaveAs dialog.
 */
public class SaveAsSampleAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate
{
	/** Instance variable for {@link #init(IWorkbenchWindow)} */
	protected IWorkbenchWindow window;
	/** Instance variable for {@link #init(IViewPart)} */
	protected IViewPart viewPart;
	/** Instance variable for our view selection */
	protected IStructuredSelection selection;

	/**
	 * Only files ending in .ab1 are listed in the save dialog by default.
	 */
	private static final String[] FILTER_EXTENSIONS = { "*.ab1" };
	
	/**
	 * Either init method may be called, depending on whether the action is contributed to a window
	 * or to a view. run tries the window first, then falls back to the view.
	 */
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	/**
	 * Get the {@link com.nortaro.seqshared.model.analysis.sample.ISampleHandle} from the initalized selection
	 * 
	 * @return the {@link com.nortaro.seqshared.model.analysis.sample.ISampleHandle}
	 */
	protected ISampleHandle getSampleHandle()
	{
		// A null selection means selectionChanged got a non-structured selection. Both this and an
		// empty selection make run do nothing.
		if ((selection == null) || selection.size() == 0)
		{
			return null;
		}

		// Only the first selected element is used; any further elements are ignored.
		return (ISampleHandle) selection.getFirstElement();
		
	}
	
	/**
	 * Asks the user for a target path, confirms any overwrite, and then writes the selected handle
	 * there.
	 */
	public void run(IAction action)
	{
		ISampleHandle handle = getSampleHandle();

		if (handle == null)
		{
			return;
		}

		// The shell stays null if neither init method supplied a window or a view.
		Shell shell = window != null ? window.getShell() : null;

		if (shell == null && viewPart != null)
		{
			shell = viewPart.getSite().getWorkbenchWindow().getShell();
		}

		// open a save dialog to get the new location
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		
		dialog.setText("Save " + handle.getName() + " as...");
		dialog.setFilterExtensions(FILTER_EXTENSIONS);
		// The dialog starts in the directory held in the "import.dir" preference, and the handle's
		// name is offered as the file name.
		String exportDir =PrimaryCorePlugin.getDefault()
				.getPluginPreferences().getString("import.dir");
		dialog.setFilterPath(exportDir);
		dialog.setFileName(handle.getName());

		// Returns null when the user cancels, in which case nothing is written.
		String newLocation = dialog.open();
		
		if (newLocation != null)
		{
			boolean proceed = true;
			
			File newFile = new File(newLocation);
			
			// An existing file is replaced only after the user confirms. Declining leaves proceed
			// false.
			if (newFile.exists())
			{
				proceed = MessageDialog.openConfirm(shell, 
						UiActionMessages.getString("SaveAsSampleAction.2"), 
						newLocation + UiActionMessages.getString("SaveAsSampleAction.3"));
			}

			if (proceed)
			{
				System.out.println("saving " + handle.getName() + " to " + newLocation);
				SaveAsSampleOperation saveAsOp = new SaveAsSampleOperation(handle, newLocation);
				
				// A NullProgressMonitor is passed, so no progress is reported to the user.
				saveAsOp.run(new NullProgressMonitor());
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// capture the selection for later
		if (selection instanceof IStructuredSelection)
		{
			// Any other kind of selection clears the stored one, so a later run does nothing.
			this.selection = (IStructuredSelection) selection;
		}
		else
		{
			this.selection = null;
		}
	}

	public void dispose()
	{
	}

	/**
	 * Keeps the view so run can reach its workbench window's shell.
	 */
	public void init(IViewPart view)
	{
		this.viewPart = view;
	}
}
