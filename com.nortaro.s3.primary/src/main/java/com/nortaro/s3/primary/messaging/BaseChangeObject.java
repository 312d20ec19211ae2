/*
 * Undoable sample change recording that the base at one position was replaced by a given mixed
 * nucleotide; getType reports it as BASE_CHANGED.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;

public class BaseChangeObject extends UndoableSampleChangeObject {

	protected int position;
	
	protected MixedNt base;
	
	public BaseChangeObject(int pos, MixedNt base) {
		position = pos;
		this.base = base;
	}
		
	@Override
    public int getType() {
		return SampleChangedEvent.BASE_CHANGED;
	}
	
	public MixedNt getBase() {
		return base;
	}
	public int getPosition() {
		return position;
	}
}
