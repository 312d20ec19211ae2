/*
 * Undoable sample change recording that the base at one position was deleted, reported as
 * BASE_DELETED.
 */
package com.nortaro.s3.primary.messaging;

public class BaseDeleteObject extends UndoableSampleChangeObject {

	public BaseDeleteObject(int pos) {
		position = pos;
	}
	
	public int getPosition() {
		return position;
	}
	
	@Override
    public int getType() {
		return SampleChangedEvent.BASE_DELETED;
	}

	protected int position;
}
