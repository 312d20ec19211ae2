/*
 * Undoable sample change carrying the sample's new clear-range interval, reported as CR_CHANGED;
 * it holds only the new interval and not the previous one.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.core.primitives.Interval;

public class ClearRangeChangeObject extends UndoableSampleChangeObject {

	public ClearRangeChangeObject(Interval newCr) {
		newClearRange = newCr;
	}
	
	public Interval getNewClearRange() {
		return newClearRange;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.messaging.SampleChangeObject#getType()
	 */
	@Override
    public int getType() {
		return SampleChangedEvent.CR_CHANGED;
	}
	
	protected Interval newClearRange;
}
