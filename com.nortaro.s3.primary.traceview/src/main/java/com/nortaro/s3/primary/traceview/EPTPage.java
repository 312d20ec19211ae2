/*
 * Shows an EPTpanel for one sample as an editor page that is never dirty and cannot be saved, and
 * whose panel lives only while the page is active. init keeps the sample handle and
 * createPartControl keeps the parent. onActivate builds the panel and lays out the parent, and
 * onDeactivate disposes it so the next activation builds a fresh one.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.traceview.components.EPTpanel;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class EPTPage extends EditorPart  {

	private EPTpanel panel;
	private ISampleHandle sample;
	private Composite parent; // needed by onActivate when it creates the EPTpanel

	// Called first !
	public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		if (!(theInput instanceof SampleHandleEditorInput)) {
			throw new PartInitException("Expecting SampleHandleEditorInput input to page");
		}
		SampleHandleEditorInput editorInput = (SampleHandleEditorInput) theInput;
		setSite(theSite);
		setInput(editorInput); // Always properly sets site and input
		sample = editorInput.getHandle();
	}
	
	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createPartControl(Composite parent) {
		// The panel is created in onActivate, only when the page is activated
		this.parent = parent;
	}
	
	
	public void onActivate() {
		if (panel == null) {
			panel = new EPTpanel(parent, sample);
			// The panel is added after the parent's last layout pass, so the parent is laid out
			// again to size and show it.
			parent.layout();
		}
	}
	public void onDeactivate() {
		if (panel != null) {
			panel.dispose();
			// Clearing the field lets onActivate rebuild the panel and keeps dispose from
			// disposing it a second time.
			panel = null;
		}
	}
	public void setFocus() {
	}
	
	@Override
	public void dispose() {
		if (panel != null) panel.dispose();
		super.dispose();
	}
}
