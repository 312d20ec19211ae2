/*
 * Writes a map of tag-to-value entries into one sample's data after first shadowing the sample,
 * then closes the data source and notifies the tag-changed mediator. A failed write, or an empty
 * map, gives a failed result naming the sample, and only a full success reaches the mediator.
 */
package com.nortaro.s3.primary.operations;

import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.analysis.PrimaryAnalysisPlugin;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class WriteSampleTagsOperation extends ObservableOperation {

	private ISampleHandle sample;
	private HashMap map;

	public WriteSampleTagsOperation(ISampleHandle sample, HashMap map) {
		
		this.sample = sample;
		this.map = map;
	}
	
	protected OperationResult runOperation(IProgressMonitor monitor) {
		try {
			// If shadowing throws, no tag is written and a failed result with a localized message
			// is returned.
			PrimaryAnalysisModelManager.getInstance().getSampleDataRetrievalService().shadowSample(sample);
		} catch (IOException e) {
			System.err.println(e.getMessage());
			return new OperationResult(false, false, PrimaryAnalysisPlugin.getString("WriteSampleTagsOperation.0")); //$NON-NLS-1$
		}
		
		ISampleData sampleData = sample.getSampleData();
		
		Set keys = map.keySet();
		Iterator keyIt = keys.iterator();
		// Starting from !isEmpty makes an empty map a failure; &= keeps going after a failed put,
		// so the remaining tags are still attempted.
		boolean success = !map.isEmpty();
		while (keyIt.hasNext()) {
			TagMap.Tag tag = (TagMap.Tag) keyIt.next();
			Object value = map.get(tag);
			// tag data type: 0 = int, 1 = double, 2 = string
			switch (tag.dataType) {
			case 0:
				success &= sampleData.putIntValue(tag.name, ((Integer) value).intValue());
				break;
			case 1:
				success &= sampleData.putDoubleValue(tag.name, ((Double) value).doubleValue());
				break;
			case 2:
				success &= sampleData.putValue(tag.name, (String) value);
				break;
			}
		}
		
		// The data source is closed on success and failure alike, before the result is chosen.
		sampleData.closeDataSource();

		if (!success) {
			return new OperationResult(false, false, PrimaryCorePlugin.getString("WriteSampleTagsOperation.1") + sample.getName()); //$NON-NLS-1$
		}
		
		PrimaryAnalysisModelManager.getInstance().getTagChangedMediator().calcTagChanged(sample);

		// A fresh default result, which reports success with an empty message.
		return new OperationResult();

	}

	
}
