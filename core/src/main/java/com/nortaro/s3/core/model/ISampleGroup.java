package com.nortaro.s3.core.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * A named group of samples.
 */
public interface ISampleGroup
{
	public String getName();

	/**
	 * @return the samples in the order they were added
	 */
	public ISampleHandle[] getSamples();
}
