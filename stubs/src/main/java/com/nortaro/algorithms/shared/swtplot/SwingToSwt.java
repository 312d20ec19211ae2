/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Mouse and drawing helpers.
 */
public class SwingToSwt
{
	/** How far (pixels) the mouse may move between press and release of a click. */
	private static final int CLICK_SLOP = 3;

	public static boolean isLeftClick(MouseEvent e)
	{
		return e.button == 1;
	}

	public static boolean isRightClick(MouseEvent e)
	{
		return e.button == 3;
	}

	/**
	 * @return true if up releases the button pressed by down without moving away
	 */
	public static boolean isMouseClick(MouseEvent down, MouseEvent up)
	{
		return down.button == up.button && Math.abs(down.x - up.x) <= CLICK_SLOP
			&& Math.abs(down.y - up.y) <= CLICK_SLOP;
	}

	/**
	 * @return a copy that keeps its values when SWT reuses the event
	 */
	public static MouseEvent copyMouseEvent(MouseEvent e)
	{
		Event event = new Event();
		event.widget = e.widget;
		event.display = e.display;
		event.time = e.time;
		event.x = e.x;
		event.y = e.y;
		event.button = e.button;
		event.stateMask = e.stateMask;
		event.count = e.count;
		return new MouseEvent(event);
	}

	/**
	 * Fills r with a grey veil of the given opacity (0 to 1).
	 */
	public static void drawSelectionRectangle(Device device, GC gc, Rectangle r, float alpha)
	{
		drawSelectionRectangle(device, gc, r, alpha, device.getSystemColor(SWT.COLOR_GRAY));
	}

	/**
	 * Fills r with the colour at the given opacity (0 to 1), leaving the GC as it was.
	 */
	public static void drawSelectionRectangle(Device device, GC gc, Rectangle r, float alpha, Color color)
	{
		int oldAlpha = gc.getAlpha();
		Color oldBackground = gc.getBackground();
		gc.setAlpha(Math.max(0, Math.min(255, Math.round(alpha * 255))));
		gc.setBackground(color);
		gc.fillRectangle(r);
		gc.setBackground(oldBackground);
		gc.setAlpha(oldAlpha);
	}

	public static int stringWidth(GC gc, String s)
	{
		return gc.stringExtent(s).x;
	}
}
