package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.traceview.components.SequencePanel;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Pane that has a sequence panel in it. The sequence panel shows the actual sequence data
 * received from the base calls.
 */
public class SequencePage extends EditorPart {

	/** The sequence panel */
	public SequencePanel sequencePanel;

	private ISampleHandle sample;
	private Composite parent;

    /**
     * Only a SampleHandleEditorInput is accepted, because the sample handle it carries is what the
     * panel is later built from.
     */
    public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
        if (!(theInput instanceof SampleHandleEditorInput)) {
			throw new PartInitException(
				"Expecting SampleHandleEditorInput input to page");
        }

        SampleHandleEditorInput editorInput = (SampleHandleEditorInput) theInput;
        this.setSite(theSite);
		setInput(editorInput);

		sample = editorInput.getHandle();
	}

	@Override
	public void createPartControl(Composite parent) {
		// Only the parent is kept here. The panel is built on first activation, so until then
		// every delegating method below does nothing or returns its default.
		this.parent = parent;
	}

	// ----------------------------------
	/** handle activation of the page */
	public void onActivate(S3SequenceSearchModel acpseModel) {
		if(sequencePanel == null) {
			// lazy build the sequence panel on first access
			sequencePanel = new SequencePanel(parent, sample);
			// The search model is applied only when the panel is created. Later activations with a
			// different model leave the panel's model unchanged.
			sequencePanel.setSequenceSearchModel(acpseModel);
			// Re-layout so the newly added panel is sized inside the parent that already exists.
			parent.layout();
		}
	}
	// ----------------------------------
	/** handle deactivation of page */
	public void onDeactivate() { }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
		if(sequencePanel != null) {
			sequencePanel.setFocus();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doSave(IProgressMonitor monitor) { /* intentionally blank */ }

	/**
     * {@inheritDoc}
     */
	@Override
	public void doSaveAs() { /* intentionally blank */ }

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isDirty() { return false; }

	/**
     * {@inheritDoc}
     */
	@Override
	public boolean isSaveAsAllowed() { return false; }

	// -----------------------------------------
	/** HANDLE SAMPLE CHANGED:update any display items */
	public void handleSampleChanged(SampleChangedEvent theEvent, S3SequenceSearchModel acpseModel) {
		if(sequencePanel != null) {
			// The event itself is not passed on. The panel refreshes from the search model alone.
			sequencePanel.handleSampleChanged(acpseModel);
		}
	}
	/**
	 * Handle a preference property change
	 */
	public void handlePreferencePropChange() {
	    if (this.sequencePanel != null) {
	        this.sequencePanel.handlePreferencePropChange();
	    }
	}
	//-------------------------------------------------
	public void handleFindAction(int[] foundLocations, String findTarget) {
		if(sequencePanel != null) {
			sequencePanel.handleFindAction(foundLocations, findTarget);
		}
	}
	public void copySequence() {
		if(sequencePanel != null) {
			sequencePanel.getSequencePane().copySequence();
		}
	}

	/**
	 * Get the sample-view-selected region of the sample.
	 * @return selected region
	 */
	public String getSelection() {
		if(sequencePanel != null) {
			return sequencePanel.getSequencePane().getSelection();
		}
		// An empty string means no panel has been built yet, which is the same answer as having no
		// selection.
		return "";
	}
	
	
	/**
	 * True if the data has been analyzed.
	 */
	public boolean isDataAnalyzed() {
		if(sequencePanel != null) {
			return sequencePanel.getSequencePane().isDataAnalyzed();
		}
		// A page that was never activated reports unanalyzed data.
		return false;
	}
}
