/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.biology;

import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

import java.util.ArrayList;

/**
 * A nucleotide sequence in IUB codes with a confidence value (QV) per base.
 * Bases in lower case are the user's edits.
 */
public class NtSequence
{
	private ArrayList monomers = new ArrayList();
	private ArrayList cvs = new ArrayList();
	private boolean hasCvs;

	/**
	 * @param sequence the IUB codes
	 * @param confidenceValues the QVs, or null
	 * @param numConfidenceValues how many QVs to take; 0 for a sequence without QVs
	 * @throws CVlistMismatchException if the number of QVs is not the length of the sequence
	 * @throws InvalidIubCodeException if a letter is no IUB code
	 */
	public NtSequence(String sequence, short[] confidenceValues, int numConfidenceValues)
		throws CVlistMismatchException, InvalidIubCodeException
	{
		hasCvs = confidenceValues != null && numConfidenceValues > 0;
		if (hasCvs && (numConfidenceValues != sequence.length() || numConfidenceValues > confidenceValues.length))
			throw new CVlistMismatchException(numConfidenceValues + " confidence values for " //$NON-NLS-1$
				+ sequence.length() + " bases"); //$NON-NLS-1$
		for (int i = 0; i < sequence.length(); i++)
		{
			monomers.add(MonomerFactory.getMixedNt(sequence.charAt(i)));
			cvs.add(new ConfidenceValue(hasCvs ? confidenceValues[i] : 0));
		}
	}

	public int size()
	{
		return monomers.size();
	}

	public boolean hasConfidenceValues()
	{
		return hasCvs;
	}

	public Monomer monomerAt(int index)
	{
		return (Monomer) monomers.get(index);
	}

	public ConfidenceValue confidenceValueAt(int index)
	{
		return (ConfidenceValue) cvs.get(index);
	}

	/**
	 * Replaces the base and its QV at index.
	 */
	public void set(int index, Monomer monomer, ConfidenceValue cv)
	{
		monomers.set(index, (MixedNt) monomer);
		cvs.set(index, cv);
	}

	/**
	 * Inserts the base before index (at the end if index is the size), with QV 0.
	 */
	public void insert(MixedNt nt, int index)
	{
		monomers.add(index, nt);
		cvs.add(index, new ConfidenceValue(0));
	}

	public void delete(int index)
	{
		monomers.remove(index);
		cvs.remove(index);
	}

	public char[] toChars()
	{
		char[] chars = new char[monomers.size()];
		for (int i = 0; i < chars.length; i++)
			chars[i] = ((MixedNt) monomers.get(i)).toChar();
		return chars;
	}

	public String toString()
	{
		return new String(toChars());
	}

	public String substring(int start, int end)
	{
		return toString().substring(start, end);
	}

	/**
	 * @return the QVs, 0 for each base if the sequence has none
	 */
	public int[] toCvInts()
	{
		int[] values = new int[cvs.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((ConfidenceValue) cvs.get(i)).getValue();
		return values;
	}

	public short[] toCvShorts()
	{
		short[] values = new short[cvs.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = (short) ((ConfidenceValue) cvs.get(i)).getValue();
		return values;
	}

	/**
	 * @return the indexes of the user's edits (bases in lower case), ascending
	 */
	public int[] getUserEditIndices()
	{
		int count = 0;
		char[] chars = toChars();
		int[] indices = new int[chars.length];
		for (int i = 0; i < chars.length; i++)
		{
			if (Character.isLowerCase(chars[i]))
				indices[count++] = i;
		}
		int[] result = new int[count];
		System.arraycopy(indices, 0, result, 0, count);
		return result;
	}
}
