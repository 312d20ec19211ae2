package com.nortaro.s3.ui.components;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * This class really just loosely mimics the interface of ImageRegistry and
 * looks images up by their string key.  See the documentation for
 * ImageRegistry for more information.
 */
public class S3ImageRegistry
{
    /** internal registry.*/
    private static ImageRegistry registry = new ImageRegistry();

    /** Icon folder location. */
    private static final String ICONS = "icons";

    /** Table export. */
    public static final String EXPORT = "export.gif";

    /** firstPage. */
    public static final String FIRST_PAGE = "firstPage.gif";

    /** Disabled first page.*/
    public static final String D_FIRST_PAGE = "firstPaged.gif";
    /** fitToPage. */
    public static final String FIT_TO_PAGE = "fitToPage.gif";

    /** fitToPageWidth. */
    public static final String FIT_TO_PAGE_WIDTH = "fitToPageWidth.gif";

    /** lastPage. */
    public static final String LAST_PAGE = "lastPage.gif";

    /** Disabled last page.*/
    public static final String D_LAST_PAGE = "lastPaged.gif";

    /** nextPage. */
    public static final String NEXT_PAGE = "nextPage.gif";

    /** Disabled next page. */
    public static final String D_NEXT_PAGE = "nextPaged.gif";

    /** previousPage. */
    public static final String PREVIOUS_PAGE = "previousPage.gif";

    /** Disabled Previous page.*/
    public static final String D_PREVIOUS_PAGE = "previousPaged.gif";

    /** Zoom in. */
    public static final String ZOOM_IN = "zoomIn.gif";

    /** Zoom out. */
    public static final String ZOOM_OUT = "zoomOut.gif";

    /** Disabled Zoom in. */
    public static final String D_ZOOM_IN = "zoomInd.gif";

    /** Disabled Zoom out. */
    public static final String D_ZOOM_OUT = "zoomOutd.gif";
    
    /** Printer. */
    public static final String PRINT = "print.gif";


    /*
     * Loads the images and puts them in the registry.
     */
    static
    {
        // This block runs when the class is first used. The no-argument ImageRegistry needs an SWT
        // Display on the current thread, and S3UiPlugin.getDefault() must already return the
        // plugin. Keys not put here, such as the D_ variants and PRINT, have no entry in the
        // registry.
        registry.put(EXPORT, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), EXPORT));
        registry.put(FIRST_PAGE, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), FIRST_PAGE));
        registry.put(FIT_TO_PAGE, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), FIT_TO_PAGE));
        registry.put(FIT_TO_PAGE_WIDTH, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), FIT_TO_PAGE_WIDTH));
        registry.put(LAST_PAGE, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), LAST_PAGE));
        registry.put(NEXT_PAGE, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), NEXT_PAGE));
        registry.put(PREVIOUS_PAGE, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), PREVIOUS_PAGE));
        registry.put(ZOOM_IN, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), ZOOM_IN));
        registry.put(ZOOM_OUT, UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), ZOOM_OUT));
        
    }

    /**
     * This method takes the actual name of the icon and
     * fetches the path for that icon.
     * @param theIcon String
     * @return <code>String</code> the path to the specified icon, relative to the icon folder's parent.
     */
    private static String getIconPath(final String theIcon)
    {
        // For example, "export.gif" becomes "icons/export.gif".
        return ICONS + "/" + theIcon;
    }

    /**
     * Returns null for a key that was never registered.
     */
    public static ImageDescriptor getImageDescriptor(String key)
    {
        return registry.getDescriptor(key);
    }

    /**
     * The registry creates the Image on first request and owns it afterwards, so callers must not
     * dispose it. Returns null for an unregistered key.
     */
    public static Image getImage(String key)
    {
        return registry.get(key);
    }
}
