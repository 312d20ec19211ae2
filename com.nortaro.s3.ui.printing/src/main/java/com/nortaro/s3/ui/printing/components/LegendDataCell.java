/*
 * A grid cell whose content is a legend renderer instead of text or an image. The panel checks for
 * this type before its image and label branches and builds a LegendCanvas that paints through the
 * renderer.
 */
package com.nortaro.s3.ui.printing.components;

import com.nortaro.s3.ui.components.renderer.StaticSliderLegendRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class LegendDataCell extends BasicDataCell {
	/**
	 * May be null; the panel then builds a LegendCanvas without a renderer, which paints nothing.
	 */
	private StaticSliderLegendRenderer legendRenderer;

	public LegendDataCell(StaticSliderLegendRenderer theLegendRenderer, int theColumnIndex) {
		this(theLegendRenderer, theColumnIndex, 1);
	}

	public LegendDataCell(StaticSliderLegendRenderer theLegendRenderer, int theColumnIndex, int theNumColumns) {
		this(theLegendRenderer, theColumnIndex, theNumColumns, 1, 1);
	}

	/**
	 * Without an explicit super call, BasicDataCell() runs first and sets its defaults, which are
	 * then overwritten here. Value stays "" and image stays null.
	 */
	public LegendDataCell(StaticSliderLegendRenderer theLegendRenderer, int theColumnIndex, int theNumColumns, int theNumSpanningRows,
		 int theNumSpanningColumns) {
		setLegendRenderer(theLegendRenderer);
		setColumnIndex(theColumnIndex);
		setNumColumns(theNumColumns);
		setNumSpanningRows(theNumSpanningRows);
		setNumSpanningColumns(theNumSpanningColumns);
		setBackGround(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		setForeGround(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		setFontData("sanserif.small");
	}

	public StaticSliderLegendRenderer getLegendRenderer() {
		return legendRenderer;
	}

	public void setLegendRenderer(StaticSliderLegendRenderer theLegendRenderer) {
		this.legendRenderer = theLegendRenderer;
	}

}
