/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.stringsearcher;

import java.util.ArrayList;

/**
 * Finds every place a pattern occurs in a text. Subclasses say how a pattern
 * letter matches a text letter.
 */
public abstract class StringSearcher
{
	protected boolean allowOverlaps;
	protected boolean caseSensitive = true;

	public void setAllowOverlaps(boolean allowOverlaps)
	{
		this.allowOverlaps = allowOverlaps;
	}

	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	/**
	 * @return the indexes in text where the pattern starts, ascending; without
	 * overlaps a match starts after the end of the one before
	 */
	public int[] findAllOccurences(String pattern, String text)
	{
		ArrayList found = new ArrayList();
		int m = pattern.length();
		int from = 0;
		while (m > 0)
		{
			int index = findNext(pattern, text, from);
			if (index < 0)
				break;
			found.add(Integer.valueOf(index));
			from = allowOverlaps ? index + 1 : index + m;
		}
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) found.get(i)).intValue();
		return result;
	}

	/**
	 * @return the first index at or after from where the pattern matches the text, or -1
	 */
	protected abstract int findNext(String pattern, String text, int from);
}
