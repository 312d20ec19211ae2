/*
 * Keeps the trace view's search results and base selection, and a shared tab-stop mode used to
 * jump to the next or previous base of interest. The selection lives in the inherited selection
 * range model. Each mutator stores its value and then calls notifyChangeListeners with one of the
 * EVENT_ constants, so listeners can tell a search change from a selection change. getMessage
 * turns the active selection into status text and returns null when nothing is selected. The base
 * tests used for tab stops read the quality values, and the cutoffs from the quality colour
 * preferences, on every call.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.sample.EditableSequenceModel;
import com.nortaro.s3.primary.ui.model.preferences.QualityColorPreferences;
import com.nortaro.s3.ui.model.MultiColorRangeModel;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.biology.InvalidIubCodeException;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Sequence model for TraceView that holds search results and the base selection.
 * The model implements the IMessageProvider so that messages like the selection
 * area message can be centralized. It also finds the next or previous base of
 * interest according to the current tab stop type.
 */
public class S3SequenceSearchModel extends EditableSequenceModel implements IMessageProvider {

    //search hits
    private int[] searchHits;
    private String searchPattern;
    private int hitIndices[];

    //events
    public static final int EVENT_CLEAR_SEARCH = 10;
    public static final int EVENT_NEW_SEARCH = 11;
    public static final int EVENT_CLEAR_SELECTION = 12;
    public static final int EVENT_NEW_SELECTION = 13;

    //NEXT TAB STOP TYPE
    public static final int TAB_NEXT_N    = 0;
    public static final int TAB_NEXT_MIXED = 1;
    public static final int TAB_NEXT_LOW_QV   = 2;
    public static final int TAB_NEXT_MED_QV    = 3;
    public static final int TAB_NEXT_HIGH_QV = 4;
    public static final int TAB_NEXT_USER_EDIT = 5;

    /**
     * Static and mutable, so every instance shares the same mode. Both base-of-interest scans read
     * it on each step. If it holds a value outside 0..5, no branch matches and the scan runs to
     * its end.
     */
    public static int TAB_TYPE = TAB_NEXT_LOW_QV;

    /** Creates a new instance of S3SequenceSearchModel.
     *
     * @param theSeq
     * @param thePloc
     */
    public S3SequenceSearchModel(ClearRangeNtSequence theSeq, ElectropherogramSequenceMapping thePloc) {
        super(theSeq, thePloc);
    }


    public int[] getSearchHits(){
        return searchHits;
    }

    public String getSearchPattern(){
        return searchPattern;
    }

    /**
     * After this both getters return null, and listeners receive EVENT_CLEAR_SEARCH.
     */
    public void clearSearchResults() {
        searchHits = null;
        searchPattern = null;
        notifyChangeListeners( EVENT_CLEAR_SEARCH );
    }

    /**
     * Replaces the hits and the pattern together, so they always describe the same search, then
     * fires EVENT_NEW_SEARCH.
     */
    public void resetSearchResults(int [] hits, String pat) {
        searchHits = hits;
        searchPattern = pat;
        notifyChangeListeners( EVENT_NEW_SEARCH );
    }

    public void setHitIndices(int[] indices ) {
        hitIndices = indices;
     }

     /**
      * The end index is stored as an extent: setSelection(4, 9) gives value 4 and extent 5, and
      * getSelectionEndBaseIndex returns 4 + 5 = 9. The model's minimum and maximum are kept as
      * they are.
      */
     public void setSelection( int theStartBaseIndex, int theEndBaseIndex ) {

         this.selection.setRangeProperties( theStartBaseIndex, theEndBaseIndex - theStartBaseIndex, this.selection.getMinimum(), this.selection.getMaximum(), true );

         this.notifyChangeListeners( EVENT_NEW_SELECTION );
     }

     public void clearSelection() {
         dontNotify = false;

         super.clearSelection();
         this.notifyChangeListeners( EVENT_CLEAR_SELECTION );
     }

    /**
     * Returns -1 when there is no selection model or it is inactive. getMessage relies on a
     * negative result to return no message.
     */
    public int getSelectionEndBaseIndex() {
        if (this.selection != null && this.selection.isActive()) {
            return this.selection.getValue() + this.selection.getExtent();
        }
        return -1;
    }

    public int getSelectionStartBaseIndex() {
        if (this.selection != null && this.selection.isActive()) {
            return this.selection.getValue();
        }
        return -1;
    }

    /**
     * Selects one letter with extent 0, so the start and end indices are equal and getMessage
     * takes its single-base branch.
     */
    public void setSelection( int letterIndex ) {
        this.selection.setRangeProperties( letterIndex, 0, this.selection.getMinimum(), this.selection.getMaximum(), true );
        this.notifyChangeListeners( EVENT_NEW_SELECTION );
    }

    /**
     * TraceUtil.binarySearch returns the exact index when zoomIndex is one of the peak locations.
     * Otherwise it returns the index where its search stopped, which may be -1. The result is then
     * capped at ploc.length.
     */
    public int getSelectedLetterIndexForZoomIndex( int zoomIndex ) {
        int index = TraceUtil.binarySearch(this.ploc, zoomIndex);
        index = Math.min(index, this.ploc.length);
        return index;
    }

    /**
     * Example: a selection from index 4 to 9 gives length 6 and reports bases 5 and 10, because
     * shown positions are one-based while indices are zero-based. The text between the numbers
     * comes from localized TraceViewMessages keys.
     */
    public String getMessage() {
        int startIndex = this.getSelectionStartBaseIndex();
        int endIndex = this.getSelectionEndBaseIndex();
        if (startIndex >= 0 && endIndex >= 0) {
            char startBase = this.getLetters()[startIndex];
            char endBase = this.getLetters()[endIndex];
            int length = (endIndex - startIndex) + 1;
            StringBuffer sb = new StringBuffer();

            if (startIndex == endIndex)
            {
                sb.append(length);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.0")); //$NON-NLS-1$
                sb.append(startBase);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.1")); //$NON-NLS-1$
                sb.append(startIndex + 1);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.2")); //$NON-NLS-1$

            }
            else
            {
                sb.append(length);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.3")); //$NON-NLS-1$
                sb.append(startBase);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.4")); //$NON-NLS-1$
                sb.append(startIndex + 1);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.5")); //$NON-NLS-1$
                sb.append(endBase);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.6")); //$NON-NLS-1$
                sb.append(endIndex + 1);
                sb.append(TraceViewMessages.getString("S3SequenceSearchModel.7")); //$NON-NLS-1$

            }

            return sb.toString();
        }
        return null;
    }

    public int getMessageType() {
        return IMessageProvider.INFORMATION;
    }

    /**
     * A base counts as mixed only when its character is a valid IUB code that is neither N/n nor
     * pure. An invalid code prints its stack trace and counts as not mixed.
     */
    private boolean isMixedBase(int baseIndex) {

        char chars[] = sequence.getSequence().toChars();
        try
        {
            MixedNt mixedNt = MonomerFactory.getMixedNt(chars[baseIndex] );
        if ((chars[baseIndex] == 'N' || chars[baseIndex] == 'n' || mixedNt.isPure()) )
            return false;

        }
        catch(InvalidIubCodeException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * QV bands come from the first two cutoffs of the pure QV bar model. Low is below cutoffs[0],
     * medium is from cutoffs[0] up to but not including cutoffs[1], and high is cutoffs[1] or
     * more. With cutoffs 15 and 30, QV 10 is low, 20 is medium and 30 is high.
     */
    private boolean isLowQvBase(int baseIndex) {

        int[] qvs = sequence.getSequence().toCvInts();
        MultiColorRangeModel rangeModel = QualityColorPreferences.getPureQvBarModel();
        int lowQVCutoff = rangeModel.getCutoffs()[0];

        if(qvs[baseIndex] < lowQVCutoff)
            return true;

         return false;

    }

    private boolean isMedQVBase(int baseIndex) {

           int[] qvs = sequence.getSequence().toCvInts();

           MultiColorRangeModel rangeModel = QualityColorPreferences.getPureQvBarModel();
           int lowQvCutoff = rangeModel.getCutoffs()[0];
           int medQVCutoff = rangeModel.getCutoffs()[1];

           if(qvs[baseIndex] < medQVCutoff &&  qvs[baseIndex] >= lowQvCutoff )
             return true;

           return false;

    }


    /**
     * Starts at currentPosIndex itself, so a position already on a base of interest comes back
     * unchanged; pass current + 1 to move past it. When no base matches, the result is the
     * sequence size, one past the last index.
     */
    public int getNextBaseOfInterest( int currentPosIndex ) {

        int i = currentPosIndex;
        while( i < sequence.getSequence().size()){

                if ( TAB_TYPE == TAB_NEXT_LOW_QV) {
                       if( isLowQvBase ( i ) ) break;
                } else
               if ( TAB_TYPE == TAB_NEXT_MED_QV) {
                    if( isMedQVBase ( i ) ) break;
                } else
                if ( TAB_TYPE == TAB_NEXT_HIGH_QV) {
                  if( isHighQVBase ( i ) ) break;
                } else
                if ( TAB_TYPE == TAB_NEXT_N){
                     if ( isNBase( i ) ) break;
                } else
                if ( TAB_TYPE == TAB_NEXT_MIXED) {
                    if ( isMixedBase( i  ) )   break;
                } else
                if ( TAB_TYPE == TAB_NEXT_USER_EDIT) {
                   if ( isUserEditBase( i  ) )   break;
                }
         i++;
        }

            return i;
    }

    /**
     * Works like getNextBaseOfInterest but scans backwards from currentPosIndex, inclusive.
     * Returns -1 when no earlier base matches.
     */
    public int getPrevBaseOfInterest( int currentPosIndex ) {

        int i = currentPosIndex;
        while( i >= 0){
            if ( TAB_TYPE == TAB_NEXT_LOW_QV) {
                   if( isLowQvBase ( i ) ) break;
            } else
           if ( TAB_TYPE == TAB_NEXT_MED_QV) {
                if( isMedQVBase ( i ) ) break;
            } else
            if ( TAB_TYPE == TAB_NEXT_HIGH_QV) {
              if( isHighQVBase ( i ) ) break;
            } else
            if ( TAB_TYPE == TAB_NEXT_N){
                 if ( isNBase( i ) ) break;
            } else
            if ( TAB_TYPE == TAB_NEXT_MIXED) {
                if ( isMixedBase( i  ) )   break;
            } else
            if ( TAB_TYPE == TAB_NEXT_USER_EDIT) {
               if ( isUserEditBase( i  ) )   break;
            }
            i--;
        }

            return i;
    }

    private boolean isHighQVBase(int baseIndex) {

        int[] qvs = sequence.getSequence().toCvInts();

        MultiColorRangeModel rangeModel = QualityColorPreferences.getPureQvBarModel();
        int medQVCutoff = rangeModel.getCutoffs()[1];

        if ( qvs[baseIndex] >= medQVCutoff    )
            return true;

        return false;


    }


     /**
      * Only the letters N and n count; other ambiguity codes are handled by isMixedBase.
      */
     private boolean isNBase(int baseIndex) {

        char chars[] = sequence.getSequence().toChars();
        if ( ( (chars[baseIndex] == 'N'||chars[baseIndex] == 'n')) )
        return true;

        return false;

    }

    /**
     * Arrays.binarySearch needs the user edit indices in ascending order. A non-negative result
     * means baseIndex is in the list.
     */
    public boolean isUserEditBase( int baseIndex ){

        int userEdits[] = this.sequence.getSequence().getUserEditIndices();

        int foundIndex = Arrays.binarySearch( userEdits, baseIndex );

        if( foundIndex >= 0 )
            return true;
        else
            return false;
    }



}
