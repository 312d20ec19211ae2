/*
 * Holds what a slider legend draws: labels, cut positions, segment colors, the x range and a
 * leading label.
 */
package com.nortaro.s3.ui.components.renderer;

import java.io.Serializable;

import org.eclipse.swt.graphics.Color;

public class StaticSliderModel implements Serializable {
	public String labels[];
	public int cuts[];
	public Color colors[];
	public int minX;
	public int maxX;
	public String leadingLabel;
}
