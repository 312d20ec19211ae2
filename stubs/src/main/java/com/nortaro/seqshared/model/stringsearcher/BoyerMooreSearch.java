/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.stringsearcher;

/**
 * Finds a literal pattern with the Boyer-Moore-Horspool bad-character rule.
 */
public class BoyerMooreSearch extends StringSearcher
{
	protected int findNext(String pattern, String text, int from)
	{
		if (!caseSensitive)
		{
			pattern = pattern.toUpperCase();
			text = text.toUpperCase();
		}
		int m = pattern.length();
		int last = m - 1;
		int pos = from;
		while (pos + m <= text.length())
		{
			int j = last;
			while (j >= 0 && text.charAt(pos + j) == pattern.charAt(j))
				j--;
			if (j < 0)
				return pos;
			// shift the last letter of the window under its last place in the pattern
			pos += last - pattern.lastIndexOf(text.charAt(pos + last), last - 1);
		}
		return -1;
	}
}
