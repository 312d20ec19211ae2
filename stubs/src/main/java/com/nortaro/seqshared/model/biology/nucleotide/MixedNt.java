/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology.nucleotide;

import com.nortaro.seqshared.model.biology.Monomer;

/**
 * A nucleotide by its IUB code: a pure base (A, C, G, T/U), a mix of bases (R, Y, K, M,
 * S, W, B, D, H, V) or unknown (N). The letter keeps its case: base calls in lower
 * case are the user's edits. Made by MonomerFactory.
 */
public class MixedNt extends Monomer
{
	// bit per base: A=1, C=2, G=4, T=8
	private int bases;

	MixedNt(char code, int bases)
	{
		super(code);
		this.bases = bases;
	}

	public boolean isPure()
	{
		return bases == 1 || bases == 2 || bases == 4 || bases == 8;
	}

	/**
	 * @return true if both codes may stand for a common base
	 */
	public boolean matches(MixedNt other)
	{
		return (bases & other.bases) != 0;
	}
}
