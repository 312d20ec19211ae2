package com.nortaro.s3.primary.ui.traceview;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps cursor images and clear range marker images in separate registries. Its zoom key has the
 * same string as in TraceCursorRegistry but loads a different file.
 */
public class TraceResourceRegistry {

	/**
	 * The icon path for icons
	 * <p>
	 */
	private static final String ICONS = "icons"; //$NON-NLS-1$

	///////////////////////////////////////////////////////////////// 
	// Cursors

	private static ImageRegistry cursorRegistry = new ImageRegistry();

	private static Map cursorMap = new HashMap(1);

	/**
	 * Cursor for zooming
	 * <p>
	 */
	public static final String ZOOM_CURSOR_KEY = "zoom.cursor"; //$NON-NLS-1$

	/**
	 * The name of the image for the zooming cursor
	 * <p>
	 */
	private static final String ZOOM_CURSOR_IMAGE = "zoom_cursor.gif"; //$NON-NLS-1$

	/**
	 * Static initializers run in textual order. Each registry field must be declared above the
	 * block that fills it, or the block finds it null.
	 */
	static
	{
		cursorRegistry.put(ZOOM_CURSOR_KEY, ImageDescriptor.createFromFile(TraceResourceRegistry.class, getIconPath(ZOOM_CURSOR_IMAGE)));
	}

	public static Image getCursorImage(String key)
	{
		return cursorRegistry.get(key);
	}

	/**
	 * Fills the map only on the first call and only with the zoom cursor. Other keys return null.
	 * Must run on the UI thread.
	 */
	public static Cursor getCursor(String theKey)
	{
		/*
		 * create cursor only when needed
		 */
		if (cursorMap.isEmpty())
		{
			cursorMap.put(ZOOM_CURSOR_KEY, createCursor(getCursorImage(ZOOM_CURSOR_KEY)));
		}
		
//TODO: Cursor not disposed. 		
		return (Cursor) cursorMap.get(theKey);
	}

	private static Cursor createCursor(Image theImage)
	{
		ImageData imageData = theImage.getImageData();
		int width = imageData.width;
		int height = imageData.height;

		// The hotspot is the image centre.
		Cursor cursor = new Cursor(Display.getCurrent(), imageData, width / 2, height / 2);

		return cursor;
	}
	///////////////////////////////////////////////////////////////// 
	// Images

	private static ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * Image key for the clear range start marker
	 * <p>
	 */
	public static final String CRMARKER_START_KEY = "trace.crmarker.start"; //$NON-NLS-1$

	/**
	 * Image key for the clear range end marker
	 * <p>
	 */
	public static final String CRMAEKER_END_KEY = "trace.crmarker.end"; //$NON-NLS-1$

	private static final String CRMARKER_START_ICON = "trace_trim_left.gif"; //$NON-NLS-1$
	private static final String CRMARKER_END_ICON  = "trace_trim_right.gif"; //$NON-NLS-1$


	/**
	 * imageRegistry is declared between the two static blocks, so it is already set when this
	 * block runs.
	 */
	static
	{
		imageRegistry.put(CRMARKER_START_KEY, ImageDescriptor.createFromFile(TraceResourceRegistry.class, getIconPath(CRMARKER_START_ICON)));
		imageRegistry.put(CRMAEKER_END_KEY, ImageDescriptor.createFromFile(TraceResourceRegistry.class, getIconPath(CRMARKER_END_ICON)));


	}

	public static ImageDescriptor getImageDescriptor(String key)
	{
		return imageRegistry.getDescriptor(key);
	}

	public static Image getImage(String key)
	{
		return imageRegistry.get(key);
	}

	/**
	 * Paths resolve relative to this class's package, for example icons/trace_trim_left.gif.
	 */
	private static String getIconPath(final String iconFile)
	{
		return new StringBuffer(ICONS).append("/").append(iconFile).toString(); //$NON-NLS-1$
	}

}
