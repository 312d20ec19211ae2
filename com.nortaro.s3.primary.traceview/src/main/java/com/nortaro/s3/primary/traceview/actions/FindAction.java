/*
 * Searches the sample's called sequence for a pattern entered in a find dialog and passes the
 * match results to the active nested trace, mixed or sequence page. As a part listener it
 * recomputes enablement and its target page whenever an editor is activated, opened or brought to
 * top. run picks a routine by page type. That routine seeds the dialog with the page's selection,
 * or with the last pattern when nothing is selected. After OK it searches the whole sequence read
 * from the editor input. The dialog is static, so every instance shares one dialog, which is
 * created on first use and reused with new text.
 */
package com.nortaro.s3.primary.traceview.actions;

import com.nortaro.s3.primary.traceview.ElectropherogramTracePage;
import com.nortaro.s3.primary.traceview.MainTracePage;
import com.nortaro.s3.primary.traceview.MixedPage;
import com.nortaro.s3.primary.traceview.SequencePage;
import com.nortaro.s3.primary.traceview.TraceViewPlugin;
import com.nortaro.s3.primary.ui.actions.traceview.FindActionDialog;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.stringsearcher.StringSearcher;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.PartEventAction;

public class FindAction extends PartEventAction {
	
	private static final String FIND_IN_EPG = TraceViewPlugin.getResourceString("FindAction_epgTooltip");
	private static final String FIND_IN_SEQ = TraceViewPlugin.getResourceString("FindAction_seqTooltip");

	private IEditorPart currentEditor;
	/**
	 * Static, so one dialog and its last settings are shared by every FindAction.
	 */
	private static FindActionDialog dialog = null;
	/**
	 * The last confirmed pattern; it seeds the dialog when the page has no selection, and is ""
	 * before the first search.
	 */
	private String findPattern = "";
	/**
	 * Results of the last confirmed search; null until a search has run.
	 */
	private int[] hits = null;
	private int currentHit = -1;

	/**
	 * Constructor
	 * @param window
	 */
	public FindAction(IWorkbenchWindow window, String text) {
		super(text);
		this.setToolTipText(FIND_IN_EPG);
		// Registering for part events keeps enablement current; the check below covers an editor
		// that is already active when the action is created.
		window.getActivePage().addPartListener(this);
		IEditorPart editor = window.getActivePage().getActiveEditor();
		if (editor != null) checkEnablement(editor);
	}
	
	private void checkEnablement(IEditorPart editor){
		// Only a main trace page with an active nested page enables the action;
		// that nested page becomes the current editor.
		if ((editor instanceof MainTracePage)){
			// For example, a main page whose nested page is an unanalyzed SequencePage disables
			// the action but still becomes the target.
			MainTracePage mainPage = (MainTracePage)editor;
			IEditorPart activePage = mainPage.getActiveNestedEditor();
			if (activePage == null){
				setEnabled(false);
				currentEditor = null;
				return;
			}
			if (activePage instanceof ElectropherogramTracePage) {
				setEnabled(((ElectropherogramTracePage)activePage).isDataAnalyzed());
			} else if (activePage instanceof SequencePage)  {
				setEnabled(((SequencePage)activePage).isDataAnalyzed());
			} else if (activePage instanceof MixedPage)  {
				setEnabled(((MixedPage)activePage).isDataAnalyzed());
			}
			currentEditor = activePage;
		} else {
			setEnabled(false);
			currentEditor = null;
		} 
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partActivated(IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
		// Parts that are not editors, such as views, leave enablement and the target unchanged.
		if (part instanceof IEditorPart) checkEnablement((IEditorPart)part);
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partOpened(IWorkbenchPart)
	 */
	public void partOpened(IWorkbenchPart part) {
		super.partOpened(part);
		if (part instanceof IEditorPart) checkEnablement((IEditorPart)part);
	}

	/**
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(IWorkbenchPart)
	 */
	public void partBroughtToTop(IWorkbenchPart part) {
		super.partBroughtToTop(part);
		if (part instanceof IEditorPart) checkEnablement((IEditorPart)part);
	}
	
		
	/** 
	 * The editor can change while the action is enabled.
	 * @param editor
	 */
	public void setCurrentEditor(IEditorPart editor) {
		// Replaces the target without rechecking enablement.
		currentEditor = editor;
	}
	
	public void run() {
		if (currentEditor != null){
			// Mixed pages take the electropherogram route.
			if ((currentEditor instanceof ElectropherogramTracePage) ||
					(currentEditor instanceof MixedPage)) {
				runForElectropherogramEditor();
			} else if (currentEditor instanceof SequencePage) {
				runForSequenceEditor();
			}
		}
	}

	/**
	 * @param selectedText
	 * @return
	 */
	private boolean doFindAction(String selectedText) {
		boolean ok = false;
		// Created lazily with the current editor's shell; later calls only reset the text, so the
		// dialog keeps its first shell.
		if (dialog == null){
			dialog = new FindActionDialog(currentEditor.getSite().getShell(), selectedText);
		} else {
			dialog.resetText(selectedText);
		}
		
		int returnCode = dialog.open();		
		// Cancel leaves findPattern and hits unchanged and returns false, so nothing is shown on
		// the page.
		if (returnCode == Window.OK) {
			ok = true; 
            findPattern = dialog.getSearchPattern();
			StringSearcher searcher = dialog.makeStringSearcher();
			// The cast requires SampleHandleEditorInput; runForElectropherogramEditor checks this
			// before calling.
			SampleHandleEditorInput input = (SampleHandleEditorInput)(currentEditor.getEditorInput());
			String textToSearch = getSequenceAsString(input.getHandle());
			hits = searcher.findAllOccurences(findPattern, textToSearch);
		}
		
		return ok;
	}

	private void runForElectropherogramEditor(){
		// Check that editor input is a SampleHandleEditorInput.
		if (!(currentEditor.getEditorInput() instanceof SampleHandleEditorInput)) {
			System.err.println("FindAction.runForElectropherogramEditor(): Invalid input to electropherogram trace page.");
			if (currentEditor.getEditorInput() != null){
				System.err.println("FindAction.runForElectropherogramEditor(): Expects SampleHandleEditorInput.  Received " + currentEditor.getEditorInput().getClass().getName());
			}
			return;
		}
		ElectropherogramTracePage epgPage = (ElectropherogramTracePage)currentEditor;
		boolean ok = false;
        
		String selectedText = epgPage.getSelectedSequence();
		// For example, a selection "GATC" seeds the dialog with "GATC", while an empty selection
		// seeds the previous pattern.
		if (selectedText != null && selectedText.length() > 0){
			ok = doFindAction(selectedText);
		} else {
			ok = doFindAction(findPattern);
		}

		if (ok){
			// A search with no matches leaves the page as it was.
			if (hits != null && hits.length > 0) {

				epgPage.handleFindAction(hits, findPattern);
			}
		}
	}

	private void runForSequenceEditor() {
		SequencePage seqPage = (SequencePage)currentEditor;

		boolean ok = false;
        
		String selectedText = seqPage.getSelection();
		if (selectedText != null && selectedText.length() > 0){
			ok = doFindAction(selectedText);
		} else {
			ok = doFindAction(findPattern);
		}
		if (ok){
			if (hits != null && hits.length > 0) {

				seqPage.handleFindAction(hits, findPattern);
			}
		}
	}
	
	/**
	 * @param theHandle
	 * @return
	 */
	private String getSequenceAsString(ISampleHandle theHandle) {
		// Returns "" when there is no sample data or the read throws; if the sequence itself is
		// null, seqStr stays null.
		String seqStr = null;
		try {
			ISampleData data = theHandle.getSampleData();
			if (data == null){
				return "";
			}

			ClearRangeNtSequence crSeq = data.getSequence();
			NtSequence seq = crSeq.getSequence();
			if (seq != null){
				seqStr = seq.toString();
			}
			data.closeDataSource();
		} catch (Exception ex) {
			ex.printStackTrace();
			seqStr = "";
		}
		return seqStr;
	}
}
