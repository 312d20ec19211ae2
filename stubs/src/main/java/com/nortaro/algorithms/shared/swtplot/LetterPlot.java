/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Draws letters (base calls) at their locations on the horizontal zoom model, coloured by a
 * letter colour provider. When the letters are too close to read, short lines are drawn
 * instead, unless the letters are always shown.
 */
public class LetterPlot extends PlotCanvas
{
	/** What a paint pass found: the letter area and whether lines stand for the letters. */
	public static class DrawingStruct
	{
		public Rectangle r;
		public boolean drawLines;
	}

	/**
	 * Colours the letters like the traces: the bases of the base order in blue, green,
	 * black and red; other letters in dark grey. Outside the range interval all are grey.
	 */
	public class DefaultColorProvider implements ILetterPositionalColorProvider
	{
		private final int[] BASE_COLORS = { SWT.COLOR_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_BLACK, SWT.COLOR_RED };
		private Display display;
		private Interval rangeInterval;

		public DefaultColorProvider(Display display)
		{
			this.display = display;
		}

		public Color getColor(char letter)
		{
			int index = baseOrder.indexOf(Character.toUpperCase(letter));
			return display.getSystemColor(index >= 0 && index < BASE_COLORS.length ? BASE_COLORS[index]
				: SWT.COLOR_DARK_GRAY);
		}

		public Color getBackgroundColor(char letter)
		{
			return getBackground();
		}

		public Color getColor(char letter, int location)
		{
			return isInRange(location) ? getColor(letter) : display.getSystemColor(SWT.COLOR_GRAY);
		}

		public Color getBackgroundColor(char letter, int location)
		{
			return getBackgroundColor(letter);
		}

		public void setRangeInterval(Interval interval)
		{
			rangeInterval = interval;
		}

		public void setRangeInterval(int start, int length)
		{
			rangeInterval = new Interval(start, length);
		}

		public Interval getRangeInterval()
		{
			return rangeInterval;
		}

		public boolean isInRange(int location)
		{
			return rangeInterval == null || rangeInterval.contains(location);
		}
	}

	protected int[] ploc;
	protected char[] letters;
	protected ILetterPositionalColorProvider colorProvider;
	protected Composite parentAxis;
	private String baseOrder = "CAGT"; //$NON-NLS-1$
	private boolean alwaysShowLetters;
	private boolean useParentForLocation;

	/**
	 * @param parentAxis the plot the letters belong to
	 * @param ploc the location of each letter, ascending
	 */
	public LetterPlot(Composite parent, BoundedRangeModel zoomModel, Composite parentAxis,
		OptionalBoundedRangeModel selModel, int[] ploc, char[] letters)
	{
		super(parent, zoomModel, selModel);
		this.parentAxis = parentAxis;
		this.ploc = ploc;
		this.letters = letters;
	}

	public void setData(int[] ploc, char[] letters)
	{
		this.ploc = ploc;
		this.letters = letters;
		redraw();
	}

	/**
	 * @param baseOrder the bases in the order of the trace colours (the dye order)
	 */
	public void setBaseOrder(String baseOrder)
	{
		if (baseOrder != null)
			this.baseOrder = baseOrder.toUpperCase();
		redraw();
	}

	public void setAlwaysShowLetters(boolean always)
	{
		alwaysShowLetters = always;
		redraw();
	}

	/**
	 * @param use true to line up with the parent axis even if it is not in the same composite
	 */
	public void setUseParentForLocation(boolean use)
	{
		useParentForLocation = use;
		redraw();
	}

	public void setColorProvider(ILetterPositionalColorProvider colorProvider)
	{
		this.colorProvider = colorProvider;
		redraw();
	}

	/**
	 * @return the letter area, lined up with the parent axis along x
	 */
	protected Rectangle getPlotRect()
	{
		Rectangle r = super.getPlotRect();
		if (parentAxis != null && !parentAxis.isDisposed()
			&& (useParentForLocation || parentAxis.getParent() == getParent()))
		{
			Rectangle axis = getAxisRect(parentAxis);
			r.x = axis.x;
			r.width = axis.width;
		}
		return r;
	}

	/**
	 * @return the index of the letter whose location is nearest to the index, -1 if there are none
	 */
	protected int getNearestLetter(int index)
	{
		if (ploc == null || ploc.length == 0)
			return -1;
		int low = 0;
		int high = ploc.length;
		while (low < high)
		{
			int middle = (low + high) >>> 1;
			if (ploc[middle] < index)
				low = middle + 1;
			else
				high = middle;
		}
		if (low == ploc.length || (low > 0 && index - ploc[low - 1] < ploc[low] - index))
			return low - 1;
		return low;
	}

	/**
	 * @return the width of a letter in the GC's font
	 */
	protected int getLetterWidth(GC gc)
	{
		return gc.stringExtent("G").x; //$NON-NLS-1$
	}

	protected void paint(GC gc)
	{
		DrawingStruct ds = new DrawingStruct();
		ds.r = getPlotRect();
		int indexRange = zoomModel.getExtent();
		if (ploc == null || letters == null || indexRange <= 0 || ds.r.width <= 0)
			return;
		if (colorProvider == null)
			colorProvider = new DefaultColorProvider(getDisplay());
		int count = Math.min(ploc.length, letters.length);
		if (!alwaysShowLetters && count > 1)
		{
			double spacing = (ploc[count - 1] - ploc[0]) / (double) (count - 1) * ds.r.width / indexRange;
			ds.drawLines = spacing < getLetterWidth(gc);
		}
		int first = Math.max(0, getNearestLetter(zoomModel.getValue()) - 1);
		for (int i = first; i < count; i++)
		{
			int x = xOfIndex(ds.r, ploc[i]);
			if (x > ds.r.x + ds.r.width + 20)
				break;
			char letter = letters[i];
			gc.setForeground(colorProvider.getColor(letter, i));
			if (ds.drawLines)
				gc.drawLine(x, ds.r.y + ds.r.height / 4, x, ds.r.y + ds.r.height * 3 / 4);
			else
			{
				String s = String.valueOf(letter);
				Point extent = gc.stringExtent(s);
				Color background = colorProvider.getBackgroundColor(letter, i);
				if (background != null)
					gc.setBackground(background);
				gc.drawString(s, x - extent.x / 2, ds.r.y + (ds.r.height - extent.y) / 2, background == null);
			}
		}
		gc.setBackground(getBackground());
		paintSelection(gc, ds);
		paintExtra(gc, ds);
	}

	/**
	 * Veils the selected indexes.
	 */
	protected void paintSelection(GC gc, DrawingStruct ds)
	{
		if (selModel != null && selModel.isActive())
			fillIndexRange(gc, ds.r, selModel.getValue(), selModel.getValue() + selModel.getExtent());
	}

	/**
	 * Draws more over the letters; nothing here.
	 */
	protected void paintExtra(GC gc, DrawingStruct ds)
	{
	}
}
