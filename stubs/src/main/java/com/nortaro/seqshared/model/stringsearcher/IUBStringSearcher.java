/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.stringsearcher;

import com.nortaro.seqshared.model.biology.InvalidIubCodeException;
import com.nortaro.seqshared.model.biology.nucleotide.MixedNt;
import com.nortaro.seqshared.model.biology.nucleotide.MonomerFactory;

/**
 * Finds a pattern of IUB codes in a sequence: a pattern code matches a base of the
 * text when both may stand for a common base (R matches A, G, R, N ...).
 * A letter that is no IUB code matches only itself.
 */
public class IUBStringSearcher extends StringSearcher
{
	protected int findNext(String pattern, String text, int from)
	{
		for (int pos = from; pos + pattern.length() <= text.length(); pos++)
		{
			int j = 0;
			while (j < pattern.length() && matches(pattern.charAt(j), text.charAt(pos + j)))
				j++;
			if (j == pattern.length())
				return pos;
		}
		return -1;
	}

	private boolean matches(char patternChar, char textChar)
	{
		if (caseSensitive && Character.isLowerCase(patternChar) != Character.isLowerCase(textChar))
			return false;
		try
		{
			MixedNt p = MonomerFactory.getMixedNt(patternChar);
			MixedNt t = MonomerFactory.getMixedNt(textChar);
			return p.matches(t);
		}
		catch (InvalidIubCodeException e)
		{
			return Character.toUpperCase(patternChar) == Character.toUpperCase(textChar);
		}
	}
}
