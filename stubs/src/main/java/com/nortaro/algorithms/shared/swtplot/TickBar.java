/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * An axis: ticks and numbers for the indexes of a zoom model, beside a plot. The side
 * says where the bar is: 1 above the plot, 2 below, 3 left of it, 4 right of it; the
 * ticks are on the edge next to the plot. 1 and 2 run left to right, 3 and 4 bottom to
 * top. A TickConverter turns indexes into the numbers shown. With a parent axis (the
 * plot) beside it, the bar lines up with the plot's area.
 */
public class TickBar extends PlotCanvas
{
	public static final int SIDE_TOP = 1;
	public static final int SIDE_BOTTOM = 2;
	public static final int SIDE_LEFT = 3;
	public static final int SIDE_RIGHT = 4;

	protected Collection features = new ArrayList();
	protected TickConverter converter;
	private int side;
	private boolean inverted;
	private Composite parentAxis;
	private boolean useParentForLocation;
	private boolean showTicks = true;
	private boolean showOnlyMajorTicks;
	private int smallestNumberIncrement = 1;
	private int decimalPlaces;
	private BoundedRangeChangeListener featureListener = new BoundedRangeChangeListener()
	{
		public void stateChanged(BoundedRangeChangeEvent event)
		{
			redraw();
		}
	};

	/**
	 * @param parentAxis the plot beside the bar, or null
	 * @param converter turns indexes into the numbers shown; null shows the indexes
	 * @param inverted true to run the other way (right to left, top to bottom)
	 */
	public TickBar(Composite parent, int side, BoundedRangeModel zoomModel, Composite parentAxis,
		TickConverter converter, OptionalBoundedRangeModel selModel, boolean inverted)
	{
		super(parent, zoomModel, selModel);
		this.side = side;
		this.parentAxis = parentAxis;
		this.converter = converter != null ? converter : new TickConverter();
		this.inverted = inverted;
		setFont(SwtplotFontRegistry.getFont("tickbar.font")); //$NON-NLS-1$
	}

	public void widgetDisposed(DisposeEvent e)
	{
		super.widgetDisposed(e);
		for (Iterator i = features.iterator(); i.hasNext();)
			((PlotFeatureModel1D) i.next()).removeChangeListener(featureListener);
	}

	private boolean isHorizontal()
	{
		return side == SIDE_TOP || side == SIDE_BOTTOM;
	}

	public void setParentAxis(Composite parentAxis)
	{
		this.parentAxis = parentAxis;
		redraw();
	}

	/**
	 * @param use true to line up with the parent axis even if it is not beside the bar in the same composite
	 */
	public void setUseParentForLocation(boolean use)
	{
		useParentForLocation = use;
		redraw();
	}

	public void setShowTicks(boolean show)
	{
		showTicks = show;
		redraw();
	}

	public void setShowOnlyMajorTicks(boolean show)
	{
		showOnlyMajorTicks = show;
		redraw();
	}

	/**
	 * @param increment the smallest step between two numbers
	 */
	public void setPreferredSmallestNumberIncrement(int increment)
	{
		smallestNumberIncrement = increment;
		redraw();
	}

	public void setPreferredDecimalPlaces(int places)
	{
		decimalPlaces = places;
		redraw();
	}

	public void addFeature(PlotFeatureModel1D feature)
	{
		features.add(feature);
		feature.addChangeListener(featureListener);
		redraw();
	}

	public void removeFeature(PlotFeatureModel1D feature)
	{
		features.remove(feature);
		feature.removeChangeListener(featureListener);
		// the panels take their features off while they are disposed
		if (!isDisposed())
			redraw();
	}

	/**
	 * @return the area the indexes span: that of the parent axis along the bar
	 */
	protected Rectangle getPlotRect()
	{
		Rectangle r = super.getPlotRect();
		if (parentAxis == null || parentAxis.isDisposed()
			|| !(useParentForLocation || parentAxis.getParent() == getParent()))
			return r;
		Rectangle axis = getAxisRect(parentAxis);
		if (isHorizontal())
		{
			r.x = axis.x;
			r.width = axis.width;
		}
		else
		{
			r.y = axis.y;
			r.height = axis.height;
		}
		return r;
	}

	/**
	 * @return the pixel (x or y, by the side) of the index in r
	 */
	private int positionOf(Rectangle r, double index)
	{
		double fraction = (index - zoomModel.getValue()) / Math.max(1, zoomModel.getExtent());
		fraction = Math.max(-10, Math.min(10, fraction));
		if (isHorizontal())
			return (int) Math.round(inverted ? r.x + r.width - fraction * r.width : r.x + fraction * r.width);
		return (int) Math.round(inverted ? r.y + fraction * r.height : r.y + r.height - fraction * r.height);
	}

	/**
	 * @return the index under the mouse, 0 for no event
	 */
	public int getMouseIndexPoint(MouseEvent e)
	{
		if (e == null)
			return 0;
		if (isHorizontal() && !inverted)
			return indexAtX(e.x);
		Rectangle r = getPlotRect();
		int length = isHorizontal() ? r.width : r.height;
		int fromStart = isHorizontal() ? r.x + r.width - e.x : (inverted ? e.y - r.y : r.y + r.height - e.y);
		if (length <= 0)
			return zoomModel.getValue();
		return zoomModel.getValue() + (int) Math.round(fromStart * (double) zoomModel.getExtent() / length);
	}

	protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent)
	{
		int index = getMouseIndexPoint(newEvent);
		if (originalEvent != null && selModel != null)
		{
			int start = getMouseIndexPoint(originalEvent);
			selModel.setRangeProperties(Math.min(start, index), Math.abs(start - index), zoomModel.getMinimum(),
				zoomModel.getMaximum(), true);
		}
		fireMouseMove(newEvent, isHorizontal() ? new Point(index, newEvent.y) : new Point(newEvent.x, index));
	}

	protected boolean isSelectionAreaUseRectangle()
	{
		return false;
	}

	protected boolean isUseMiddleOfTicks()
	{
		return false;
	}

	protected void paint(GC gc)
	{
		Rectangle r = getPlotRect();
		int minIndex = zoomModel.getValue();
		int indexRange = zoomModel.getExtent();
		if (indexRange <= 0 || r.width <= 0 || r.height <= 0)
			return;
		if (selModel != null && selModel.isActive())
			paintSelection(selModel, gc, new Rectangle(r.x, r.y, r.width, r.height), minIndex, indexRange,
				getSelectionAreaBackground(), isUseMiddleOfTicks(), isSelectionAreaUseRectangle(),
				getSelectionAreaBackgroundAlpha());
		paintTicks(gc, r, minIndex, indexRange);
		paintFeatures(gc, new Rectangle(r.x, r.y, r.width, r.height), minIndex, indexRange, isUseMiddleOfTicks());
	}

	/**
	 * Veils the indexes of the model: the whole bar across if useRectangle, else a strip
	 * along the edge next to the plot.
	 */
	protected void paintSelection(BoundedRangeModel model, GC gc, Rectangle r, int minIndex, int indexRange,
		Color selColor, boolean useMiddleOfTicks, boolean useRectangle, float alphaValue)
	{
		int p1 = positionOf(r, model.getValue());
		int p2 = positionOf(r, model.getValue() + model.getExtent());
		int start = Math.min(p1, p2);
		int length = Math.max(1, Math.abs(p2 - p1));
		int strip = useRectangle ? (isHorizontal() ? r.height : r.width) : Math.max(3, (isHorizontal() ? r.height : r.width) / 4);
		Rectangle band;
		if (isHorizontal())
			band = new Rectangle(start, side == SIDE_TOP ? r.y + r.height - strip : r.y, length, strip);
		else
			band = new Rectangle(side == SIDE_LEFT ? r.x + r.width - strip : r.x, start, strip, length);
		SwingToSwt.drawSelectionRectangle(getDisplay(), gc, band.intersection(r), alphaValue, selColor);
	}

	/**
	 * Draws the features (marked stretches of the axis).
	 */
	protected void paintFeatures(GC gc, Rectangle r, int minIndex, int indexRange, boolean useMiddleOfTicks)
	{
		for (Iterator i = features.iterator(); i.hasNext();)
			((PlotFeatureModel1D) i.next()).draw(getDisplay(), gc, r, minIndex, indexRange);
	}

	private void paintTicks(GC gc, Rectangle r, int minIndex, int indexRange)
	{
		double v1 = converter.indexToValue(minIndex);
		double v2 = converter.indexToValue(minIndex + indexRange);
		double low = Math.min(v1, v2);
		double high = Math.max(v1, v2);
		if (high <= low)
			return;
		int scale = Math.max(1, gc.getDevice().getDPI().y / 96);
		int tickLength = showTicks ? 5 * scale : 0;
		int fontHeight = gc.getFontMetrics().getHeight();
		int labelSpace = isHorizontal() ? gc.stringExtent(format(high, 0)).x + 12 * scale : 2 * fontHeight;
		int length = isHorizontal() ? r.width : r.height;
		double step = niceStep((high - low) * labelSpace / Math.max(1, length));
		step = Math.max(step, smallestNumberIncrement);
		int places = Math.max(decimalPlaces, step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step)));
		gc.setForeground(getForeground());
		gc.setLineWidth(scale);
		if (showTicks && !showOnlyMajorTicks)
		{
			double minorStep = step / 5;
			if (minorStep >= 1 || decimalPlaces > 0)
			{
				for (double v = Math.ceil(low / minorStep) * minorStep; v <= high; v += minorStep)
					drawTick(gc, r, positionOf(r, converter.valueToIndex(v)), tickLength / 2);
			}
		}
		for (double v = Math.ceil(low / step) * step; v <= high + step * 1e-9; v += step)
		{
			int position = positionOf(r, converter.valueToIndex(v));
			if (showTicks)
				drawTick(gc, r, position, tickLength);
			String label = format(v, places);
			Point extent = gc.stringExtent(label);
			int x;
			int y;
			switch (side)
			{
				case SIDE_TOP:
					x = position - extent.x / 2;
					y = r.y + r.height - tickLength - extent.y - scale;
					break;
				case SIDE_BOTTOM:
					x = position - extent.x / 2;
					y = r.y + tickLength + scale;
					break;
				case SIDE_LEFT:
					x = r.x + r.width - tickLength - extent.x - 2 * scale;
					y = position - extent.y / 2;
					break;
				default:
					x = r.x + tickLength + 2 * scale;
					y = position - extent.y / 2;
					break;
			}
			gc.drawString(label, x, y, true);
		}
	}

	private void drawTick(GC gc, Rectangle r, int position, int tickLength)
	{
		switch (side)
		{
			case SIDE_TOP:
				gc.drawLine(position, r.y + r.height - tickLength, position, r.y + r.height);
				break;
			case SIDE_BOTTOM:
				gc.drawLine(position, r.y, position, r.y + tickLength);
				break;
			case SIDE_LEFT:
				gc.drawLine(r.x + r.width - tickLength, position, r.x + r.width, position);
				break;
			default:
				gc.drawLine(r.x, position, r.x + tickLength, position);
				break;
		}
	}

	/**
	 * @return 1, 2 or 5 times a power of ten, at least raw
	 */
	private static double niceStep(double raw)
	{
		if (raw <= 0)
			return 1;
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double fraction = raw / power;
		if (fraction <= 1)
			return power;
		if (fraction <= 2)
			return 2 * power;
		if (fraction <= 5)
			return 5 * power;
		return 10 * power;
	}

	private static String format(double value, int places)
	{
		if (places <= 0)
			return Long.toString(Math.round(value));
		return String.format("%." + places + "f", Double.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
