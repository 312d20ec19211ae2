/*
 * Undoable sample change recording that a mixed nucleotide was inserted at one position; getType
 * reports it to listeners as BASE_INSERTED.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;

public class BaseInsertObject extends UndoableSampleChangeObject {

	protected MixedNt base;
	
	protected int position;
	
	public BaseInsertObject(int pos, MixedNt base) {
		this.position = pos;
		this.base = base;
	}

	@Override
    public int getType() {
		return SampleChangedEvent.BASE_INSERTED;
	}
	
	public MixedNt getBase() {
		return base;
	}
	
	public int getPosition() {
		return position;
	}
}
