package com.nortaro.s3.primary.traceview.helper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Maps string keys to icon image descriptors in two static JFace registries, one for normal and
 * one for disabled images, all filled by the static initialiser. Icon files are resolved relative
 * to this class's package. Short file names get an "icons/" prefix, or "icons/d/" for the disabled
 * variant, while some entries hold a ready "icons/..." path. Callers fetch a descriptor by key, or
 * a normal Image that the registry builds from its descriptor. The keys with a disabled entry are
 * all colours, the four base letters, both quality toggles, copy sequence and the four zoom
 * actions; lookups for other keys in the disabled registry return null.
 */
public class TraceImageRegistry {

	//Registries
	private static ImageRegistry registry = new ImageRegistry();
	/**
	 * Same keys as the normal registry, but only for the actions that have a greyed-out icon.
	 */
	private static ImageRegistry disabledRegistry = new ImageRegistry();

	//Keys
	public static final String ALL_COLORS_KEY = "sampleview.allcolors";
	public static final String A_KEY = "sampleview.Aletter";
	public static final String C_KEY = "sampleview.Cletter";
	public static final String G_KEY = "sampleview.Gletter";
	public static final String T_KEY = "sampleview.Tletter";
	public static final String SHOW_QVS_KEY = "sampleview.showqvs";
	public static final String SHOW_QVBARS_KEY = "sampleview.showqvbars";
	public static final String SHOW_ANALYZED_KEY = "sampleview.showanalyzed";
	public static final String SHOW_RAW_KEY = "sampleview.showraw";
	public static final String SHOW_BOTH_KEY = "sampleview.showboth";
	public static final String COPY_SEQUENCE_KEY = "sampleview.copysequence";
	public static final String SHIFT_LEFT_KEY = "sampleview.shiftleft";
	public static final String SHIFT_RIGHT_KEY = "sampleview.shiftright";
	public static final String EXPAND_KEY = "sampleview.expand";
	public static final String CONTRACT_KEY = "sampleview.contract";	
	public static final String ZOOM_FULLVIEW_KEY = "sampleview.zoomfullview";
	public static final String ZOOM_MODE_KEY = "sampleview.zoommode";
	public static final String ZOOM_IN_KEY = "sampleview.zoomin";
	public static final String ZOOM_OUT_KEY = "sampleview.zoomout";

	//Directories
	private static final String ICONS = "icons";
	/**
	 * Subdirectory of ICONS that holds the disabled copies of icons with the same file names.
	 */
	private static final String DISABLED = "d";

	//File Paths
	private static final String ALL_COLORS_ICON = "allcolors.gif";	
	private static final String A_ICON = "A.gif";
	private static final String C_ICON = "C.gif";
	private static final String G_ICON = "G.gif";
	private static final String T_ICON = "T.gif";
	private static final String SHOW_QVS_ICON = "showqvs.gif";
	private static final String SHOW_QVBARS_ICON = "showqvbars.gif";
	/**
	 * These entries already carry the "icons/" prefix and are registered directly, with no
	 * disabled variant.
	 */
	private static final String SHOW_ANALYZED_ICON = "icons/analyzed_only.gif";
	private static final String SHOW_RAW_ICON = "icons/raw_only.gif";
	private static final String SHOW_BOTH_ICON = "icons/raw_analyzed.gif";
	private static final String SHIFT_LEFT_ICON = "icons/shiftleft.gif"; 
	private static final String SHIFT_RIGHT_ICON = "icons/shiftright.gif";
	private static final String EXPAND_ICON = "icons/expand.gif";
	private static final String CONTRACT_ICON = "icons/contract.gif";
	private static final String COPY_SEQUENCE_ICON = "copysequence.gif";	
	private static final String ZOOM_FULLVIEW_ICON = "full_view.gif";
	private static final String ZOOM_MODE_ICON = "dynamic_zoom.gif";
	private static final String ZOOM_IN_ICON = "zoom_in.gif";
	private static final String ZOOM_OUT_ICON = "zoom_out.gif";		
	
	//File Paths
	public static final String TAB_EDIT_ICON = "tab_edited.gif";
	public static final String TAB_HIGH_ICON = "tab_high.gif";
	public static final String TAB_MED_ICON = "tab_med.gif";
	public static final String TAB_LOW_ICON = "tab_low.gif";
	public static final String TAB_MIXED_ICON = "tab_mixed.gif";
	public static final String TAB_N_ICON = "tab_n.gif";

    //Keys
	public static final String TAB_EDIT_KEY = "sampleView.tab.edit";
	public static final String TAB_HIGH_KEY = "sampleView.tab.high";
	public static final String TAB_MED_KEY = "sampleView.tab.med";
	public static final String TAB_LOW_KEY = "sampleView.tab.low";
	public static final String TAB_MIXED_KEY = "sampleView.tab.mixed";
	public static final String TAB_N_KEY = "sampleView.tab.n";
	
	static {
		
		//"allcolors"
		registry.put(ALL_COLORS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(ALL_COLORS_ICON)));
		disabledRegistry.put(ALL_COLORS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(ALL_COLORS_ICON)));

		//"a"
		disabledRegistry.put(A_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(A_ICON)));
		// Putting a second descriptor under an existing key throws in JFace's ImageRegistry, so
		// each key is registered just once in each registry.
		registry.put(A_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(A_ICON)));

		//"c"
		disabledRegistry.put(C_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(C_ICON)));
		registry.put(C_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(C_ICON)));		

		//"g"
		disabledRegistry.put(G_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(G_ICON)));
		registry.put(G_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(G_ICON)));				

		//"t"
		disabledRegistry.put(T_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(T_ICON)));
		registry.put(T_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(T_ICON)));	

		//"showqvs"
		registry.put(SHOW_QVS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(SHOW_QVS_ICON)));
		// The normal and disabled entries for a key use the same file name, in icons and in
		// icons/d.
		disabledRegistry.put(SHOW_QVS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(SHOW_QVS_ICON)));

		//"showqvbars"
		registry.put(SHOW_QVBARS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(SHOW_QVBARS_ICON)));
		disabledRegistry.put(SHOW_QVBARS_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(SHOW_QVBARS_ICON)));		

		//"showanalyzed"
		registry.put(SHOW_ANALYZED_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, SHOW_ANALYZED_ICON));

		//"showraw"
		registry.put(SHOW_RAW_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, SHOW_RAW_ICON));

		//"showboth"
		registry.put(SHOW_BOTH_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, SHOW_BOTH_ICON));

		//"shiftleft"
		registry.put(SHIFT_LEFT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, SHIFT_LEFT_ICON));

		//"shiftright"
		registry.put(SHIFT_RIGHT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, SHIFT_RIGHT_ICON));

		//"expand"
		registry.put(EXPAND_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, EXPAND_ICON));

		//"contract"
		registry.put(CONTRACT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, CONTRACT_ICON));

		//"copysequence"
		registry.put(COPY_SEQUENCE_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(COPY_SEQUENCE_ICON)));
		// Copy sequence has a disabled icon, while the view-mode, shift and expand entries above
		// do not.
		disabledRegistry.put(COPY_SEQUENCE_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(COPY_SEQUENCE_ICON)));

		//ZOOM_FULLVIEW_KEY 
		registry.put(ZOOM_FULLVIEW_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(ZOOM_FULLVIEW_ICON)));
		
		//ZOOM_MODE_KEY
		registry.put(ZOOM_MODE_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(ZOOM_MODE_ICON)));
		
		//ZOOM_IN_KEY
		registry.put(ZOOM_IN_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(ZOOM_IN_ICON)));
		
		//ZOOM_OUT_KEY
		registry.put(ZOOM_OUT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(ZOOM_OUT_ICON)));
		
		// Tab status icons get normal entries only.
		registry.put(TAB_EDIT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_EDIT_ICON)));
		registry.put(TAB_HIGH_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_HIGH_ICON)));
		registry.put(TAB_MED_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_MED_ICON)));
		registry.put(TAB_LOW_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_LOW_ICON)));
		registry.put(TAB_MIXED_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_MIXED_ICON)));		
		registry.put(TAB_N_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getIconPath(TAB_N_ICON)));
		
		// Disabled zoom icons are registered after the tab icons; order within the block does not
		// matter because the keys are distinct.
		disabledRegistry.put(ZOOM_FULLVIEW_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(ZOOM_FULLVIEW_ICON)));
		disabledRegistry.put(ZOOM_MODE_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(ZOOM_MODE_ICON)));
		disabledRegistry.put(ZOOM_IN_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(ZOOM_IN_ICON)));
		disabledRegistry.put(ZOOM_OUT_KEY, ImageDescriptor.createFromFile(TraceImageRegistry.class, getDisabledIconPath(ZOOM_OUT_ICON)));		
	}
	

	/**
	 * For example, "A.gif" becomes "icons/A.gif", which the descriptor resolves against this
	 * class's package.
	 */
	private static String getIconPath(String iconFile) {
		return ICONS + "/" + iconFile;
	}

	/**
	 * For example, "A.gif" becomes "icons/d/A.gif".
	 */
	private static String getDisabledIconPath(String iconFile) {
		return ICONS + "/" + DISABLED + "/" + iconFile;
	}

	/**
	 * Return the registered image descriptor for the given key. Return null if
	 * not found.
	 * @param key the image descriptor key
	 * @return the image descriptor that corresponds to the given key
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		return registry.getDescriptor(key);
	}

	/**
	 * Return the registered disabled image descriptor for the given key. Return null if
	 * not found.
	 * @param key the image descriptor key
	 * @return the image descriptor that corresponds to the given key
	 */
	public static ImageDescriptor getDisabledImageDescriptor(String key) {
		return disabledRegistry.getDescriptor(key);
	}

	/**
	 * The registry creates the Image from its descriptor on first request and keeps it for later
	 * calls, so callers must not dispose it; there is no matching getter for disabled images.
	 */
	public static Image getImage(String key) {
		return registry.get(key);
	}
}
