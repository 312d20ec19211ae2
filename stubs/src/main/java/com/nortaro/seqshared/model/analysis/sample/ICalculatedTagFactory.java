/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

/**
 * Gives the calculated tags by name.
 */
public interface ICalculatedTagFactory
{
	/**
	 * @return the calculated tag of that name, or null
	 */
	public ICalculatedTag getTag(String tagName);

	public boolean hasValue(String tagName);
}
