/*
 * Sample change with no data or undo flags, reported as NEW_ANALYSIS.
 */
package com.nortaro.s3.primary.messaging;

public class NewAnalysisChangeObject extends SampleChangeObject {

	public NewAnalysisChangeObject() {
		super();
	}
	
	@Override
    public int getType() {
		return SampleChangedEvent.NEW_ANALYSIS;
	}

}
