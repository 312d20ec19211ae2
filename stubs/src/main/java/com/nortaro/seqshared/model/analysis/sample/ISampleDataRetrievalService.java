/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import java.io.IOException;

/**
 * Reads the data of a sample for its handle.
 */
public interface ISampleDataRetrievalService
{
	public ISampleData getSampleData(ISampleHandle handle) throws IOException;

	public void releaseSampleData(ISampleHandle handle);
}
