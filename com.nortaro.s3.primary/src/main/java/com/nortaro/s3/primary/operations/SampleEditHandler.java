/*
 * Static helpers that apply single edits to a sample's base sequence or clear range and return a
 * result holding what undo needs. Each call builds an EditResult or ClearRangeEditResult stamped
 * with the sample, the undo/redo flags and the position, then checks the target against the
 * sequence size. When the target is out of range, the sample is left unchanged and a localized
 * message is stored instead. Insert and delete keep the clear range and the edited peak-location
 * mapping in step with the sequence, so indices stay aligned.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.ConfidenceValue;
import com.nortaro.seqshared.model.biology.Monomer;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.core.primitives.Interval;

class SampleEditHandler {

	// The EditResult subclass contains the values required to undo or redo 
	// an edit operation to the sample
	public static class EditResult 
	extends SampleEditResult
	{
		/**
		 * Base that sat at the position before the edit; it stays null when the position was
		 * rejected.
		 */
		public MixedNt oldBase = null;
		/**
		 * Confidence value of a deleted base; in this class only deleteBaseFromSample fills it.
		 */
		public ConfidenceValue oldCV = null;
	}
	
	public static class ClearRangeEditResult 
	extends SampleEditResult
	{
		/**
		 * Clear range before the change; it stays null when the requested range was rejected.
		 */
		public Interval oldClearRange = null;
	}
	
	static EditResult changeBaseInSample(ISampleHandle sample, int position, MixedNt base, boolean isUndo, boolean isRedo) {
		EditResult result = new EditResult();
		result.setSampleHandle(sample);
		result.setUndo(isUndo);
		result.setRedo(isRedo);
		result.setPosition(position);
		
		com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence sequence = sample.getSampleData().getSequence();
		// Valid positions are 0 to size-1, because this replaces an existing base.
		if(position >= 0 && position < sequence.getSequence().size()) {
			result.oldBase = (MixedNt) sequence.getSequence().monomerAt(position); // old base is used for the "undo"
			// The existing confidence value is kept for the new base.
			ConfidenceValue originalCv = sequence.getSequence().confidenceValueAt(position);

			ElectropherogramSequenceMapping esm = sample.getSampleData().getEditedPeakLocations();
			// Maps the edited index to its scan location, then back through the original peak
			// mapping to the original basecall at that scan.
			int scanLocation = esm.getScanLocation(position);

			NtSequence origSequence = sample.getSampleData().getOriginalBasecalls();
			ElectropherogramSequenceMapping origEsm = sample.getSampleData().getOriginalPeakLocations();
			int index = origEsm.getBaseIndex(scanLocation);
			Monomer origBase = origSequence.monomerAt(index);

			// Letters are compared in upper case, so for example 'a' and 'A' match.
			char orignalChar = Character.toUpperCase(origBase.toChar());   // base designations from the files may differ in case
			char newChar = Character.toUpperCase(base.toChar());
			
			// When the new base equals the original call, the original monomer object is stored
			// instead of the passed base; otherwise the passed base is written.
			if(newChar == orignalChar) {
				sequence.getSequence().set(position, origBase, originalCv);
			} else {
				sequence.getSequence().set(position, base, originalCv);
			}

		} else {
			result.message = PrimaryCorePlugin.getString("SampleEditHandler.1"); //$NON-NLS-1$
		}
		
		return result;
	}

	static EditResult insertBaseIntoSample(ISampleHandle sample, int position, MixedNt base, boolean isUndo, boolean isRedo) {
		EditResult result = new EditResult();
		result.setSampleHandle(sample);
		result.setUndo(isUndo);
		result.setRedo(isRedo);
		result.setPosition(position);

		com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence sequence = sample.getSampleData().getSequence();
		// Unlike change and delete, position == size is allowed here, which appends after the last
		// base.
		if(position >= 0 && position <= sequence.getSequence().size()) {
			sequence.getSequence().insert(base, position);
			// if the position is inside of the clear range, extend the clear range
			Interval crRange = sequence.getClearRange();
			// For example, with a clear range starting at 10 with length 5, inserting at 12 makes
			// the length 6, while inserting at 3 moves the start to 11. Positions past the range
			// leave it unchanged.
			if( crRange.contains(position)) {
				crRange = crRange.withLengthDelta(1);				
				sequence.setClearRange(crRange);
			}
			// if the position of insertion is before the crRange then shift the clear range
			else if ( position < crRange.getLocOnParent()) {
				crRange = crRange.withLocOnParentDelta(1);				
				sequence.setClearRange(crRange);				
			}
			
			ElectropherogramSequenceMapping ploc = sample.getSampleData().getEditedPeakLocations();
			// Adds a matching slot to the edited peak mapping so that later indices still line up
			// with their scans.
			ploc.insert(position);
		} else {
			result.message = PrimaryCorePlugin.getString("SampleEditHandler.2"); //$NON-NLS-1$
		}

		return result;
	}

	static EditResult insertBaseIntoSample(ISampleHandle sample, int position, MixedNt base, ConfidenceValue cv, boolean isUndo, boolean isRedo) {
		// Runs the plain insert first, so all the range checks and clear-range adjustments happen
		// there.
		EditResult result = SampleEditHandler.insertBaseIntoSample(sample, position, base, isUndo, isRedo);
		// A null cv leaves the confidence value that the plain insert gave; otherwise the base
		// just inserted gets cv.
		if(cv != null) {
			com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence sequence = sample.getSampleData().getSequence();
			sequence.getSequence().set(position, base, cv);
		}
		
		return result;
	}

	static EditResult deleteBaseFromSample(ISampleHandle sample, int position, boolean isUndo, boolean isRedo) {
		EditResult result = new EditResult();
		result.setSampleHandle(sample);
		result.setUndo(isUndo);
		result.setRedo(isRedo);
		result.setPosition(position);
		
		com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence sequence = sample.getSampleData().getSequence();
		// Valid positions are 0 to size-1.
		if(position >= 0 && position < sequence.getSequence().size()) {
			result.oldBase = (MixedNt) sequence.getSequence().monomerAt(position);
			// The base and its confidence value are captured before deletion so that undo can
			// restore both.
			result.oldCV = sequence.getSequence().confidenceValueAt(position);
			sequence.getSequence().delete(position);
			// if the position was inside of the clear range, shrink the clear range
			Interval crRange = sequence.getClearRange();
			// This mirrors the insert case: a deletion inside the range shrinks it by one, and a
			// deletion before the range moves its start left by one.
			if( crRange.contains(position)) {
				crRange = crRange.withLengthDelta(-1);				
				sequence.setClearRange(crRange);
			}
			// if the position of deletion is before the crRange then shift the clear range
			else if ( position < crRange.getLocOnParent()) {
				crRange = crRange.withLocOnParentDelta(-1);				
				sequence.setClearRange(crRange);				
			}
			
			ElectropherogramSequenceMapping ploc = sample.getSampleData().getEditedPeakLocations();
			// Removes the peak slot for the deleted base so that the mapping stays aligned with
			// the sequence.
			ploc.delete(position);
		} else {
			result.message = PrimaryCorePlugin.getString("SampleEditHandler.3"); //$NON-NLS-1$
		}

		return result;
	}


	static ClearRangeEditResult changeClearRangeInSample(ISampleHandle theSample, Interval theClearRange,boolean isUndo, boolean isRedo) {
		
		ClearRangeEditResult result = new ClearRangeEditResult();
		result.setSampleHandle(theSample);
		result.setUndo(isUndo);
		result.setRedo(isRedo);

		com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence sequence = theSample.getSampleData().getSequence();
		// The new range must start at 0 or later and end no later than the sequence size;
		// otherwise the position keeps its default of 0.
		if(theClearRange.getLocOnParent() >= 0 && theClearRange.asRange().getEnd() <= sequence.getSequence().size()) {
			result.oldClearRange = sequence.getClearRange();
			sequence.setClearRange(theClearRange);
			// If the start moved, the reported position is the new start; otherwise it is the last
			// index of the range, for example start 10 with length 8 gives 17.
			if(result.oldClearRange.getLocOnParent() != theClearRange.getLocOnParent())
				result.setPosition(theClearRange.getLocOnParent());
			else
				result.setPosition(theClearRange.getLocOnParent() + theClearRange.getLength() - 1);
		} else {
			result.message = PrimaryCorePlugin.getString("SampleEditHandler.4"); //$NON-NLS-1$
		}
		
		return result;
	}

}
