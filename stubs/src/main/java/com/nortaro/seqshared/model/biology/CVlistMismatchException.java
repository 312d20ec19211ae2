/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology;

/**
 * The list of confidence values does not fit the sequence.
 */
public class CVlistMismatchException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CVlistMismatchException(String message)
	{
		super(message);
	}
}
