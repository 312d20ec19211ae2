/*
 * Hosts an AnnotationPanel for one sample as a workbench editor page that is never dirty and
 * cannot be saved. init captures the sample handle, createPartControl only remembers the parent,
 * and onActivate builds the panel on first activation. Focus and sample-change calls are dropped
 * until then. The panel is kept across deactivation, because onDeactivate does nothing.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.traceview.components.AnnotationPanel;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class AnnotationPage extends EditorPart  {
	
	private AnnotationPanel annotationPanel;
	private ISampleHandle sample;
	private Composite parent;
	
	// Called first !
	public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		// Any other input type fails initialization, since the sample handle can only be read from
		// a SampleHandleEditorInput.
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
		// the annotation panel is created lazily in onActivate
		this.parent = parent;
	}
	
	public void setFocus() {
		if (annotationPanel != null)
			annotationPanel.setFocus();
	}
	
	public void handleSampleChanged(SampleChangedEvent e) {
		if (annotationPanel != null) 
			annotationPanel.handleSampleChanged(e);
	}
	
	public void onActivate() {
		// The panel is built only once and later activations reuse it; createPartControl must
		// already have set parent.
		if (annotationPanel == null) {
			annotationPanel = new AnnotationPanel(parent, sample);
		}
	}
	public void onDeactivate() {
	}
}
