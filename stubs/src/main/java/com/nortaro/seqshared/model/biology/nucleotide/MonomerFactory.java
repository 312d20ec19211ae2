/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology.nucleotide;

import com.nortaro.seqshared.model.biology.InvalidIubCodeException;

/**
 * Makes the nucleotides for the IUB codes.
 */
public class MonomerFactory
{
	private static final String CODES = "ACGTURYKMSWBDHVN"; //$NON-NLS-1$
	// bases of each code: A=1, C=2, G=4, T=8
	private static final int[] BASES = { 1, 2, 4, 8, 8, 5, 10, 12, 3, 6, 9, 14, 13, 11, 7, 15 };

	private static final MixedNt[] UPPER = new MixedNt[CODES.length()];
	private static final MixedNt[] LOWER = new MixedNt[CODES.length()];

	static
	{
		for (int i = 0; i < CODES.length(); i++)
		{
			UPPER[i] = new MixedNt(CODES.charAt(i), BASES[i]);
			LOWER[i] = new MixedNt(Character.toLowerCase(CODES.charAt(i)), BASES[i]);
		}
	}

	/**
	 * @return the nucleotide of that IUB code, in the letter's case
	 * @throws InvalidIubCodeException if the letter is no IUB code
	 */
	public static MixedNt getMixedNt(char code) throws InvalidIubCodeException
	{
		int index = CODES.indexOf(Character.toUpperCase(code));
		if (index < 0)
			throw new InvalidIubCodeException(code);
		return Character.isLowerCase(code) ? LOWER[index] : UPPER[index];
	}
}
