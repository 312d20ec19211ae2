package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.print.TracePrintAction;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class implements the SamplePrintAction class which is
 * responsible for printing trace file directly to the
 * printer with default printer settings.
 */
public class SamplePrintAction extends BaseSamplePrintAction
	{
	public SamplePrintAction(IWorkbenchWindow window)
		{
		super(window, TraceViewPlugin.getResourceString("TracePrintAction_text"));
		setToolTipText(TraceViewPlugin.getResourceString("TracePrintAction_tooltip"));	
		}
	
	
	/**
	 * Prints the sample shown in the current editor.
	 */
	public void run() 
		{
		// Nothing is printed while no editor is active.
		if ( currentEditor == null )
			return;
		
		IEditorInput input = currentEditor.getEditorInput();
		// Only a SampleHandleEditorInput carries a sample handle; any other input is ignored
		// without printing.
		if ( input instanceof SampleHandleEditorInput  ) 
			{
			SampleHandleEditorInput sInput = (SampleHandleEditorInput)input;
			ISampleHandle handle = sInput.getHandle();
			// The print action uses the workbench window of the editor's own site.
			IWorkbenchWindow window = currentEditor.getSite().getWorkbenchWindow();
			TracePrintAction print = new TracePrintAction( window, handle );
			print.run(true);
			}
		}
	}
