/*
 * Sample change with no data or undo flags, reported as CACHED_TAGS_CHANGE.
 */
package com.nortaro.s3.primary.messaging;

public class CalcTagsChangedObject extends SampleChangeObject {

	public CalcTagsChangedObject() {
		super();
	}

	@Override
    public int getType() {
		return SampleChangedEvent.CACHED_TAGS_CHANGE;
	}
}
