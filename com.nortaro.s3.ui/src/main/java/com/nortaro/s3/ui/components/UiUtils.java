/*
 * Loads icons from a plug-in's icons folder and derives less saturated SWT colors. getPluginImage
 * reads the file as a stream into an Image on the workbench display. getPluginImageDescriptor
 * resolves it to a local URL and wraps it in a descriptor. getLessSaturatedColor converts to HSB
 * with AWT, scales saturation and converts back. Each returns null when the icon cannot be read,
 * and each Image or Color built here is a new SWT resource that the caller must dispose.
 */
package com.nortaro.s3.ui.components;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class UiUtils {
	
	public static final String PLUGIN_ICONS_PATH = "icons";
	private static final double DEFAULT_COLOR_FACTOR = 0.5;
	
	public static Image getPluginImage(Plugin plugin, String imgFileName) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Image image = null;
		try {
			// The path is relative to the plug-in, so a name such as open.gif is read from
			// icons/open.gif; a read failure returns null rather than throwing.
			InputStream iStream = plugin.openStream(new Path(PLUGIN_ICONS_PATH + "/" + imgFileName));
			image = new Image(display, iStream);
		} catch (IOException ex) {
			return null;
		}
		return image;
	}
	
	public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String imgFileName)
    {
    	if(imgFileName == null) return null;
        IPath imgPath = new Path(PLUGIN_ICONS_PATH).append(imgFileName);
        URL imgUrl = null;
        try
        {
            // Platform.find locates the icon inside the bundle and asLocalURL turns it into a
            // local URL; on IOException the trace is printed, imgUrl stays null and the method
            // returns null.
            imgUrl = Platform.asLocalURL(Platform.find(plugin.getBundle(), imgPath));
        } catch(IOException e)
        {
        	e.printStackTrace();
        }
        if(imgUrl != null)
            return ImageDescriptor.createFromURL(imgUrl);
        else
            return null;
    }
	
	//this is useful if you want a version of a color that is less saturated
	public static Color getLessSaturatedColor(RGB theRGB) {
		return getLessSaturatedColor(theRGB, 0.5);
	}
	
	public static Color getLessSaturatedColor(RGB theRGB, double theFactor) {
		
		float[] hsb = java.awt.Color.RGBtoHSB(theRGB.red, theRGB.green, theRGB.blue, null);
		
		// Only saturation changes; hue and brightness are kept, so a saturation of 0.8 with factor
		// 0.5 becomes 0.4.
		hsb[1] *= theFactor;
		
		int newRGB = java.awt.Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
		
		// HSBtoRGB packs the result as 0xAARRGGBB, so 0xFF336699 gives red 0x33, green 0x66 and
		// blue 0x99.
		final int newRed = (newRGB >> 16) & 0xFF;
		final int newGreen = (newRGB >> 8) & 0xFF;
		final int newBlue = (newRGB >> 0) & 0xFF;
		
		// Display.getCurrent is only non-null on a UI thread, so this must be called from one.
		return new Color(Display.getCurrent(), newRed, newGreen, newBlue);
	}
	
}
