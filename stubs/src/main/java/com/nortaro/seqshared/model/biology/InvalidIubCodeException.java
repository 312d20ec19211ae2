/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology;

/**
 * A letter that is no IUB nucleotide code.
 */
public class InvalidIubCodeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidIubCodeException(char code)
	{
		super("Invalid IUB code: '" + code + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
