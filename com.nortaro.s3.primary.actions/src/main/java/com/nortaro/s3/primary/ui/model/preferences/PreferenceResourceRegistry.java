package com.nortaro.s3.primary.ui.model.preferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The Class PreferenceResourceRegistry.
 */
public class PreferenceResourceRegistry {
	/** The Constant ICONS. */
	private static final String ICONS = "icons";
	
	/** The image registry. */
	private static ImageRegistry imageRegistry = new ImageRegistry();
	
	/** Key for the quality metrics image. */
	public static final String QUALITY_METRICS_CLR_KEY  = "qualityMetrics.crl";
	
	/** The Constant QUALITY_METRICS_CLR_ICON. */
	private static final String QUALITY_METRICS_CLR_ICON = "Contig_Read_Length_Prefs.gif";
	
    static {
    	// add items to the image registry
        imageRegistry.put(QUALITY_METRICS_CLR_KEY, ImageDescriptor.createFromFile(PreferenceResourceRegistry.class, getIconPath(QUALITY_METRICS_CLR_ICON)));
    }
    
    /**
     * Gets the icon path.
     * 
     * @param theIconFile the the icon file
     * 
     * @return the icon path
     */
    private static String getIconPath(String theIconFile) {
    	// The path is relative to this class's package, e.g. "icons/Contig_Read_Length_Prefs.gif",
    	// because the descriptor is created with this class as the anchor.
    	return ICONS + "/" + theIconFile;
    }
    
    /**
     * Gets the image descriptor.
     * 
     * @param theKey the the key
     * 
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String theKey) {
    	return imageRegistry.getDescriptor(theKey);
    }
    
    /**
     * Gets the image.
     * 
     * @param theKey the the key
     * 
     * @return the image
     */
    public static Image getImage(String theKey) {
    	// The registry creates the Image on first request and owns it, so callers must not dispose
    	// it.
    	return imageRegistry.get(theKey);
    }
}
