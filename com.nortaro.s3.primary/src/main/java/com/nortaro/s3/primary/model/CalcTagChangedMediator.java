/*
 * Recomputes the calculated tag values held in each sample's cached data and then broadcasts
 * change events so views can refresh. The constructor subscribes to the workspace's sample
 * changes. When a change carries a ClearRangeChangeObject, it reloads the tags for that one
 * sample. The no-argument calcTagChanged does the same for every sample in the active workbook.
 * Both paths fire one event per sample first, then one batch event with a null sample.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.CachedSampleData;
import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.messaging.CalcTagsChangedObject;
import com.nortaro.s3.primary.messaging.ClearRangeChangeObject;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * When calc tags change, we need to send out notification for any value
 * that will be affected by calc tags -- just sendout everything for now to refresh 
 * the table
 *
 */
public class CalcTagChangedMediator {
	private PrimaryWorkspace workspace;

	public CalcTagChangedMediator(PrimaryWorkspace _workspace) {
		super();
		this.workspace = _workspace;
		workspace.addSampleChangeListener(new ISampleChangeListener() {
			public void sampleChanged(SampleChangedEvent event) {
				SampleChangeObject obj = event.getChangeObject();
				if (obj instanceof ClearRangeChangeObject) {
					calcTagChanged(event.getSample());
				}
			}
		});
	}
	
	public void calcTagChanged() {
		// The cast means the active workbook must be a PrimaryWorkbook. With no samples (null
		// array), it returns before firing any event, including the batch one.
		PrimaryWorkbook book = (PrimaryWorkbook)workspace.getActiveWorkbook();
		ISampleHandle[] handles = book.getSamples();
		if (handles == null) {
			return;
		}
		for (int i = 0; i < handles.length; i++) {
			CachedSampleData data = (CachedSampleData)handles[i].getSampleData();
			data.loadData(TagMap.getCalculatedTags(), true);
			workspace.fireSampleChange(handles[i], new CalcTagsChangedObject());
		}
		// One batch event follows all the per-sample events, so a workbook of 3 samples yields 3
		// sample events and then 1 batch event.
		workspace.fireBatchSampleChange(null, new CalcTagsChangedObject());
	}
	
	public void calcTagChanged(ISampleHandle handle) {
		CachedSampleData data = (CachedSampleData)handle.getSampleData();
		data.loadData(TagMap.getCalculatedTags(), true);
		workspace.fireSampleChange(handle, new CalcTagsChangedObject());
		workspace.fireBatchSampleChange(null, new CalcTagsChangedObject());
	}
	
}
