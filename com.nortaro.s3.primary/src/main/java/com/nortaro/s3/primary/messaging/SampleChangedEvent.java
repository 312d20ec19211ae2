/*
 * Event passed to sample change listeners that bundles a sample handle with the object describing
 * its change.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

public class SampleChangedEvent {

    /**
     * Type codes returned by the change objects, so a listener can switch on
     * getChangeObject().getType() and cast to the matching subclass.
     */
    public static final int BASE_CHANGED = 0;

    public static final int BASE_INSERTED = 1;

    public static final int BASE_DELETED = 2;

    public static final int CR_CHANGED = 3;

    public static final int NEW_ANALYSIS = 4;

    public static final int VOLATILE_DATA_CHANGE = 5;

    public static final int CACHED_TAGS_CHANGE = 6;

    public SampleChangedEvent(ISampleHandle s, SampleChangeObject c) {
        sample = s;
        // The workbook is read from PrimaryAnalysisModelManager at construction rather than passed
        // in, so the event keeps whichever workbook was current then.
        workbook = PrimaryAnalysisModelManager.getWorkbook();
        changeObject = c;
    }

    public SampleChangeObject getChangeObject() {
        return changeObject;
    }

    public ISampleHandle getSample() {
        return sample;
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    protected ISampleHandle sample;

    protected IWorkbook workbook;

    protected SampleChangeObject changeObject;
}
