/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * What the plots share: a horizontal zoom model (the indexes shown from left to right),
 * an optional selection model in the same units, and the mouse handling.
 * <p>
 * Mouse: moving calls handleMouseMoved(original, event), where original is the press of
 * the left button while it is dragged, else null. Releasing after a drag calls
 * handleMouseDragged(press, release); releasing without a drag calls handleSingleClick,
 * or zooms out for the right button if zoom on right click is on. A double click calls
 * handleMouseDoubleClicked.
 */
public abstract class PlotCanvas extends DoubleBufferedCanvas implements MouseListener, MouseMoveListener,
	DisposeListener
{
	protected BoundedRangeModel zoomModel;
	protected OptionalBoundedRangeModel selModel;
	protected boolean zoomOnRightClick = true;
	private MouseEvent pressEvent;
	private boolean dragging;
	private ArrayList moveListeners = new ArrayList();
	private ArrayList plotMouseListeners = new ArrayList();
	private BoundedRangeChangeListener zoomListener = new BoundedRangeChangeListener()
	{
		public void stateChanged(BoundedRangeChangeEvent event)
		{
			redraw();
		}
	};
	private BoundedRangeChangeListener selectionListener = new BoundedRangeChangeListener()
	{
		public void stateChanged(BoundedRangeChangeEvent event)
		{
			handleSelectionModelChanged(event);
		}
	};

	public PlotCanvas(Composite parent, BoundedRangeModel zoomModel, OptionalBoundedRangeModel selModel)
	{
		super(parent);
		this.zoomModel = zoomModel;
		this.selModel = selModel;
		if (zoomModel != null)
			zoomModel.addChangeListener(zoomListener);
		if (selModel != null)
			selModel.addChangeListener(selectionListener);
		addMouseListener(this);
		addMouseMoveListener(this);
		addDisposeListener(this);
	}

	public void widgetDisposed(DisposeEvent e)
	{
		if (zoomModel != null)
			zoomModel.removeChangeListener(zoomListener);
		if (selModel != null)
			selModel.removeChangeListener(selectionListener);
	}

	/**
	 * @return the area the data are drawn in: inside the borders
	 */
	protected Rectangle getPlotRect()
	{
		Point size = getSize();
		int border = getBorderWidth();
		return new Rectangle(border, border, Math.max(0, size.x - 2 * border), Math.max(0, size.y - 2 * border));
	}

	/**
	 * @return the plot area of the axis control (another plot) in this control's coordinates
	 */
	protected Rectangle getAxisRect(Control axis)
	{
		Rectangle r;
		if (axis instanceof PlotCanvas)
			r = ((PlotCanvas) axis).getPlotRect();
		else
		{
			Point size = axis.getSize();
			int border = axis instanceof DoubleBufferedCanvas ? ((DoubleBufferedCanvas) axis).getBorderWidth() : 0;
			r = new Rectangle(border, border, size.x - 2 * border, size.y - 2 * border);
		}
		Point axisLocation = getLocationInShell(axis);
		Point location = getLocationInShell(this);
		r.x += axisLocation.x - location.x;
		r.y += axisLocation.y - location.y;
		return r;
	}

	private static Point getLocationInShell(Control control)
	{
		Point p = new Point(0, 0);
		while (control != null && !(control instanceof Shell))
		{
			Point location = control.getLocation();
			p.x += location.x;
			p.y += location.y;
			control = control.getParent();
		}
		return p;
	}

	/**
	 * @return the index of the horizontal zoom model at the x pixel
	 */
	protected int indexAtX(int x)
	{
		Rectangle r = getPlotRect();
		if (r.width <= 0)
			return zoomModel.getValue();
		return zoomModel.getValue() + (int) Math.round((x - r.x) * (double) zoomModel.getExtent() / r.width);
	}

	/**
	 * @return the x pixel of the index in r
	 */
	protected int xOfIndex(Rectangle r, double index)
	{
		int extent = Math.max(1, zoomModel.getExtent());
		double x = r.x + (index - zoomModel.getValue()) * r.width / extent;
		return (int) Math.round(Math.max(-1e6, Math.min(1e6, x)));
	}

	/**
	 * Veils the indexes [start, end] of r with the selection colour.
	 */
	protected void fillIndexRange(GC gc, Rectangle r, int start, int end)
	{
		int x1 = Math.max(r.x, xOfIndex(r, start));
		int x2 = Math.min(r.x + r.width, xOfIndex(r, end));
		if (x2 <= x1)
			x2 = x1 + 1;
		SwingToSwt.drawSelectionRectangle(getDisplay(), gc, new Rectangle(x1, r.y, x2 - x1, r.height),
			getSelectionAreaBackgroundAlpha(), getSelectionAreaBackground());
	}

	protected float getSelectionAreaBackgroundAlpha()
	{
		return 0.3f;
	}

	protected Color getSelectionAreaBackground()
	{
		return getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	public void setZoomOnRightClick(boolean zoomOnRightClick)
	{
		this.zoomOnRightClick = zoomOnRightClick;
	}

	/**
	 * Shows all indexes.
	 */
	protected void zoomOut()
	{
		zoomModel.setRangeProperties(zoomModel.getMinimum(), zoomModel.getMaximum() - zoomModel.getMinimum(),
			zoomModel.getMinimum(), zoomModel.getMaximum(), false);
	}

	/**
	 * Called when the selection model changes; repaints.
	 */
	protected void handleSelectionModelChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}

	public void mouseDown(MouseEvent e)
	{
		pressEvent = SwingToSwt.copyMouseEvent(e);
		dragging = false;
	}

	public void mouseMove(MouseEvent e)
	{
		MouseEvent original = null;
		if (pressEvent != null && SwingToSwt.isLeftClick(pressEvent) && (e.stateMask & SWT.BUTTON1) != 0)
		{
			if (!dragging)
				dragging = Math.abs(e.x - pressEvent.x) > 2 || Math.abs(e.y - pressEvent.y) > 2;
			if (dragging)
				original = pressEvent;
		}
		handleMouseMoved(original, e);
	}

	public void mouseUp(MouseEvent e)
	{
		MouseEvent press = pressEvent;
		pressEvent = null;
		if (press == null)
			return;
		if (dragging)
		{
			dragging = false;
			handleMouseDragged(press, e);
		}
		else if (SwingToSwt.isRightClick(e) && zoomOnRightClick)
			zoomOut();
		else
			handleSingleClick(e, indexAtX(e.x));
	}

	public void mouseDoubleClick(MouseEvent e)
	{
		handleMouseDoubleClicked(e);
	}

	/**
	 * The mouse moved; while the left button is dragged, originalEvent is its press.
	 * Selects the dragged indexes, then tells the move listeners.
	 */
	protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent)
	{
		int index = indexAtX(newEvent.x);
		if (originalEvent != null && selModel != null)
		{
			int start = indexAtX(originalEvent.x);
			selModel.setRangeProperties(Math.min(start, index), Math.abs(start - index), zoomModel.getMinimum(),
				zoomModel.getMaximum(), true);
		}
		fireMouseMove(newEvent, new Point(index, newEvent.y));
	}

	/**
	 * The left button was released after a drag: the selection is final.
	 */
	protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent)
	{
		if (selModel != null && selModel.isActive())
			selModel.setRangeProperties(selModel.getValue(), selModel.getExtent(), selModel.getMinimum(),
				selModel.getMaximum(), false);
	}

	/**
	 * A click without a drag at the index; tells the plot mouse listeners.
	 */
	protected void handleSingleClick(MouseEvent e, int index)
	{
		Object[] all = plotMouseListeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IPlotMouseListener) all[i]).plotSingleClicked(this, e, index);
	}

	protected void handleMouseDoubleClicked(MouseEvent e)
	{
		Object[] all = plotMouseListeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IPlotMouseListener) all[i]).plotDoubleClicked(this, e);
	}

	public void addPlotMouseListener(IPlotMouseListener listener)
	{
		plotMouseListeners.add(listener);
	}

	public void addPlotMouseMoveListener(IPlotMouseMoveListener listener)
	{
		moveListeners.add(listener);
	}

	/**
	 * Tells the move listeners the data point under the mouse.
	 */
	protected void fireMouseMove(MouseEvent e, Point dataPoint)
	{
		Object[] all = moveListeners.toArray();
		for (int i = 0; i < all.length; i++)
			((IPlotMouseMoveListener) all[i]).plotMouseMove(this, e, dataPoint);
	}
}
