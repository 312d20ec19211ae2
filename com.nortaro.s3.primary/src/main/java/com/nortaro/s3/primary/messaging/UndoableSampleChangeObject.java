/*
 * Base for sample changes that can be undone, adding undo and redo flags that start false and are
 * reachable only from subclasses and this package.
 */
package com.nortaro.s3.primary.messaging;

public abstract class UndoableSampleChangeObject extends SampleChangeObject {

	protected boolean isRedo() {
		return isRedo;
	}

	protected void setRedo(boolean isRedo) {
		this.isRedo = isRedo;
	}
	
	protected boolean isUndo() {
		return isUndo;
	}

	
	protected void setUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}
	
	protected boolean isUndo = false;
	protected boolean isRedo = false;
}
