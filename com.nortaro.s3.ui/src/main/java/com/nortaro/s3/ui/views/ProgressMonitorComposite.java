package com.nortaro.s3.ui.views;

import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.widgets.Composite;

/**
 * Class to implement a composite which reports progress
 */
public class ProgressMonitorComposite extends ProgressMonitorPart {
	
	
	public ProgressMonitorComposite(Composite parent){
		super(parent, null);
	}
	

	/**
	 * To indicate that work is done, fill the progress bar
	 */
	public void done(){
		// Fills the rest of the bar so it reads as complete.
		this.fProgressIndicator.sendRemainingWork();
		
	}
	
	public void setTaskName(String name){
		// Only stores the name. The shown label is not refreshed here.
		fTaskName = name;
	}
	
	public String getTaskName(){
		return fTaskName;
	}

}
