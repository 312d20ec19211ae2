/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The traces of a sample, one per base.
 */
public class ElectropherogramSet
{
	private ArrayList electropherograms = new ArrayList();

	public void add(Electropherogram electropherogram)
	{
		electropherograms.add(electropherogram);
	}

	/**
	 * @return the trace of the base (either case), or null
	 */
	public Electropherogram get(char base)
	{
		for (int i = 0; i < electropherograms.size(); i++)
		{
			Electropherogram e = (Electropherogram) electropherograms.get(i);
			if (Character.toUpperCase(e.getBase()) == Character.toUpperCase(base))
				return e;
		}
		return null;
	}

	public Collection electropherograms()
	{
		return electropherograms;
	}

	public void clear()
	{
		electropherograms.clear();
	}
}
