/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

/**
 * A sample file known to the program: its name, its location and its data.
 */
public interface ISampleHandle
{
	public String getName();

	public void setName(String name);

	public String getLocation();

	public void setLocation(String location);

	/**
	 * @return the sample's data, or null if the file cannot be read
	 */
	public ISampleData getSampleData();

	/**
	 * Drops the data held for this sample; the next getSampleData() reads it again.
	 */
	public void releaseSampleData();

	/**
	 * @return values kept for this sample while the program runs (never saved)
	 */
	public IVolatileData getVolatileData();

	/**
	 * @return true if the sample holds base calls
	 */
	public boolean isAnalyzed();
}
