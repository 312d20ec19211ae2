/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology;

/**
 * One unit of a sequence, shown by a one-letter code.
 */
public abstract class Monomer
{
	protected char code;

	protected Monomer(char code)
	{
		this.code = code;
	}

	public char toChar()
	{
		return code;
	}

	/**
	 * @return true if the code names one single unit (not a mix or an unknown)
	 */
	public abstract boolean isPure();
}
