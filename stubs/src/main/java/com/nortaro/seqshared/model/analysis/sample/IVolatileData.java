/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

/**
 * Values kept for a sample while the program runs.
 */
public interface IVolatileData
{
	public void putValue(String key, Object value);

	/**
	 * @return the value under key if it is of the given class, else null
	 */
	public Object getValue(String key, Class valueClass);
}
