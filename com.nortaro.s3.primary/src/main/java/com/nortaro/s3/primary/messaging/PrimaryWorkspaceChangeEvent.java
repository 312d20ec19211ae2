/*
 * Workspace change event that pairs a workbook with one primary change object and takes its type
 * from that object, so getType always equals the wrapped object's getType.
 */
package com.nortaro.s3.primary.messaging;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeObject;

public class PrimaryWorkspaceChangeEvent implements IWorkspaceChangeEvent {

    /**
     * Type codes returned by SamplesAddedChangeObject, SamplesDeletedChangeObject and
     * SampleRenamedChangeObject, in that order.
     */
    public static final int SAMPLES_ADDED = 0;
    public static final int SAMPLES_DELETED = 1;
    public static final int SAMPLE_RENAMED = 2;

    public PrimaryWorkspaceChangeEvent(IWorkbook c, PrimaryWorkspaceChangeObject o) {
        workbook = c;
        changeObject = o;
    }

    @Override
    public int getType() {
        return changeObject.getType();
    }

    @Override
    public IWorkspaceChangeObject getChangeObject() {
        return changeObject;
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    private IWorkbook workbook;
    private PrimaryWorkspaceChangeObject changeObject;
}
