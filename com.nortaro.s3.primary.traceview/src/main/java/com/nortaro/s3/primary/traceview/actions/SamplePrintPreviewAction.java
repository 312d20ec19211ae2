package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.print.TracePrintAction;
import com.nortaro.s3.primary.print.TracePrintPreviewAction;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class implements the SamplePrintPreviewAction class which is
 * responsible for previewing trace file and, if confirmed, printing it
 * with default printer settings.
 */
public class SamplePrintPreviewAction extends BaseSamplePrintAction
	{
	public SamplePrintPreviewAction(IWorkbenchWindow window)
		{
		super(window, TraceViewPlugin.getResourceString("TracePrintPreviewAction_text"));
		setToolTipText(TraceViewPlugin.getResourceString("TracePrintPreviewAction_tooltip"));		
		}
	
	
	/**
	 * Shows the print preview of the current sample and prints it
	 * when the preview returns 0.
	 */
	public void run() 
		{
		if ( currentEditor == null )
			return;
		
		IEditorInput input = currentEditor.getEditorInput();
		if ( input instanceof SampleHandleEditorInput  ) 
			{
			SampleHandleEditorInput sInput = (SampleHandleEditorInput)input;
			ISampleHandle handle = sInput.getHandle();
			int returnCode;
			IWorkbenchWindow window = currentEditor.getSite().getWorkbenchWindow();
			TracePrintPreviewAction preview = new TracePrintPreviewAction( window, handle );
			// The preview is disposed as soon as it returns, before any printing and whatever the
			// return code.
			returnCode = preview.run();
			preview.dispose();
			// Only a return code of 0 prints; any other value ends here with nothing printed.
			if ( returnCode == 0 )
				{
				// A separate TracePrintAction does the real print for the same window and handle.
				TracePrintAction print = new TracePrintAction( window, handle );
				print.run(true);
				}
			}
		}
	}
