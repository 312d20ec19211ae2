package com.nortaro.s3.primary.ui.actions;

import com.nortaro.s3.primary.operations.SaveSamplesOperation;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Presents a dialog asking whether modified traces should be saved
 */
public class SaveModifiedTracesDialog
{
	/** Save Modified Traces dialog labels */
	static final String[] DIALOG_BTNS = {
			UiModelMessages.getString("SaveModifiedTracesDialog.0"),
			UiModelMessages.getString("SaveModifiedTracesDialog.1"),
			UiModelMessages.getString("SaveModifiedTracesDialog.2") };
	
	/** Yes indicator */
	public static final int YES = 0;

	/** No indicator */
	public static final int NO = 1;

	/** Cancel indicator */
	public static final int CANCEL = 2;

	/**
	 * Open the dialog
	 * @param dirtySamples the {@link ISampleHandle}s to be saved
	 * @return <code>true</code> if Yes or No was chosen, <code>false</code> if the dialog was cancelled
	 */
	public static boolean open(ISampleHandle[] dirtySamples) 
	{
		// The dialog is parented to the active workbench window, whichever window the samples
		// belong to.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		StringBuffer msg = new StringBuffer();
		// The message begins with the count and then a singular or plural suffix. For example, 3
		// samples gives "3" followed by the ".5" text, and 1 gives "1" followed by the ".4" text.
		msg.append(dirtySamples.length);
		if (dirtySamples.length > 1)
		{
			msg.append(UiModelMessages.getString("SaveModifiedTracesDialog.5"));
		}
		else
		{
			msg.append(UiModelMessages.getString("SaveModifiedTracesDialog.4"));
		}

		// The order of DIALOG_BTNS must match YES, NO and CANCEL, because open returns the index
		// of the pressed button. YES is the default button.
		MessageDialog dig = new MessageDialog(shell,
			UiModelMessages.getString("SaveModifiedTracesDialog.3"), null,
			msg.toString(), MessageDialog.QUESTION, DIALOG_BTNS, YES);
		int result = dig.open();

		if (result == YES)
		{
			SaveSamplesOperation saveOp = new SaveSamplesOperation(dirtySamples);
			saveOp.run(new NullProgressMonitor());
		}

		// Any result other than YES or NO counts as cancel, including closing the window. NO
		// proceeds without saving.
		boolean proceed = (result == YES) || (result == NO);

		return proceed;
	}

}
