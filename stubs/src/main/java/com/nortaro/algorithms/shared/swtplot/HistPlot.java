/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Draws a bar per value at its location on the horizontal zoom model; the bar heights follow
 * the vertical zoom model. The values can also be shown as numbers above the bars.
 */
public class HistPlot extends PlotCanvas
{
	protected BoundedRangeModel yZoomModel;
	/** The bar width: in indexes if the width is expandable, else in pixels. */
	protected int barWidth;
	protected boolean invertVertical;
	protected IBarColorProvider colorProvider;
	private int[] locations;
	private int[] values;
	private boolean expandableBarWidth = true;
	private boolean showNumbers;
	private boolean showBars = true;
	private Font numberFont;
	private BoundedRangeChangeListener yListener = new BoundedRangeChangeListener()
	{
		public void stateChanged(BoundedRangeChangeEvent event)
		{
			redraw();
		}
	};

	public HistPlot(Composite parent, BoundedRangeModel hZoomModel, BoundedRangeModel vZoomModel,
		boolean invertVertical, int barWidth, OptionalBoundedRangeModel hSelModel)
	{
		super(parent, hZoomModel, hSelModel);
		yZoomModel = vZoomModel;
		this.invertVertical = invertVertical;
		this.barWidth = barWidth;
		yZoomModel.addChangeListener(yListener);
	}

	public void widgetDisposed(DisposeEvent e)
	{
		super.widgetDisposed(e);
		yZoomModel.removeChangeListener(yListener);
	}

	/**
	 * @param locations the index of each bar on the horizontal zoom model
	 * @param values the value (height) of each bar
	 */
	protected void setData(int[] locations, int[] values)
	{
		this.locations = locations;
		this.values = values;
		redraw();
	}

	public void setColorProvider(IBarPositionalColorProvider colorProvider)
	{
		this.colorProvider = colorProvider;
		redraw();
	}

	public void setNumberFont(Font font)
	{
		numberFont = font;
		redraw();
	}

	public void setExpandableBarWidth(boolean expandable)
	{
		expandableBarWidth = expandable;
		redraw();
	}

	public boolean isExpandableBarWidth()
	{
		return expandableBarWidth;
	}

	public void setShowNumbers(boolean show)
	{
		showNumbers = show;
		redraw();
	}

	public void setShowBars(boolean show)
	{
		showBars = show;
		redraw();
	}

	/**
	 * @return the height the numbers need
	 */
	public int getNumberHeight()
	{
		GC gc = new GC(this);
		gc.setFont(numberFont != null ? numberFont : getFont());
		int height = gc.getFontMetrics().getHeight() + 2;
		gc.dispose();
		return height;
	}

	/**
	 * @return the area of the bars: below the numbers if both are shown
	 */
	protected Rectangle getPlotRect()
	{
		Rectangle r = super.getPlotRect();
		if (showNumbers && showBars)
		{
			int numberHeight = Math.min(r.height, getNumberHeight());
			r.y += numberHeight;
			r.height -= numberHeight;
		}
		return r;
	}

	/**
	 * @return the colour of bar i: from the colour provider, else grey
	 */
	protected Color getBarColor(int i)
	{
		if (colorProvider instanceof IBarPositionalColorProvider)
			return ((IBarPositionalColorProvider) colorProvider).getColor(values[i], i);
		if (colorProvider != null)
			return colorProvider.getColor(values[i]);
		return getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
	}

	public Point getMouseIndexPoint(MouseEvent e)
	{
		Rectangle r = getPlotRect();
		int y = yZoomModel.getValue();
		if (r.height > 0)
		{
			int fromBase = invertVertical ? e.y - r.y : r.y + r.height - e.y;
			y += (int) Math.round(fromBase * (double) yZoomModel.getExtent() / r.height);
		}
		return new Point(indexAtX(e.x), y);
	}

	protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent)
	{
		Point point = getMouseIndexPoint(newEvent);
		if (originalEvent != null && selModel != null)
		{
			int start = indexAtX(originalEvent.x);
			selModel.setRangeProperties(Math.min(start, point.x), Math.abs(start - point.x), zoomModel.getMinimum(),
				zoomModel.getMaximum(), true);
		}
		fireMouseMove(newEvent, point);
	}

	protected void paint(GC gc)
	{
		Rectangle r = getPlotRect();
		int indexRange = zoomModel.getExtent();
		if (locations == null || indexRange <= 0 || yZoomModel.getExtent() <= 0 || r.width <= 0)
			return;
		int halfWidth = expandableBarWidth ? (int) Math.round(barWidth * r.width / (double) indexRange / 2.0)
			: barWidth / 2;
		Font oldFont = gc.getFont();
		gc.setFont(numberFont != null ? numberFont : getFont());
		int fontHeight = gc.getFontMetrics().getHeight();
		int numberY = showBars ? r.y - fontHeight - 1 : r.y + (r.height - fontHeight) / 2;
		int numbersEnd = Integer.MIN_VALUE;
		for (int i = 0; i < locations.length && i < values.length; i++)
		{
			int x = xOfIndex(r, locations[i]);
			if (x + halfWidth < r.x || x - halfWidth > r.x + r.width)
				continue;
			if (showBars)
			{
				int height = (int) Math.round((values[i] - yZoomModel.getValue()) * (double) r.height
					/ yZoomModel.getExtent());
				height = Math.max(0, Math.min(r.height, height));
				gc.setBackground(getBarColor(i));
				gc.fillRectangle(x - halfWidth, invertVertical ? r.y : r.y + r.height - height, Math.max(1, 2 * halfWidth),
					height);
			}
			if (showNumbers)
			{
				String number = Integer.toString(values[i]);
				int width = gc.stringExtent(number).x;
				if (x - width / 2 > numbersEnd)
				{
					gc.setForeground(getForeground());
					gc.drawString(number, x - width / 2, numberY, true);
					numbersEnd = x + width / 2 + 1;
				}
			}
		}
		gc.setFont(oldFont);
		if (selModel != null && selModel.isActive())
			fillIndexRange(gc, super.getPlotRect(), selModel.getValue(), selModel.getValue() + selModel.getExtent());
	}
}
