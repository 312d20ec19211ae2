/*
 * Supplies the zoom cursor for trace views. A static ImageRegistry maps ZOOM_CURSOR_KEY to a
 * descriptor for icons/dynamic_zoom2.gif, loaded relative to this class. getCursor builds the SWT
 * cursor from that image on the first request and keeps it in a static map for later calls.
 */
package com.nortaro.s3.primary.ui.traceview;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class TraceCursorRegistry {

    private static ImageRegistry registry = new ImageRegistry();

    private static Map cursorMap = new HashMap(1);

    /**
     * Cursor for zooming
     * <p>
     */
    public static final String ZOOM_CURSOR_KEY = "zoom.cursor"; //$NON-NLS-1$

    /**
     * The icon path for icons
     * <p>
     */
    private static final String ICONS = "icons"; //$NON-NLS-1$

    /**
     * The name of the image for the zooming cursor
     * <p>
     */
    private static final String ZOOM_CURSOR_IMAGE = "dynamic_zoom2.gif"; //$NON-NLS-1$

    static {

        registry.put (ZOOM_CURSOR_KEY, ImageDescriptor.createFromFile (TraceCursorRegistry.class, getIconPath (ZOOM_CURSOR_IMAGE)));
    }

    private static String getIconPath (final String iconFile)
    {
        // Joins the icon folder and file name with a slash, giving a path such as
        // icons/dynamic_zoom2.gif.
        return new StringBuffer (ICONS).append ("/").append (iconFile).toString (); //$NON-NLS-1$
    }

    public static ImageDescriptor getImageDescriptor (String key)
    {
        return registry.getDescriptor(key);
    }

    public static Image getImage (String key)
    {
        return registry.get (key);
    }

    /**
     * The map is filled once, on the first call, whatever key is asked for. Any key other than
     * ZOOM_CURSOR_KEY then yields null.
     */
    public static Cursor getCursor (String theKey)
    {
        /*
         * create cursor only when needed
         */
        if (cursorMap.isEmpty())
        {
            cursorMap.put(ZOOM_CURSOR_KEY, createCursor(getImage(ZOOM_CURSOR_KEY)));
        }
//TODO: Cursor not disposed.
        return (Cursor) cursorMap.get(theKey);
    }

    private static Cursor createCursor (Image theImage)
    {
        ImageData imageData = theImage.getImageData();
        int width = imageData.width;
        int height = imageData.height;
        // The hotspot is the centre of the image, e.g. (16, 16) for a 32 by 32 image.
        Cursor cursor = new Cursor (Display.getCurrent(), imageData, width / 2, height / 2);

        return cursor;
    }
}
