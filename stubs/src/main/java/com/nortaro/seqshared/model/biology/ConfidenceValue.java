/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology;

/**
 * The quality value (QV) of one base call.
 */
public class ConfidenceValue
{
	private int value;

	public ConfidenceValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
