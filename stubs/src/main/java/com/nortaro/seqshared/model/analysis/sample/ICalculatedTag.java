/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

/**
 * A value computed from a sample's data, asked for like a tag of the file.
 */
public interface ICalculatedTag
{
	public Object getValue(ISampleData data);

	public Class getValueClass();

	/**
	 * @return true if the value may be kept until the data is reloaded
	 */
	public boolean shouldCache();
}
