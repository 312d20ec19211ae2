/*
 * Draws the start or end icon of a clear-range marker onto a GC, placed relative to the rectangle
 * passed to paint. The start flag picks which of two icons is drawn. Both icons are loaded lazily
 * from TraceResourceRegistry and cached in static fields, so every instance shares them. paint
 * also records the rectangle as the renderer's bounds.
 */
package com.nortaro.s3.primary.ui.traceview;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class ClearRangeMarkerRenderer
{	
	/**
	 * Static caches filled on the first getStartIcon or getEndIcon call and reused by all
	 * instances after that.
	 */
	private static Image START_ICON = null;
	private static Image END_ICON = null;
	
	private Color foreground;
	private Color background;
	private Rectangle bounds;
	private boolean isStart;
	
	
	public ClearRangeMarkerRenderer(Color theForeground, Color theBackground)
	{
		setForeground(theForeground);
		setBackground(theBackground);
	}
	
	public void paint(GC theGC, Rectangle theRect)
	{
		if(theGC == null)
		{
			return;
		}
		
		setBounds(theRect);
		
		theGC.setForeground(getForeground());
		theGC.setBackground(getBackground());
		
		int x = 0;		
		
		if(isStart())
		{
			// Start icons sit just left of the rectangle's centre and end icons just left of its
			// left edge. For x=100 and width=10, start gives 103 and end gives 97.
			x = theRect.x + (theRect.width / 2) - 2;
		}
		else
		{
			x = theRect.x - (theRect.width / 2) + 2;
		}
				
		int y = theRect.y;
		
		// This replaces the background set two lines above, so the icon is drawn with the
		// foreground colour as the GC background.
		theGC.setBackground(getForeground());
		theGC.drawImage(getImage(), x, y);
	}
		
	public Color getBackground()
	{
		return background;
	}
	
	public void setBackground(Color theBackground)
	{
		this.background = theBackground;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color theForeground)
	{
		this.foreground = theForeground;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public void setBounds(Rectangle theRect)
	{
		this.bounds = theRect;
	}
	
	public boolean isStart()
	{
		return isStart;
	}

	public void setStart(boolean theIsStart)
	{
		this.isStart = theIsStart;
	}
	
	private Image getImage()
	{
		if(isStart)
		{
			return getStartIcon();
		}
		else
		{
			return getEndIcon();
		}
	}
	
	private Image getStartIcon()
	{
		if(START_ICON == null)
		{
			START_ICON = TraceResourceRegistry.getImage("trace.crmarker.start");
		}
		
		return START_ICON;
	}
	
	private Image getEndIcon()
	{
		if(END_ICON == null)
		{
			END_ICON = TraceResourceRegistry.getImage("trace.crmarker.end");
		}
		
		return END_ICON;
	}
}
