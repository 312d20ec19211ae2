/*
 * Supplies an SWT image of one page of a JasperReports print at a requested zoom, and draws it
 * lazily on a background polling thread. getImage never waits for drawing: it returns whatever
 * image is held (a 20x20 blank if none) and sets needNewImage when the zoom changes or the image
 * is gone. Every 25 ms the ImageRendererThread checks that flag and, if set, queues renderImage
 * onto the display thread with asyncExec. renderImage exports the page into a Graphics2D bridged
 * to an SWT GC, swaps in the new image, clears the flag and notifies listeners so they fetch it
 * again. The image, zoom, page, disabled and needNewImage fields are written on the UI thread and
 * read by the poll loop, and dispose must be called to end that loop.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.s3.ui.components.pages.IImageProviderListener;
import com.nortaro.s3.ui.components.pages.IScalableImageProvider;
import com.nortaro.s3.ui.components.swtplot.Graphics2DRenderer;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ReportImageProvider implements IScalableImageProvider {
	protected Device device;
	protected JasperPrint report;
	protected int pageNumber = 0;

	private Image image;
	/**
	 * Starts at -1 so that the first getImage call with any real zoom differs and requests a
	 * render.
	 */
	private double currentZoom = -1;
	private Graphics2DRenderer renderer;
	private Rectangle size;
	private boolean disabled = false;
	private ImageRendererThread rendererThread;
	/**
	 * Set when the held image is stale and cleared by renderImage after each attempt, whether it
	 * succeeds or fails; the poll loop reads it to decide whether to queue work.
	 */
	protected boolean needNewImage = false;
	private HashSet listeners = new HashSet(1);

	/**
	 * Reported when there is no report, matching the 20x20 blank images handed out in that case.
	 */
	private static final Rectangle NULL_SIZE = new Rectangle(0, 0, 20, 20);

	private static final float DISABLED_ALPHA_VALUE = 0.3f;

	public ReportImageProvider(Device device, JasperPrint report) {
		renderer = new Graphics2DRenderer();
		this.report = report;
		this.device = device;
		// asyncExec needs a Display, so for a non-Display device such as a printer the current
		// thread's display is used, which means the constructor must run on the UI thread.
		if (device instanceof Display) {
			rendererThread = new ImageRendererThread((Display) device);
		} else {
			rendererThread = new ImageRendererThread(Display.getCurrent());
		}
		rendererThread.start();
	}

	void setDevice(Device device) {
		this.device = device;
		if (device instanceof Display) {
			rendererThread.setDisplay((Display) device);
		}
	}

	public void setPageNumber(int pageNumber) {
		if (pageNumber != this.pageNumber) {
			this.pageNumber = pageNumber;
			// Dropping the image makes the next getImage create a blank and set needNewImage, so
			// the new page is rendered.
			releaseImage();
		}
	}

	protected void releaseImage() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	protected void disposeRenderer() {
		if (renderer != null) {
			renderer.dispose();
		}
	}

	public void setReport(JasperPrint report) {
		if (report != this.report) {
			this.report = report;
			// Clearing the cached size makes getOriginalSize read the new report's page
			// dimensions.
			size = null;
			releaseImage();
		}
	}

	public Image getImage(double zoomFactor) {
		if (report == null) {
			if (image == null) {
				image = new Image(device, 20, 20);
			}
			needNewImage = false;
			return image;
		}
		// A report with no pages gets a fresh blank image on each call and never requests a
		// render, because there is no page to export.
		if (report.getPages().size() == 0) {
			releaseImage();
			image = new Image(device, 20, 20);
			needNewImage = false;
			return image;
		}

		// For example, going from zoom 1.0 to 0.5 sets the flag, but the 1.0 image is still
		// returned until the new render finishes.
		if (currentZoom != zoomFactor) {
			currentZoom = zoomFactor;
			needNewImage = true;
		}

		if (image == null || image.isDisposed()) {
			image = new Image(device, 20, 20);
			needNewImage = true;
		}

		return image;
	}

	public Rectangle getOriginalSize() {
		if (report == null) {
			return NULL_SIZE;
		}
		if (size == null) {
			int width = report.getPageWidth();
			int height = report.getPageHeight();
			size = new Rectangle(0, 0, width, height);
		}

		return size;
	}

	public void dispose() {
		releaseImage();
		if (renderer != null) {
			renderer.dispose();
		}

		// finish only sets a flag, so the loop ends after its current sleep rather than at once.
		if (rendererThread != null) {
			rendererThread.finish();
			rendererThread = null;
		}
	}

	public void setDisabled(boolean disabled) {
		// no state change
		if (this.disabled == disabled) {
			return;
		}

		this.disabled = disabled;
		// Disabling tints the existing image in place with a 0.3 alpha overlay; re-enabling drops
		// the image so the next render is drawn without the tint.
		if (disabled && image != null) {

			GC imageGC = new GC(image);
			SwingToSwt.drawSelectionRectangle(device, imageGC,
					imageGC.getClipping(), DISABLED_ALPHA_VALUE);
			imageGC.dispose();
		} else {
			releaseImage();
		}
	}

	public void addUpdateListener(IImageProviderListener listener) {
		// A HashSet keeps each listener once, and the order of notification is not defined.
		listeners.add(listener);
	}

	public void removeUpdateListener(IImageProviderListener listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			IImageProviderListener listener = (IImageProviderListener) i.next();
			listener.imageUpdated();
		}
	}

	private class ImageRendererThread extends Thread {

		private boolean rendering = false;
		private boolean shouldExit = false;
		private Display display;

		public ImageRendererThread(Display display) {
			super("ReportImageRenderer");
			this.display = display;
		}

		public void finish() {
			shouldExit = true;
		}

		public void setDisplay(Display d) {
			display = d;
		}

		public void run() {
			do {
				try {
					sleep(25);
				} catch (InterruptedException e) {
				}

				// The rendering flag only covers a render already running, so several Runnables
				// can be queued before one runs; the guard at the top of renderImage makes the
				// extra ones return at once.
				if (!shouldExit && !rendering && needNewImage) {
					display.asyncExec(new Runnable() {
						public void run() {
							renderImage();
						}
					});
				}

			} while (shouldExit ? false : !isInterrupted());
		}

		/**
		 * Runs on the display thread, which SWT requires for the GC and Image work done here.
		 */
		protected void renderImage() {
			if (rendering || !needNewImage)
				return;

			rendering = true;
			System.err.println("! rendering");

			try {
				// Truncating and then adding 1 keeps the image at least as large as the scaled
				// page: a width of 595 at zoom 0.5 gives 297.5, truncated to 297, plus 1 gives
				// 298.
				int imageWidth = (int) (report.getPageWidth() * currentZoom) + 1;
				int imageHeight = (int) (report.getPageHeight() * currentZoom) + 1;
				System.err.println("new Image (" + imageWidth + ","
						+ imageHeight + ")");
				Image newImage = new Image(device, imageWidth, imageHeight);
				GC imageGC = new GC(newImage);
				renderer.prepareRendering(imageGC);
				Graphics2D g2d = renderer.getGraphics2D();
				JRGraphics2DExporter exporter = new JRGraphics2DExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, report);
				exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D,
						g2d);
				// pageNumber is used directly as the exporter's zero-based page index.
				exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(
						pageNumber));
				exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO,
						new Float(currentZoom));

				exporter.exportReport();
				// The exporter has drawn into the renderer's Graphics2D, and this step transfers
				// that drawing onto the SWT image through its GC.
				renderer.render(imageGC);
				if (disabled) {
					SwingToSwt.drawSelectionRectangle(device, imageGC,
							imageGC.getClipping(), DISABLED_ALPHA_VALUE);
				}
				g2d.dispose();
				imageGC.dispose();
				renderer.dispose();
				// The old image is released only once the new one is complete, so the previous
				// page stays on screen while drawing goes on.
				releaseImage();

				image = newImage;
			} catch (JRException ex) {
				ex.printStackTrace();
				releaseImage();
				image = new Image(device, 20, 20);
			}
			needNewImage = false;
			notifyListeners();
			rendering = false;
		}
	}

}
