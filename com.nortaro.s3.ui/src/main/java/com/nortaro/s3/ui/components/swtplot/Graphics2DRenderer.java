package com.nortaro.s3.ui.components.swtplot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Lets AWT (Java2D) code draw on an SWT GC: prepareRendering makes an offscreen AWT image of the
 * GC's clipping area, the caller draws on getGraphics2D(), and render copies the drawing onto the GC.
 */
public class Graphics2DRenderer
{
	/**
	 * The masks match TYPE_INT_RGB's 0xRRGGBB ints, so pixel values copy across unchanged.
	 */
	private static final PaletteData PALETTE_DATA = new PaletteData(0xFF0000, 0xFF00, 0xFF);

	private BufferedImage awtImage;

	private Rectangle area;

	public Graphics2DRenderer()
	{
	}

	/**
	 * Prepares a white offscreen image covering the clipping area of the GC.
	 */
	public void prepareRendering(GC gc)
	{
		area = gc.getClipping();
		// The image only grows and is reused while it is large enough, so it can be bigger than
		// the area. Math.max(1, …) is needed because BufferedImage rejects a zero size.
		if (awtImage == null || awtImage.getWidth() < area.width || awtImage.getHeight() < area.height)
		{
			awtImage = new BufferedImage(Math.max(1, area.width), Math.max(1, area.height), BufferedImage.TYPE_INT_RGB);
		}
		Graphics2D g = awtImage.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, awtImage.getWidth(), awtImage.getHeight());
		g.dispose();
	}

	/**
	 * @return a Graphics2D on the offscreen image, in the coordinates of the GC; null if not prepared
	 */
	public Graphics2D getGraphics2D()
	{
		if (awtImage == null)
		{
			return null;
		}
		Graphics2D g = awtImage.createGraphics();
		// Drawing at GC point (area.x, area.y) lands on image pixel (0, 0).
		g.translate(-area.x, -area.y);
		return g;
	}

	/**
	 * Copies the drawing onto the clipping area of the GC.
	 */
	public void render(GC gc)
	{
		if (awtImage == null)
		{
			return;
		}
		int width = Math.max(1, area.width);
		int height = Math.max(1, area.height);
		int[] pixels = ((DataBufferInt) awtImage.getRaster().getDataBuffer()).getData();
		ImageData data = new ImageData(width, height, 24, PALETTE_DATA);
		for (int y = 0; y < height; y++)
		{
			// The stride is the image width, not the area width, because a reused image can be
			// wider. Row y starts at y * awtImage.getWidth().
			data.setPixels(0, y, width, pixels, y * awtImage.getWidth());
		}
		Image image = new Image(gc.getDevice(), data);
		gc.drawImage(image, area.x, area.y);
		// An SWT Image holds native resources, so it is released right after drawing.
		image.dispose();
	}

	/**
	 * Releases the offscreen image.
	 */
	public void dispose()
	{
		awtImage = null;
	}
}
