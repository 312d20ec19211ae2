/*
 * Shows a progress dialog with one progress bar per task, stacked under the message, and runs an
 * array of runnables one after another, each reporting to its own bar. createDialogArea builds the
 * numberOfTasks monitors, so the dialog must be created before run or getProgressMonitor is
 * called. aboutToRun attaches every monitor to the shared cancel button and starts each one with
 * 1000 work units, named from taskNames or "Task i".
 */
package com.nortaro.s3.ui.views;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MultiProgressMonitorDialog extends ProgressMonitorDialog {
	
	/**
	 * Null until createDialogArea builds them.
	 */
	protected ProgressMonitorComposite[] monitors;
	protected String[] taskNames;
	/**
	 * Fixes the number of bars. run pairs runnables[i] with monitors[i], so there can be no more
	 * runnables than this.
	 */
	protected int numberOfTasks;

	public MultiProgressMonitorDialog(Shell parent, int numberOfTasks) {
		super(parent);
		this.numberOfTasks = numberOfTasks;
		this.setCancelable(true);
	}
	
	/**
	 * Only stores the text. It appears when createDialogArea builds the message area, so it must
	 * be set before the dialog is created.
	 */
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setTaskNames(String[] tasknames){
		this.taskNames = tasknames;
	}
	
	/**
	 * Returns null when no names are set or the index is past the end.
	 */
	public String getTaskName(int index){
		
		if(taskNames != null && index < taskNames.length)
			return taskNames[index];
		else
			return null;
	}
	
	private void setMonitorTaskNames(String[] tasknames){
		for(int i=0; i < this.numberOfTasks; i++){
			monitors[i].setTaskName(tasknames[i]);
		}
	}
	
	protected Control createDialogArea(Composite parent) {
		if (message != null){
			this.setMessage(message);
		}
		// Adds the inherited icon and message label to the parent before the container of progress
		// bars.
		super.createMessageArea(parent);
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 20;
		layout.marginWidth=10;
		layout.marginHeight = 30;
		container.setLayout(layout);
		
		// Now change the grid data of the container
		GridData cgd = new GridData(GridData.FILL_BOTH);
		// The container spans two columns of the parent's grid.
		cgd.horizontalSpan = 2;
		container.setLayoutData(cgd);
		
		// Each monitor gets its own GridData, since SWT layout data cannot be shared between
		// controls.
		monitors = new ProgressMonitorComposite[numberOfTasks];			
		for(int i=0; i < monitors.length; i++){
			GridData gd = new GridData(GridData.FILL_BOTH);
			
			this.monitors[i] = new ProgressMonitorComposite(container);
			this.monitors[i].setLayoutData(gd);
		}
		
		return container;
	}
	
	/**
	 * Get a handle to the progress monitor page
	 */
	public ProgressMonitorPart getProgressMonitor(int index){
		if(index < numberOfTasks)
			return monitors[index];
		else
			return null;
	}
	

	/**
	 * This single-runnable overload only prints a notice and runs nothing.
	 */
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		System.err.println("API is not supported in this class");
	}
	
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress[] runnables) throws InvocationTargetException, InterruptedException {		
		setCancelable(cancelable);
		try {
			aboutToRun();
			// Runnables run in order through ModalContext, each reporting to its matching monitor.
			// If one throws, the rest are skipped, and finishedRun still restores the dialog.
			for(int i=0; i < runnables.length; i++)
				ModalContext.run(runnables[i], fork, monitors[i], getShell()
					.getDisplay());
		} finally {
			finishedRun();
		}
	}
	
	protected void aboutToRun(){
		// Calls the superclass first so that the cancel button exists before each monitor attaches
		// to it.
		super.aboutToRun();
		for(int i=0; i < this.numberOfTasks; i++){
			this.monitors[i].attachToCancelComponent(this.cancel);
			if(taskNames != null && i < taskNames.length)
				monitors[i].beginTask(taskNames[i], 1000);
			else
				monitors[i].beginTask("Task " + i, 1000);
			
			// Debug output to standard error, printed once per task.
			System.err.println("\nmonitors[i] task name = " + monitors[i].getTaskName());
		}
	}

}
