/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot.sample;

import com.nortaro.algorithms.shared.swtplot.editable.IKeyStrokeValidator;

/**
 * Takes the IUB codes of nucleotides, in either case.
 */
public class DnaBaseValidator implements IKeyStrokeValidator
{
	private static final String IUB_CODES = "ACGTNRYKMSWBDHV"; //$NON-NLS-1$

	public DnaBaseValidator()
	{
	}

	public boolean isValid(char character)
	{
		return IUB_CODES.indexOf(Character.toUpperCase(character)) >= 0;
	}
}
