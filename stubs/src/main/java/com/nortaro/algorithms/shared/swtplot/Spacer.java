/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.widgets.Composite;

/**
 * An empty canvas that fills a gap between plots, with their background and borders.
 */
public class Spacer extends DoubleBufferedCanvas
{
	public Spacer(Composite parent)
	{
		super(parent);
	}
}
