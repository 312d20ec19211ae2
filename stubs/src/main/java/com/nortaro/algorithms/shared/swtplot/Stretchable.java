/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

/**
 * A widget whose drawing is scaled, e.g. from screen to printer resolution.
 */
public interface Stretchable
{
	public void setXscale(double xscale);

	public void setYscale(double yscale);
}
