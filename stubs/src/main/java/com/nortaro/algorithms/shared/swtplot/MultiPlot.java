/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.MultiPlotModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Plots several series of y values against shared x values as lines, each in a colour
 * given by an SWT colour index. The horizontal zoom model tells which x values are shown,
 * the vertical one which y values: [value, value + extent].
 * <p>
 * Subclasses load their data in getPlotData() (setYData, setXData or setLinearXData, then
 * gotData = true). It is called when the plot is first painted, or by the
 * MultipleImageThread off the UI thread; the zoom models are then reset to the data.
 * Dragging the left button selects x values (a rubber band) and zooms to them.
 */
public abstract class MultiPlot extends PlotCanvas
{
	/** The data limits (with the y margin) computed when the data are loaded; yMax is above yMin. */
	public static class Limits
	{
		public int xLeft;
		public int xMax;
		public int yMin;
		public int yMax = 1;
	}

	protected MultiPlotModel dataModel;
	protected boolean gotData;
	protected int[] defaultPlotColorIndices = { SWT.COLOR_BLUE, SWT.COLOR_DARK_GREEN, SWT.COLOR_BLACK, SWT.COLOR_RED };
	protected int[] plotColorIndices = defaultPlotColorIndices;
	protected boolean FAST_H_CALC = true;
	protected boolean WAIT_FOR_IMAGE;
	protected boolean useResetValuesH;
	protected boolean useResetValuesV;
	protected BoundedRangeModel yZoomModel;
	protected OptionalBoundedRangeModel ySelModel;

	private MultipleImageThread plotCalculator;
	private double marginFraction;
	private int[][] yData;
	private int[] xData;
	private int linearXStart;
	private int linearXEnd;
	private boolean[] showYY;
	private Limits limits = new Limits();
	private int resetStartH;
	private int resetExtentH = -1;
	private boolean autoVerticalScaling;
	private Image currentImage;
	private int bandStart;
	private int bandEnd;
	private boolean banding;
	private BoundedRangeChangeListener modelListener = new BoundedRangeChangeListener()
	{
		public void stateChanged(BoundedRangeChangeEvent event)
		{
			if (event.getSource() == ySelModel)
				handleSelectionModelChanged(event);
			else if (event.getSource() == zoomModel)
			{
				if (autoVerticalScaling && gotData)
					scaleToVisibleData();
			}
			else
				redraw();
		}
	};

	/**
	 * @param calc the thread that loads the data off the UI thread, or null to load them when painting
	 * @param marginFraction the part of the y range added above the highest value
	 */
	public MultiPlot(Composite parent, MultipleImageThread calc, BoundedRangeModel hZoomModel,
		BoundedRangeModel vZoomModel, double marginFraction, OptionalBoundedRangeModel hSelModel,
		OptionalBoundedRangeModel vSelModel)
	{
		super(parent, hZoomModel, hSelModel);
		plotCalculator = calc;
		yZoomModel = vZoomModel;
		ySelModel = vSelModel;
		this.marginFraction = marginFraction;
		zoomModel.addChangeListener(modelListener);
		yZoomModel.addChangeListener(modelListener);
		if (ySelModel != null)
			ySelModel.addChangeListener(modelListener);
	}

	/**
	 * Loads the data: calls setYData and setXData or setLinearXData, then sets gotData.
	 */
	public abstract void getPlotData();

	public void widgetDisposed(DisposeEvent e)
	{
		super.widgetDisposed(e);
		zoomModel.removeChangeListener(modelListener);
		yZoomModel.removeChangeListener(modelListener);
		if (ySelModel != null)
			ySelModel.removeChangeListener(modelListener);
		if (plotCalculator != null)
			plotCalculator.removePlot(this);
		if (currentImage != null)
			currentImage.dispose();
	}

	public void setYData(int[][] yData)
	{
		this.yData = yData;
	}

	public void setXData(int[] xData)
	{
		this.xData = xData;
	}

	/**
	 * Sets x values spread evenly from start to end over the longest series.
	 */
	public void setLinearXData(int start, int end)
	{
		xData = null;
		linearXStart = start;
		linearXEnd = end;
	}

	/**
	 * Takes the x and y values of the data model.
	 */
	public void setDataModel2()
	{
		if (dataModel == null)
			return;
		setXData(dataModel.getX());
		setYData(dataModel.getY());
	}

	/**
	 * Drops the data; they are loaded again when the plot is next painted.
	 */
	public void clearData()
	{
		gotData = false;
		yData = null;
		xData = null;
		redraw();
	}

	public void setPlotColorIndices(int[] indices)
	{
		plotColorIndices = indices;
		redraw();
	}

	/**
	 * @param show for each series whether it is drawn
	 */
	public void setShowYY(boolean[] show)
	{
		showYY = show;
		redraw();
	}

	public void setWaitForImage(boolean wait)
	{
		WAIT_FOR_IMAGE = wait;
	}

	/**
	 * @param auto true to fit the y range to the values shown whenever the x zoom changes
	 */
	public void setAutoVerticalScaling(boolean auto)
	{
		autoVerticalScaling = auto;
		if (auto && gotData)
			scaleToVisibleData();
	}

	public BoundedRangeModel getVerticalZoomModel()
	{
		return yZoomModel;
	}

	public Limits getLimits()
	{
		return limits;
	}

	/**
	 * Sets the x range the next resetModels() shows.
	 */
	public void resetZoomValuesH(int start, int extent)
	{
		resetStartH = start;
		resetExtentH = extent;
		useResetValuesH = true;
	}

	/**
	 * Fits the zoom models to the data: the x range set by resetZoomValuesH, else all x
	 * values if the x model is still empty (a model shared with another plot is kept);
	 * all y values unless useResetValuesV.
	 */
	protected void resetModels()
	{
		if (useResetValuesH && resetExtentH > 0)
		{
			int start = Math.max(limits.xLeft, resetStartH);
			zoomModel.setRangeProperties(start, resetExtentH, limits.xLeft, limits.xMax, false);
		}
		else if (zoomModel.getExtent() <= 0)
			zoomModel.setRangeProperties(limits.xLeft, limits.xMax - limits.xLeft, limits.xLeft, limits.xMax, false);
		if (autoVerticalScaling)
			scaleToVisibleData();
		else if (!useResetValuesV)
			zoomToMaxY();
	}

	/**
	 * Shows the x values from start to end, within the limits of the x model.
	 */
	public void setLimits(int start, int end)
	{
		start = Math.max(start, zoomModel.getMinimum());
		end = Math.min(end, zoomModel.getMaximum());
		if (end <= start)
			return;
		zoomModel.setRangeProperties(start, end - start, zoomModel.getMinimum(), zoomModel.getMaximum(), false);
	}

	/**
	 * Shows the y values from min to max.
	 */
	public void setYLimits(int min, int max)
	{
		if (max <= min)
			max = min + 1;
		yZoomModel.setRangeProperties(min, max - min, min, max, false);
	}

	public void zoomToMaxY()
	{
		setYLimits(limits.yMin, limits.yMax);
	}

	public void zoomToY(int yMax)
	{
		setYLimits(limits.yMin, yMax);
	}

	/**
	 * Zooms to the selected x values and drops the selection.
	 */
	public void zoomToSelection()
	{
		if (selModel == null || !selModel.isActive() || selModel.getExtent() <= 0)
			return;
		int start = selModel.getValue();
		int end = start + selModel.getExtent();
		selModel.clear();
		setLimits(start, end);
	}

	protected void zoomOut()
	{
		super.zoomOut();
		zoomToMaxY();
	}

	/**
	 * Zooms to the selection once the user finished it, else repaints.
	 */
	protected void handleSelectionModelChanged(BoundedRangeChangeEvent event)
	{
		OptionalBoundedRangeModel model = (OptionalBoundedRangeModel) event.getSource();
		if (model == selModel && model.isActive() && !model.getValueIsAdjusting())
			zoomToSelection();
		else
			redraw();
	}

	/**
	 * Loads the data on this (the UI) thread unless a MultipleImageThread does it.
	 * @return true if the data are there
	 */
	private boolean ensureData()
	{
		if (gotData)
			return true;
		if (plotCalculator != null && !WAIT_FOR_IMAGE)
		{
			plotCalculator.addPlot(this);
			return false;
		}
		getPlotData();
		if (gotData)
			dataLoaded();
		return gotData;
	}

	/**
	 * Called on the UI thread once getPlotData() loaded the data.
	 */
	void dataLoaded()
	{
		computeLimits();
		resetModels();
		redraw();
	}

	private int getMaxLength()
	{
		int length = 0;
		for (int i = 0; yData != null && i < yData.length; i++)
		{
			if (yData[i] != null)
				length = Math.max(length, yData[i].length);
		}
		return length;
	}

	private double xAt(int index)
	{
		if (xData != null)
			return xData[index];
		int length = getMaxLength();
		if (length <= 1)
			return linearXStart;
		return linearXStart + index * (double) (linearXEnd - linearXStart) / (length - 1);
	}

	private void computeLimits()
	{
		int length = getMaxLength();
		Limits l = new Limits();
		if (length > 0)
		{
			l.xLeft = (int) Math.floor(xAt(0));
			l.xMax = (int) Math.ceil(xAt(xData != null ? xData.length - 1 : length - 1));
			int min = 0;
			int max = 0;
			for (int i = 0; i < yData.length; i++)
			{
				for (int j = 0; yData[i] != null && j < yData[i].length; j++)
				{
					min = Math.min(min, yData[i][j]);
					max = Math.max(max, yData[i][j]);
				}
			}
			l.yMin = min;
			l.yMax = Math.max(min + 1, max + (int) Math.ceil(marginFraction * (max - min)));
		}
		limits = l;
	}

	/**
	 * Fits the y range to the series values in the x range shown.
	 */
	private void scaleToVisibleData()
	{
		int max = limits.yMin + 1;
		int from = zoomModel.getValue();
		int to = from + zoomModel.getExtent();
		for (int i = 0; yData != null && i < yData.length; i++)
		{
			if (yData[i] == null || (showYY != null && i < showYY.length && !showYY[i]))
				continue;
			for (int j = firstIndexAtOrAfter(yData[i].length, from); j < yData[i].length && xAt(j) <= to; j++)
				max = Math.max(max, yData[i][j]);
		}
		setYLimits(limits.yMin, max + (int) Math.ceil(marginFraction * (max - limits.yMin)));
	}

	/**
	 * @return the first of the length data indexes whose x is at least x
	 */
	private int firstIndexAtOrAfter(int length, double x)
	{
		int low = 0;
		int high = length;
		while (low < high)
		{
			int middle = (low + high) >>> 1;
			if (xAt(middle) < x)
				low = middle + 1;
			else
				high = middle;
		}
		return low;
	}

	/**
	 * @return the colour of a series: the system colour of its colour index
	 */
	protected Color getColorByIndex(int plotIndex)
	{
		int[] indices = plotColorIndices != null ? plotColorIndices : defaultPlotColorIndices;
		return getDisplay().getSystemColor(indices[plotIndex % indices.length]);
	}

	/**
	 * @return true to colour a series point by point with getColorByIndex(plotIndex, x)
	 */
	protected boolean isToOverrideForegroundColor(int scanLength)
	{
		return false;
	}

	protected Color getColorByIndex(int plotIndex, int scanLoc)
	{
		return getColorByIndex(plotIndex);
	}

	public Point getMouseIndexPoint(MouseEvent e)
	{
		Rectangle r = getPlotRect();
		int y = yZoomModel.getValue();
		if (r.height > 0)
			y += (int) Math.round((r.y + r.height - e.y) * (double) yZoomModel.getExtent() / r.height);
		return new Point(indexAtX(e.x), y);
	}

	/**
	 * While the left button is dragged, selects the x values under the rubber band
	 * (in the selection model if there is one); then tells the move listeners.
	 */
	protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent)
	{
		if (originalEvent != null)
		{
			int start = indexAtX(originalEvent.x);
			int end = indexAtX(newEvent.x);
			if (selModel != null)
				selModel.setRangeProperties(Math.min(start, end), Math.abs(start - end), zoomModel.getMinimum(),
					zoomModel.getMaximum(), true);
			else
			{
				bandStart = Math.min(start, end);
				bandEnd = Math.max(start, end);
				banding = true;
				super.redraw();
			}
		}
		fireMouseMove(newEvent, getMouseIndexPoint(newEvent));
	}

	/**
	 * Ends the rubber band: zooms to the x values it covers.
	 */
	protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent)
	{
		if (selModel != null)
			super.handleMouseDragged(originalEvent, newEvent);
		else if (banding)
		{
			banding = false;
			setLimits(bandStart, bandEnd);
			redraw();
		}
	}

	/**
	 * Veils the selected x values.
	 */
	protected void paintSelection(GC gc, Rectangle r)
	{
		if (selModel != null && selModel.isActive())
			fillIndexRange(gc, r, selModel.getValue(), selModel.getValue() + selModel.getExtent());
	}

	/**
	 * Drops the image set by setCurrentImage, then repaints.
	 */
	public void redraw()
	{
		if (currentImage != null)
		{
			currentImage.dispose();
			currentImage = null;
		}
		super.redraw();
	}

	/**
	 * Shows the image (made by makeImage) instead of drawing the series until the plot changes.
	 */
	public void setCurrentImage(Image image)
	{
		redraw();
		currentImage = image;
	}

	/**
	 * @return a new image of the series as the plot shows them; the caller disposes it
	 */
	public Image makeImage()
	{
		Point size = getSize();
		Image image = new Image(getDisplay(), Math.max(1, size.x), Math.max(1, size.y));
		GC gc = new GC(image);
		gc.setBackground(getBackground());
		gc.fillRectangle(0, 0, size.x, size.y);
		if (ensureData())
			drawSeries(gc, getPlotRect());
		gc.dispose();
		return image;
	}

	protected void paint(GC gc)
	{
		if (!ensureData())
			return;
		Rectangle r = getPlotRect();
		Point size = getSize();
		Rectangle imageBounds = currentImage != null ? currentImage.getBounds() : null;
		if (imageBounds != null && imageBounds.width == size.x && imageBounds.height == size.y)
			gc.drawImage(currentImage, 0, 0);
		else
			drawSeries(gc, r);
		paintSelection(gc, r);
		if (banding)
			fillIndexRange(gc, r, bandStart, bandEnd);
	}

	/**
	 * Draws the series as lines in r. Where several points fall on one pixel column,
	 * their first, lowest, highest and last values are drawn.
	 */
	private void drawSeries(GC gc, Rectangle r)
	{
		if (yData == null || zoomModel.getExtent() <= 0 || yZoomModel.getExtent() <= 0 || r.width <= 0
			|| r.height <= 0)
			return;
		Rectangle oldClipping = gc.getClipping();
		gc.setClipping(r.intersection(oldClipping));
		gc.setLineWidth(Math.max(1, gc.getDevice().getDPI().x / 96));
		gc.setLineStyle(SWT.LINE_SOLID);
		double xScale = r.width / (double) zoomModel.getExtent();
		double yScale = r.height / (double) yZoomModel.getExtent();
		int xValue = zoomModel.getValue();
		int yValue = yZoomModel.getValue();
		int bottom = r.y + r.height;
		for (int i = 0; i < yData.length; i++)
		{
			int[] y = yData[i];
			if (y == null || y.length == 0 || (showYY != null && i < showYY.length && !showYY[i]))
				continue;
			boolean override = isToOverrideForegroundColor(y.length);
			Color seriesColor = getColorByIndex(i);
			int first = Math.max(0, firstIndexAtOrAfter(y.length, xValue) - 1);
			int[] points = new int[8 * Math.max(2, Math.min(y.length - first, 2 * r.width + 8))];
			int count = 0;
			Color color = null;
			int column = Integer.MIN_VALUE;
			int columnMin = 0;
			int columnMax = 0;
			int columnLast = 0;
			for (int j = first; j < y.length; j++)
			{
				double x = xAt(j);
				int px = (int) Math.round(r.x + (x - xValue) * xScale);
				int py = (int) Math.round(bottom - (y[j] - yValue) * yScale);
				if (px == column)
				{
					columnMin = Math.min(columnMin, py);
					columnMax = Math.max(columnMax, py);
					columnLast = py;
					continue;
				}
				if (count + 8 > points.length)
					count = restartLine(gc, color, points, count);
				if (column != Integer.MIN_VALUE)
					count = addColumn(points, count, column, columnMin, columnMax, columnLast);
				Color pointColor = override ? getColorByIndex(i, (int) x) : seriesColor;
				if (pointColor != color && count >= 2)
					count = restartLine(gc, color, points, count);
				color = pointColor;
				column = px;
				columnMin = py;
				columnMax = py;
				columnLast = py;
				points[count++] = px;
				points[count++] = py;
				if (px > r.x + r.width)
					break;
			}
			if (column != Integer.MIN_VALUE)
				count = addColumn(points, count, column, columnMin, columnMax, columnLast);
			drawLine(gc, color, points, count);
		}
		gc.setClipping(oldClipping);
	}

	private static int addColumn(int[] points, int count, int x, int min, int max, int last)
	{
		if (min == max)
			return count;
		points[count++] = x;
		points[count++] = min;
		points[count++] = x;
		points[count++] = max;
		points[count++] = x;
		points[count++] = last;
		return count;
	}

	/**
	 * Draws the points so far and keeps the last one to go on from.
	 * @return the new number of values in points
	 */
	private static int restartLine(GC gc, Color color, int[] points, int count)
	{
		drawLine(gc, color, points, count);
		points[0] = points[count - 2];
		points[1] = points[count - 1];
		return 2;
	}

	private static void drawLine(GC gc, Color color, int[] points, int count)
	{
		if (count < 4 || color == null)
			return;
		int[] line = new int[count];
		System.arraycopy(points, 0, line, 0, count);
		gc.setForeground(color);
		gc.drawPolyline(line);
	}
}
