/*
 * Workspace change object listing samples that were deleted, reported as SAMPLES_DELETED; the
 * caller's array is stored and returned as the same reference, so later edits show through.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

public class SamplesDeletedChangeObject extends PrimaryWorkspaceChangeObject {

	public SamplesDeletedChangeObject(ISampleHandle[] deletedSamples) {
		handles = deletedSamples;
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.messaging.PrimaryWorkspaceChangeObject#getType()
	 */
	@Override
    public int getType() {
		return PrimaryWorkspaceChangeEvent.SAMPLES_DELETED;
	}
	
	public ISampleHandle[] getDeletedSamples() {
		return handles;
	}

	private ISampleHandle[] handles;
}
