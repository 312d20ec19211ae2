/*
 * Workspace change object listing newly added samples, reported as SAMPLES_ADDED; the caller's
 * array is stored and returned as the same reference, so later edits show through.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

public class SamplesAddedChangeObject extends PrimaryWorkspaceChangeObject {

	public SamplesAddedChangeObject(ISampleHandle[] newSamples) {
		handles = newSamples;
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.messaging.PrimaryWorkspaceChangeObject#getType()
	 */
	@Override
    public int getType() {
		return PrimaryWorkspaceChangeEvent.SAMPLES_ADDED;
	}
	
	public ISampleHandle[] getSamples() {
		return handles;
	}

	private ISampleHandle[] handles;
}
