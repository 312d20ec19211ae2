package com.nortaro.s3.primary.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Provides access to sorted sample data
 */
public interface ISampleDataProvider
{
	/**
	 * Setter and getter for the samples in their sorted order.
	 */
	public void setSortedData(ISampleHandle[] sortedSamples);
	public ISampleHandle[] getSortedData();
}
