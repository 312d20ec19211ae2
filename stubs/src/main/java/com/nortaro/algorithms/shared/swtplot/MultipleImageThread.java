/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

/**
 * Loads the data of many plots (thumbnails) off the UI thread, one after the other, so
 * that reading the sample files does not block the UI; each plot is then painted on the
 * UI thread. The thread sleeps on the given lock object while paused or idle: whoever
 * owns the lock wakes it with notifyAll().
 */
public class MultipleImageThread extends Thread
{
	private Object lock;
	private ArrayList plots = new ArrayList();
	private volatile boolean paused;
	private volatile boolean finished;

	public MultipleImageThread(Object lock)
	{
		super("MultipleImageThread"); //$NON-NLS-1$
		this.lock = lock;
		setDaemon(true);
	}

	/**
	 * @param pause true to stop loading (e.g. while the plots are hidden)
	 */
	public void pause(boolean pause)
	{
		paused = pause;
	}

	/**
	 * Ends the thread.
	 */
	public void finish()
	{
		finished = true;
		wake();
	}

	/**
	 * Queues a plot whose data must be loaded; called on the UI thread.
	 */
	void addPlot(MultiPlot plot)
	{
		synchronized (plots)
		{
			if (plots.contains(plot))
				return;
			plots.add(plot);
		}
		wake();
	}

	void removePlot(MultiPlot plot)
	{
		synchronized (plots)
		{
			plots.remove(plot);
		}
	}

	private void wake()
	{
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	public void run()
	{
		while (!finished)
		{
			MultiPlot plot = null;
			if (!paused)
			{
				synchronized (plots)
				{
					if (!plots.isEmpty())
						plot = (MultiPlot) plots.remove(0);
				}
			}
			if (plot == null)
			{
				synchronized (lock)
				{
					try
					{
						lock.wait(500);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				continue;
			}
			load(plot);
		}
	}

	private void load(final MultiPlot plot)
	{
		Display display;
		try
		{
			display = plot.getDisplay();
			plot.getPlotData();
		}
		catch (RuntimeException e)
		{
			// the plot was disposed or its sample cannot be read: nothing to show
			e.printStackTrace();
			return;
		}
		display.asyncExec(new Runnable()
		{
			public void run()
			{
				if (!plot.isDisposed() && plot.gotData)
					plot.dataLoaded();
			}
		});
	}
}
