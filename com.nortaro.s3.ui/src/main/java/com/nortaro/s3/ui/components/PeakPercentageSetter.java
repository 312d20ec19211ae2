/*
 * Shows a peak-height percentage as a horizontal sash that splits a fixed WIDTH by HEIGHT area
 * into a top reference panel and a bottom setter panel. Dragging the sash or calling setPercentage
 * moves it, and both panels resize and repaint from the sash bounds. The field percentage is
 * shared by the sash handler, setPercentage and the painting code, and it holds the sash's offset
 * from the top rather than the caller's value. Drag listeners get the caller-facing value, 100
 * minus percentage. Hover listeners hear mouse enter and exit on the composite and both panels.
 */
package com.nortaro.s3.ui.components;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

public class PeakPercentageSetter extends Composite
{
	private Color refPeakColor;
	private Color setterPeakColor;
	private Color textColor;
	private ReferencePanel top;
	private SetterPanel bottom;
	private Sash sash;
	/**
	 * Distance of the sash from the top as a percent of HEIGHT, the inverse of the caller's value;
	 * a caller percent of 30 is stored as 70.
	 */
	private float percentage = 50.0f;
	private ListenerList listeners = new ListenerList();
	private static final int SASH_HT = 1;
	private static final int WIDTH = 150;
	private static final int HEIGHT = 200;
	protected HashSet hoverListeners;
	private static final String DECIMAL_PATTERN = "#.#"; //$NON-NLS-1$
	/**
	 * Shared by every instance; "#.#" keeps at most one decimal, so 37.5 prints as "37.5" and 40.0
	 * as "40".
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_PATTERN);

	public PeakPercentageSetter(Composite parent, int percent)
	{
		super(parent, SWT.NONE);
		refPeakColor = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
		setterPeakColor = parent.getDisplay().getSystemColor(SWT.COLOR_GREEN);
		textColor = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		percentage = 100 - percent;
		hoverListeners = new HashSet();
		// Must run before setupListener, which registers mouse listeners on the top and bottom
		// panels created here.
		setupControls(parent);
		setupListener();
	}

	private void setupControls(Composite parent)
	{
		setLayout(new FormLayout());

		// create a sash
		this.sash = new Sash(this, SWT.HORIZONTAL);
		FormData sashData = new FormData(WIDTH, SASH_HT);
		// Places the sash at percentage percent of the composite's height, so a stored 70 puts it
		// 70% of the way down.
		sashData.top = new FormAttachment((int)percentage, 0);
		sashData.left = new FormAttachment(0, 0);
		sashData.right = new FormAttachment(100, 0);
		sash.setLayoutData(sashData);

		// set the listener to position the sash as it's dragged
		sash.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				Rectangle sashRect = sash.getBounds();
				// Events that do not change the vertical position are ignored, so listeners are
				// notified only on a real move.
				if (e.y != sashRect.y)
				{
					// Integer arithmetic truncates to a whole percent: e.y = 50 gives 5000 / 200 =
					// 25, and listeners receive 75.
					percentage = (e.y * 100) / HEIGHT;
					sash.setBounds(e.x, e.y, e.width, e.height);
					redraw();
					notifySplitterDragListeners(100 - (int) percentage);

				}
			}
		});

		// Initial panel heights follow the stored value; 70 gives a top of 140 and a bottom of 60
		// pixels.
		int topHt = (int)(HEIGHT*percentage/100);
		int bottomHt = HEIGHT - topHt;

		// create the top composite
		this.top = new ReferencePanel(this);
		FormData topData = new FormData(WIDTH, topHt);
		topData.bottom = new FormAttachment(sash, 0);
		topData.left = new FormAttachment(sash, 0, SWT.LEFT);
		top.setLayoutData(topData);

		// create the bottom composite
		this.bottom = new SetterPanel(this);
		FormData data = new FormData(WIDTH, bottomHt);
		data.top = new FormAttachment(sash, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		bottom.setLayoutData(data);

		// listen for changes in size of the sash
		sash.addSelectionListener(top);
		sash.addSelectionListener(bottom);
	}

	/**
	 * Sets the percentage into a positionable value
	 * @param percent
	 */
	public void setPercentage(float percent)
	{
		// percent 30 becomes 70, so y = 140; the top panel spans 0 to 140 and the bottom starts at
		// 140 with height 60.
		this.percentage = 100.0f - percent;
		int y = (int)((percentage*HEIGHT)/100);
		sash.setBounds(0, y, WIDTH, 1);
		// Heights are forced to at least 1 when the sash reaches an edge, for example percent 100
		// puts the sash at y = 0 and gives the top a height of 1.
		int tht = sash.getBounds().y <= 0 ? 1 : sash.getBounds().y;
		top.setBounds(0, 0, this.getBounds().width, tht);
		int bht = HEIGHT - sash.getBounds().y <= 0 ? 1 : HEIGHT - sash.getBounds().y;
		bottom.setBounds(0, sash.getBounds().y, this.bottom.getBounds().width, bht);

		this.redraw();
	}

	/**
	 * Overridden to change the sash enabled state
	 * @param setting
	 */
	public void setEnabled(boolean setting)
	{
		// Only the sash is disabled; the panels still get mouse events, so hover listeners keep
		// firing.
		sash.setEnabled(setting);
	}




	public void addHoverListener(IControlHoverListener l)
	{
		// Backed by a HashSet, so adding the same listener twice keeps one entry and the call
		// order is unspecified.
		hoverListeners.add(l);
	}


	public void removeHoverListener(IControlHoverListener l)
	{
		hoverListeners.remove(l);
	}

	public void addSplitterDragListener(ISplitterDragListener listener)
	{
		listeners.add(listener);
	}

	public void removeSplitterDragListener(ISplitterDragListener listener)
	{
		listeners.remove(listener);
	}

	private void notifySplitterDragListeners(int percent)
	{
		// getListeners returns an array, so the loop walks a snapshot even if listeners are added
		// or removed during onDrag.
		Object[] oListeners = listeners.getListeners();
		for (int i = 0; i < oListeners.length; i++)
		{
			ISplitterDragListener listener = (ISplitterDragListener)oListeners[i];
			listener.onDrag(sash, percent);
		}
	}


	/**
	 * Registers mouse enter/exit handling on this control and its panels.
	 */
	protected void setupListener()
	{
	    // One listener serves all three controls; whichever control raises the event, hover
	    // listeners receive this composite as the source.
	    Listener listener = new Listener()
	    {
		    public void handleEvent(Event e)
		    {
		        switch (e.type)
		        {
			        case SWT.MouseEnter:
			            handleEnter(e);
			            break;
			        case SWT.MouseExit:
			            handleExit(e);
			            break;
			    }
		    }
	    };
	    top.addListener(SWT.MouseEnter, listener);
	    top.addListener(SWT.MouseExit, listener);
	    bottom.addListener(SWT.MouseEnter, listener);
	    bottom.addListener(SWT.MouseExit, listener);

	    this.addListener(SWT.MouseEnter, listener);
	    this.addListener(SWT.MouseExit, listener);
	}

	/*
	 * Handle a mouse enter event
	 * @param e
	 */
	protected void handleEnter(Event e)
	{
		Iterator i = hoverListeners.iterator();
		while (i.hasNext())
		{
			IControlHoverListener listener = (IControlHoverListener)i.next();
			listener.onEnter(this);
		}
	}
	/*
	 * Handle a mouse exit event
	 * @param e
	 */
	protected void handleExit(Event e)
	{
		Iterator i = hoverListeners.iterator();
		while (i.hasNext())
		{
			IControlHoverListener listener = (IControlHoverListener)i.next();
			listener.onExit(this);
		}
	}


	private class ReferencePanel extends DoubleBufferedCanvas implements SelectionListener
	{
		private Composite parent;

		public ReferencePanel(Composite parent)
		{
			super(parent);
			this.parent = parent;
			this.setBorder(true, true, true, false);
		}

		public void widgetSelected(SelectionEvent event)
		{
			// Reacts only to drag events and sets its height to the sash's y offset, with a
			// minimum of 1.
			if (event.detail == SWT.DRAG)
			{
				int ht = sash.getBounds().y <= 0 ? 1 : sash.getBounds().y;
				this.setBounds(0, 0, WIDTH, ht);
				this.redraw();
			}
		}

		public void widgetDefaultSelected(SelectionEvent event)
		{
		}
		/**
		 * Draws a red curve y = h(1 - e^(-x²/1000)) mirrored about the centre, so its peak sits at
		 * the top middle; with h = 200 and x = 10, y = 200 × 0.095 = 19.
		 */
		protected void paint(GC gc)
		{
			Rectangle rc = sash.getBounds();			// get rectangle of sash
			int h = parent.getSize().y;					// get size of parent
			int ht = rc.y;								// total offset
			int hb = h - ht;							// bottom part height
			int w = parent.getSize().x/2;				// compute center line

			gc.setForeground(refPeakColor);				// draw in red

			for (int x = 0; x < w; x++)					// for x = 0 to midpoint
			{
				int y1 = (int)(h*(1 - Math.exp(-x*x/1000.0)));
				int y2 = (int)(h*(1 - Math.exp(-(x+1)*(x+1)/1000.0)));
				// Only segments whose ends both lie above the sash plus 5 pixels are drawn; the
				// rest of the curve is painted by the bottom panel.
				if (y1 < (ht + 5) && y2 < (ht + 5))
				{
					gc.drawLine(w-x, y1, w-x-1, y2);		// draw left side
					gc.drawLine(w+x, y1, w+x+1, y2);		// draw right side
				}
			} // end for
		}

	}

	private class SetterPanel extends DoubleBufferedCanvas implements SelectionListener
	{
		private Composite parent;

		public SetterPanel(Composite parent)
		{
			super(parent);
			this.parent = parent;
			this.setBorder(true, false, true, true);
		}

		public void widgetSelected(SelectionEvent event)
		{
			if (event.detail == SWT.DRAG)
			{
				// The panel fills from the sash's y offset down to HEIGHT, with a minimum height
				// of 1.
				int ht = (HEIGHT - sash.getBounds().y) <= 0 ? 1 : HEIGHT - sash.getBounds().y;
				this.setBounds(0, sash.getBounds().y, WIDTH, ht);
				this.redraw();

			}
		}
		@Override
		public void widgetDefaultSelected(SelectionEvent event)
		{
		}

		protected void paint(GC gc)
		{
			Rectangle rc = sash.getBounds();			// get rectangle of sash
			int h = parent.getSize().y;					// get size of parent
			int hb = parent.getSize().y - rc.y;			// bottom part height
			int ht = h - hb;
			int w = parent.getSize().x/2;				// compute center line

			gc.setForeground(setterPeakColor);			// draw in green

			for (int x = 0; x < w; x++)					// for x = 0 to midpoint
			{
				// The green curve is scaled to the bottom height hb, so its peak touches the top
				// of this panel and its tails reach the bottom.
				int y1 = (int)(hb*(1 - Math.exp(-x*x/1000.0)));
				int y2 = (int)(hb*(1 - Math.exp(-(x+1)*(x+1)/1000.0)));
				gc.drawLine(w-x, y1, w-x-1, y2);		// draw left side
				gc.drawLine(w+x, y1, w+x+1, y2);		// draw right side
			} // end for

			gc.setForeground(refPeakColor);				// draw in red

			for (int x = 0; x < w; x++)					// for x = 0 to midpoint
			{
				int y1 = (int)(h*(1 - Math.exp(-x*x/1000.0)));
				int y2 = (int)(h*(1 - Math.exp(-(x+1)*(x+1)/1000.0)));
				// Continues the red curve below the sash, shifted up by ht into this panel's
				// coordinates and overlapping the top panel by 5 pixels.
				if (y1 > (ht-5) && y2 > (ht-5))
				{
					gc.drawLine(w-x, y1 - ht, w-x-1, y2 - ht);
					gc.drawLine(w+x, y1 - ht, w+x+1, y2 - ht);
				}
			} // end for

			// A vertical centre line spans the bottom panel's height, with arrowheads at both
			// ends.
			gc.setForeground(textColor);
			gc.drawLine(w, 0, w, hb);
			gc.drawLine(w, 0, w+3, 4);
			gc.drawLine(w, 0, w-3, 4);

			// now draw arrows and percentage
			gc.drawLine(w, hb, w+3, hb-4 );
			gc.drawLine(w, hb, w-3, hb-4 );
			gc.setFont(JFaceResources.getDialogFont());
			// The label shows the caller-facing value, 100 minus percentage, placed just right of
			// the centre line near mid-height.
			String label = decimalFormat.format(100.0f - percentage) + "%"; //$NON-NLS-1$
			gc.drawString(label, w + 2, (hb/2) + 6);
		}

	}


}
