package com.nortaro.s3.primary.operations;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Class used as an encapsulation of a sample edit operation that can be undone or redone and polled
 * for various results. 
 */
public class SampleEditResult {
	
	protected ISampleHandle sampleHandle;
	/**
	 * Defaults to empty, so getMessage and toString give "" rather than null until set.
	 */
	protected String message = ""; //$NON-NLS-1$
	/**
	 * isUndo and isRedo are set independently; nothing here keeps both from being true.
	 */
	protected boolean isUndo;
	protected boolean isRedo;
	protected int position;
	
	public SampleEditResult() {
		
	}

	public boolean isRedo() {
		return isRedo;
	}

	public void setRedo(boolean theIsRedo) {
		isRedo = theIsRedo;
	}

	public boolean isUndo() {
		return isUndo;
	}

	public void setUndo(boolean theIsUndo) {
		isUndo = theIsUndo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String theMessage) {
		message = theMessage;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int thePosition) {
		position = thePosition;
	}
	
	/**
	 * The sample handle is not included in this text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("SampleEditResult: "); //$NON-NLS-1$
		sb.append("position=" + position);  //$NON-NLS-1$
		sb.append("; message=" + message);  //$NON-NLS-1$
		sb.append("; isUndo=" + isUndo);  //$NON-NLS-1$
		sb.append("; isRedo=" + isRedo);  //$NON-NLS-1$
		
		return sb.toString();
	}

	public ISampleHandle getSampleHandle() {
		return sampleHandle;
	}

	public void setSampleHandle(ISampleHandle theSampleHandle) {
		sampleHandle = theSampleHandle;
	}
	

}
