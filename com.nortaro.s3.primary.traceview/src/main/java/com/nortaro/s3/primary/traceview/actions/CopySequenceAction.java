/*
 * Copies basecalls from the active electropherogram trace page or sequence page to the system
 * clipboard as plain text. setActiveEditor stores the page and sets enablement, description and
 * tooltip. run then picks a routine by page type, and that routine reads the page's current
 * selection. doCopyToClipboard copies that selection, or the sample's whole sequence when the
 * selection is null or empty. Because editor starts null, run does nothing until setActiveEditor
 * has been given a supported page.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
import com.nortaro.s3.primary.traceview.SequencePage;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.traceview.helper.TraceImageRegistry;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.io.abif.tags.TagDirectory;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;

public class CopySequenceAction extends Action {
	
	/**
	 * Set only by setActiveEditor, and only to an ElectropherogramTracePage or SequencePage; null
	 * means run does nothing.
	 */
	private IEditorPart editor;
	/**
	 * The EP label and tooltip are the defaults and are used for trace pages; the SEQ pair below
	 * replaces them while a sequence page is active.
	 */
	private static final String DESCRIPTION_EP = TraceViewPlugin.getResourceString("CopySequenceAction_epText");
	private static final String TOOLTIP_EP = TraceViewPlugin.getResourceString("CopySequenceAction_epTooltip");
	private static final String DESCRIPTION_SEQ = TraceViewPlugin.getResourceString("CopySequenceAction_seqText");
	private static final String TOOLTIP_SEQ = TraceViewPlugin.getResourceString("CopySequenceAction_seqTooltip");

	public CopySequenceAction() {
		super(DESCRIPTION_EP, Action.AS_PUSH_BUTTON);
		setDescription(DESCRIPTION_EP);
		setToolTipText(TOOLTIP_EP);
		// The Ctrl+C accelerator and the workbench Copy command id tie this action to the standard
		// copy key.
		setAccelerator(SWT.CTRL | 'C');
		setActionDefinitionId(IWorkbenchCommandConstants.EDIT_COPY);
		setImageDescriptor(TraceImageRegistry.getImageDescriptor("sampleview.copysequence"));
		setDisabledImageDescriptor(TraceImageRegistry.getDisabledImageDescriptor("sampleview.copysequence"));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		if (editor != null){
			// Other editor types are skipped silently, because setActiveEditor stores only these
			// two.
			if (editor instanceof ElectropherogramTracePage) {
				runForElectropherogramEditor();
			} else if (editor instanceof SequencePage) {
				runForSequenceEditor();
			}
		}
	}

	public void runForSequenceEditor() {
		// A null or empty selection is replaced in doCopyToClipboard by the whole sequence read
		// from the editor input.
		String basecalls = ((SequencePage)editor).getSelection();
		doCopyToClipboard(basecalls);
	}

	public void runForElectropherogramEditor() {
		if (editor == null){
			return;
		}
		
		// Check that editor input is a SampleHandleEditorInput.
		if (!(editor.getEditorInput() instanceof SampleHandleEditorInput)) {
			System.out.println("CopySequenceAction.runForEditor() Invalid input to electropherogram trace page.");
			if (editor.getEditorInput() != null){
				System.out.println("CopySequenceAction.runForEditor() Expects SampleHandleEditorInput.  Received " + editor.getEditorInput().getClass().getName());
			}
			return;
		}

		String basecalls = ((ElectropherogramTracePage)editor).getSelectedSequence();
		doCopyToClipboard(basecalls);
	}
	
	/**
	 * Copies the given text to the clipboard, or all basecalls of the sample if the text is empty.
	 */
	private void doCopyToClipboard(String theText) {
		String text = theText;
		// For example, a selection "ACGT" is copied as is, while "" or null copies the full called
		// sequence of the sample.
		if (text == null || text.length() == 0){
			SampleHandleEditorInput input = (SampleHandleEditorInput)(editor.getEditorInput());
			text = readBasecalls(input.getHandle());
		}
		// Display.getCurrent() is non-null only on the UI thread, so this must run there; the
		// Clipboard is disposed right after setContents.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		TextTransfer textTransfer = TextTransfer.getInstance();
		clipboard.setContents(new Object[] { text }, new Transfer[] { textTransfer });
		clipboard.dispose();
	}
	
	private String readBasecalls(ISampleHandle theHandle) {
		TagDirectory.getTagByName("PBAS1");
		// Starts empty, so a missing sequence or a failed read copies an empty string.
		String basecalls = "";
		try {
			ISampleData data = theHandle.getSampleData();
			ClearRangeNtSequence crSeq = data.getSequence();
			NtSequence seq = crSeq.getSequence();
			if (seq != null){
				basecalls = seq.toString();
			}
			data.closeDataSource();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return basecalls;
	}

	public void setActiveEditor(IEditorPart theEditor) {
		
		// Is the editor valid?  It should be both existing and either an
		// electropherogram trace or a sequence page.
		if ((theEditor == null) || 
			       (!(theEditor instanceof ElectropherogramTracePage) && 
					!(theEditor instanceof SequencePage))){
			// A null or unsupported editor clears the stored page and disables the action.
			editor = null;
			setEnabled(false);
			return;
		}

		// Save new editor.
		editor = theEditor;
		// This enablement is provisional; each branch below replaces it with the page's analyzed
		// state.
		setEnabled(true);

		// Check that data has been analyzed and the description and tool tip
		// are correct.  This handles the failed data case.
		if (theEditor instanceof ElectropherogramTracePage){
			ElectropherogramTracePage tracePage = (ElectropherogramTracePage)theEditor;
			// Pages whose data failed analysis keep the editor stored but disable the action.
			setEnabled(tracePage.isDataAnalyzed());
			setDescription(DESCRIPTION_EP);
			setToolTipText(TOOLTIP_EP);
		} else if (theEditor instanceof SequencePage){
			SequencePage seqPage = (SequencePage)theEditor;
			setEnabled(seqPage.isDataAnalyzed());
			setDescription(DESCRIPTION_SEQ);
			setToolTipText(TOOLTIP_SEQ);
		}
	}
	
	
}
