/*
 * Holds one printable cell of a static content grid: its content (text or image), its column
 * position, its row and column spans, its colors and a font key. StaticContentPanel reads these
 * fields when it builds each widget. It builds an image canvas when an image is set and a label
 * canvas otherwise. It aligns the canvas from numColumns and columnIndex, sizes the GridData span
 * from the spanning counts, and resolves fontData through its resource registry.
 */
package com.nortaro.s3.ui.printing.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class BasicDataCell {
	/**
	 * Total columns in the cell's row. The panel uses three-column alignment for values above 2
	 * and two-column alignment for exactly 2, and centers anything else.
	 */
	protected int numColumns = 1;
	// Height in row units
	protected int numSpanningRows = 1;
	// Width in column units
	protected int numSpanningColumns = 1;
	// Starting column in row
	protected int columnIndex;

	/**
	 * Starts as "" rather than null, so cells built from an image still carry an empty label.
	 */
	protected String value = "";

	/**
	 * A non-null image makes the panel build an image canvas instead of a label canvas.
	 */
	protected Image image = null;

	protected Color backGround;

	protected Color foreGround;

	/**
	 * A key that the panel passes to its resource registry's getFont. It is not font data itself.
	 */
	protected String fontData;

	/**
	 * Empty text in column 0 of a one-column row, spanning one row and one column.
	 */
	public BasicDataCell() {
		this("", 0);
	}

	public BasicDataCell(String theValue, int theColumnIndex) {
		this(theValue, theColumnIndex, 1);
	}

	public BasicDataCell(String theValue, int theColumnIndex, int theNumColumns) {
		this(theValue, theColumnIndex, theNumColumns, 1, 1);
	}

	/**
	 * This must run on an SWT UI thread, because Display.getCurrent() returns null elsewhere and
	 * the color lookup below would throw. The system colors belong to the display and must not be
	 * disposed.
	 */
	public BasicDataCell(String theValue, int theColumnIndex, int theNumColumns, int theNumSpanningRows,
			int theNumSpanningColumns) {
		setValue(theValue);
		setColumnIndex(theColumnIndex);
		setNumColumns(theNumColumns);
		setNumSpanningRows(theNumSpanningRows);
		setNumSpanningColumns(theNumSpanningColumns);
		setBackGround(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		setForeGround(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		setFontData("sanserif.small");
	}

	public BasicDataCell(Image theImage, int theColumnIndex, int theNumColumns) {
		this(theImage, theColumnIndex, theNumColumns, 1, 1);
	}

	/**
	 * Leaves value at its "" initializer, so the panel renders this cell only through the image.
	 */
	public BasicDataCell(Image theImage, int theColumnIndex, int theNumColumns, int theNumSpanningRows,
			int theNumSpanningColumns) {
		setImage(theImage);
		setColumnIndex(theColumnIndex);
		setNumColumns(theNumColumns);
		setNumSpanningRows(theNumSpanningRows);
		setNumSpanningColumns(theNumSpanningColumns);
		setBackGround(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		setForeGround(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		setFontData("sanserif.small");
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(final int colNo) {
		this.columnIndex = colNo;
	}

	public Image getImage() {
		return this.image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public int getNumSpanningColumns() {
		return numSpanningColumns;
	}

	public void setNumSpanningColumns(int numSpanningColumns) {
		this.numSpanningColumns = numSpanningColumns;
	}

	public int getNumSpanningRows() {
		return numSpanningRows;
	}

	public void setNumSpanningRows(int numSpanningRows) {
		this.numSpanningRows = numSpanningRows;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Color getBackGround() {
		return backGround;
	}

	public void setBackGround(Color backGround) {
		this.backGround = backGround;
	}

	public String getFontData() {
		return fontData;
	}

	public void setFontData(String fontData) {
		this.fontData = fontData;
	}

	public Color getForeGround() {
		return this.foreGround;
	}

	public void setForeGround(Color foreGround) {
		this.foreGround = foreGround;
	}
}
