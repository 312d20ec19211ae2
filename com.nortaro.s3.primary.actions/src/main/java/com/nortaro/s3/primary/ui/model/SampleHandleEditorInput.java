package com.nortaro.s3.primary.ui.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * This class represents a sample handle opened in our editor.
 * It is used to get around the fact that the editor input is keyed and opened editors
 * by the key of the editor input class, so we need this class to distinguish between different
 * samples (different handles) instead of just different input class instances.
 */
public class SampleHandleEditorInput implements IEditorInput {

	/**
	 * This handle is the identity of the input. equals compares this exact handle object.
	 */
	protected ISampleHandle handle;
	
	public SampleHandleEditorInput(ISampleHandle handle)
	{
		this.handle = handle;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		// The input always reports that it exists, whatever the state of the sample behind the
		// handle.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		return handle.getName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench does not save this editor's state to reopen
		// it in a later session.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return handle.getLocation();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	public ISampleHandle getHandle() { return handle; }

	
	/**
	 * Two inputs are equal only when they hold the same handle instance. Two separate handle
	 * objects for the same location are not equal.
	 */
	public boolean equals(Object obj)
	{
		
		if (!(obj instanceof SampleHandleEditorInput))
		{
			return false;
		}
		if (handle == ((SampleHandleEditorInput)obj).getHandle())
		{
			return true;
		}
		return false;
	}
}
