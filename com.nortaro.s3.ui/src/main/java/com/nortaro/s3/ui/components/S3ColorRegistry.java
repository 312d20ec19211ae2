package com.nortaro.s3.ui.components;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class really just loosely mimics the interface of ColorRegistry.  It actually is a pseudo
 * singleton, and has a reference to a ColorRegistry.  See the documentation for ColorRegistry for
 * more information.
 */
public class S3ColorRegistry
{
    /**
     * Created lazily by getInstance and then reused for every getColor call.
     */
    private static S3ColorRegistry instance;
    /** Internal color registry. */
    private ColorRegistry registry = new ColorRegistry();
    /** Display used to look up system colors. */
    private Display display;

    /** the following are the color id's used for S3, with their defaults below.*/
    public static final String TASK_TITLE_FOREGROUND = "task.title.fg"; //$NON-NLS-1$

    /**Task title background.*/
    public static final String TASK_TITLE_BACKGROUND = "task.title.bg"; //$NON-NLS-1$
    /**for the gradient */
    public static final String TASK_TITLE_BACKGROUND_GRADIENT = "task.title.bg.gradient"; //$NON-NLS-1$
    /**Task content background.*/
    public static final String TASK_CONTENT_BACKGROUND = "task.content.bg"; //$NON-NLS-1$
    /**Task background.*/
    public static final String TASK_PANE_BACKGROUND = "task.pane.bg"; //$NON-NLS-1$

    /**Properties file.*/
    private static final String PROPERTIES_FILE = "ui.properties"; //$NON-NLS-1$
    /**Color prefix.*/
    private static final String COLOR_PREFIX = "color."; //$NON-NLS-1$

    /** View Headers text color. */
    public static final String VIEW_HEADER_FONT_COLOR = "view.header.font.color"; //$NON-NLS-1$

    /**
     * Loads the colors and fills in defaults.
     */
    protected S3ColorRegistry()
    {
        // Inside a running workbench its display is used. Otherwise Display.getCurrent is used,
        // which returns null when called off a UI thread.
        if (PlatformUI.isWorkbenchRunning())
        {
            display = PlatformUI.getWorkbench().getDisplay();
        }
        else
        {
            display = Display.getCurrent();
        }
        // Order matters: values from the properties file go in first, so setDefaults only fills
        // keys the file did not set.
        loadColors();
        setDefaults();
    }

    /**
     * read ui.properties file for color preferences and load those on top of what is
     * in the ColorRegistry
     */
    protected void loadColors()
    {
        // the globally relative or absolute name of the file
        Path pluginPathFile = new Path(PROPERTIES_FILE);
        // try and pick them out
        try
        {
            // An IOException or NullPointerException from here on leaves the registry as far as it
            // got, and setDefaults still fills the gaps.
            InputStream is = S3UiPlugin.getDefault().openStream(pluginPathFile);
            Properties props = new Properties();
            props.load(is);
            // The view header color is put after this loop, so it replaces any file value for that
            // key, and it is set only when the file loads.
            Iterator i = props.keySet().iterator();
            while (i.hasNext())
            {
                String key = (String)i.next();
                if (key.startsWith(COLOR_PREFIX))
                {
                    String value = props.getProperty(key);
                    // Only the text before the first '.' is removed, e.g. "color.task.title.fg"
                    // becomes "task.title.fg".
                    String colorKey = key.substring(key.indexOf('.') + 1);
                    // Malformed values come back as null and are skipped, so that key falls back
                    // to its default.
                    RGB rgb = fromHexTriplet(value);
                    if (rgb != null)
                    {
                        registry.put(colorKey, rgb);
                    }
                }
            }
            // Set the view header font color
            registry.put(VIEW_HEADER_FONT_COLOR, new RGB(0x81, 0xA1, 0xC1));
        }
        catch(IOException ex)
        {
            // ignored; defaults are used instead
            return;
        }
        catch(NullPointerException ex)
        {
            // ignored; defaults are used instead
            return;
        }

    }
    /** @return RGB from hex.
     * @param hexTriplet String.
     */
    protected RGB fromHexTriplet(String hexTriplet)
    {
        // Accepts exactly "#RRGGBB", seven characters, e.g. "#FF8000" gives (255, 128, 0).
        // Anything else gives null.
        if (!hexTriplet.startsWith("#")) //$NON-NLS-1$
        {
            return null;
        }
        if (hexTriplet.length() != 7)
        {
            return null;
        }

        int r = 0;
        int g = 0;
        int b = 0;
        try
        {
            r = Integer.parseInt(hexTriplet.substring(1,3), 16);
            g = Integer.parseInt(hexTriplet.substring(3,5), 16);
            b = Integer.parseInt(hexTriplet.substring(5,7), 16);
        }
        catch(NumberFormatException ex)
        {
            return null;
        }
        return new RGB(r, g, b);
    }
    /** sets the provided key to the provided value if it is not alread defined.
     * @param key String
     * @param value RGB
     */
    private void setDefault(String key, RGB value)
    {
        // Only fills missing keys, so colors loaded from ui.properties are never overwritten.
        if (!registry.hasValueFor(key))
        {
            registry.put(key, value);
        }
    }
    /*
     * Set defaults for colors
     */
    protected void setDefaults()
    {
        // System colors are read once, from the display captured in the constructor.
        setDefault(TASK_TITLE_FOREGROUND, getSystemRgb(SWT.COLOR_LIST_SELECTION));
        setDefault(TASK_TITLE_BACKGROUND, getSystemRgb(30));
        // A lambda of 0.1 takes 90% of the first color and 10% of the second.
        setDefault(TASK_TITLE_BACKGROUND_GRADIENT, interpolate(getSystemRgb(33), getSystemRgb(17), 0.1));
        setDefault(TASK_CONTENT_BACKGROUND, getSystemRgb(33));
        setDefault(TASK_PANE_BACKGROUND, interpolate(getSystemRgb(34), getSystemRgb(17), 0.1));
    }

    /**
     * Takes two colors and returns a third that is lamdba various on the line
     * that connects the two.
     * @param rgb1 RGB
     * @param rgb2 RGB
     * @param lambda double
     * @return RGB
     */
    private RGB interpolate(RGB rgb1, RGB rgb2, double lambda)
    {
        int r = linear(rgb1.red, rgb2.red, lambda);
        int g = linear(rgb1.green, rgb2.green, lambda);
        int b = linear(rgb1.blue, rgb2.blue, lambda);

        RGB result = new RGB(r, g, b);

        return result;
    }

    private int linear(int x1, int x2, double lambda)
    {
        // Truncates toward zero, e.g. linear(200, 100, 0.1) = 0.9*200 + 0.1*100 = 190. A lambda in
        // [0, 1] keeps the result between the two inputs.
        return (int)((1.0 - lambda)*x1 + lambda*x2);
    }

    /**
     * HSV interpolation of two colors; not implemented, always returns null.
     * @param rgb1 RGB
     * @param rgb2 RGB
     * @return RGB
     */
    private RGB interpolateHSV(RGB rgb1, RGB rgb2)
    {
        return null;
    }

    /*
     * returns the current rgb for a specific system color type
     */
    private RGB getSystemRgb(int type)
    {
        // System colors belong to the display and must not be disposed here. Only their RGB values
        // are kept.
        return this.display.getSystemColor(type).getRGB();
    }

    /** @return S3ColorRegistry.
     */
    protected static S3ColorRegistry getInstance()
    {
        // Not synchronized. The first call builds the registry and reads the properties file.
        if (instance == null)
        {
            instance = new S3ColorRegistry();
        }
        return instance;
    }

    /** @return Color.
     * @param key String
     */
    public static Color getColor(String key)
    {
        // Returns a Color managed by the JFace registry, or null for an unknown key. Callers must
        // not dispose it.
        return getInstance().registry.get(key);
    }



}
