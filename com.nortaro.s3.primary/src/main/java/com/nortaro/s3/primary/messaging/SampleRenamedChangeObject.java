/*
 * Workspace change object reporting that one sample received a new name; getType returns
 * SAMPLE_RENAMED, so a PrimaryWorkspaceChangeEvent wrapping it reports that type too.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

public class SampleRenamedChangeObject extends PrimaryWorkspaceChangeObject {

	public SampleRenamedChangeObject(ISampleHandle h, String name) {
		handle = h;
		newName = name;
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.messaging.PrimaryWorkspaceChangeObject#getType()
	 */
	@Override
    public int getType() {
		return PrimaryWorkspaceChangeEvent.SAMPLE_RENAMED;
	}
	
	public ISampleHandle getSample() {
		return handle;
	}
	
	public String getNewName() {
		return newName;
	}

	protected ISampleHandle handle;
	
	protected String newName;
}
