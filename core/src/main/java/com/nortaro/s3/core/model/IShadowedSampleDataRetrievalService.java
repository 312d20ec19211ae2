package com.nortaro.s3.core.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleDataRetrievalService;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;

/**
 * Reads sample data and keeps edited samples in shadow copies of their files,
 * so that the original file changes only when the sample is saved.
 */
public interface IShadowedSampleDataRetrievalService extends ISampleDataRetrievalService
{
	/**
	 * Copies the sample's file to the shadow location; from then on the sample's data
	 * is read from and written to the copy.
	 */
	public void shadowSample(ISampleHandle handle) throws IOException;

	/**
	 * Writes the sample's edits and copies its shadow over its file.
	 */
	public void restoreSample(ISampleHandle handle) throws IOException;

	/**
	 * Writes the sample's edits into a file at the new location, which the sample then names.
	 */
	public void restoreSample(ISampleHandle handle, String newLocation) throws IOException;

	public boolean isShadowed(ISampleHandle handle);

	/**
	 * @return those of the samples that are shadowed
	 */
	public ISampleHandle[] getShadowList(ISampleHandle[] handles);

	/**
	 * Forgets the sample and drops its shadow, with its unsaved edits.
	 */
	public void removeSample(ISampleHandle handle);

	/**
	 * Deletes all shadow copies.
	 */
	public void clearAllShadows();
}
