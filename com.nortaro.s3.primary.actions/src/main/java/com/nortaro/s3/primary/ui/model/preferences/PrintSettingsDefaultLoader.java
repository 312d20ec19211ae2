package com.nortaro.s3.primary.ui.model.preferences;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * The Class PrintSettingsDefaultLoader.
 */
public class PrintSettingsDefaultLoader {
	
    // extension point
    private static final String DEFAULT_SETTINGS_EXT_POINT       = "com.nortaro.s3.primary.actions.printDefault";
    private static final String TRACE_SETTINGS_EXT_POINT         = "com.nortaro.s3.primary.actions.tracePrintDefault";
    /**
     * Id of the single extension, within the printDefault point, whose elements supply the scalar
     * defaults.
     */
    private static final String DEFAULT_SETTINGS_EXT_ID          = "com.nortaro.s3.primary.actions.printDefault.settings";

    
    /**
     * Sorted map of trace page defaults. Keys are the selection flag negated plus the name, so
     * selected entries sort first: selected "A" gets key "falseA", unselected "B" gets "trueB",
     * and "false" sorts before "true".
     */
    private static Map defaultTracePrintMap = new TreeMap();
    
    // flag to determine if XML has been loaded
    private static boolean isDataLoaded = false;
    
    // data to get
    private static int     defaultMaxPanelsPerPageChoice =  6;
    /**
     * These initial values stay in effect when no extension supplies overrides.
     */
    private static int     defaultPanelsPerPage          =  4;
    private static int     defaultPointsPerPanel         =  1000;
    private static boolean defaultIsUserDefinedYScaleMax =  false;
    private static int     defaultUserDefinedYScaleMax   = 4000;
    
    private static boolean defaultShowQvBars        		     = true;
    private static boolean defaultShowQvValues       	     = false;
    private static boolean defaultOrientationLandscape        = true;
    
    /**
     * Loads file data.
     */
    private static void loadSettings() {
    	
    	IExtensionPoint extPoint = getExtensionPoint(DEFAULT_SETTINGS_EXT_POINT);
    	IExtensionPoint traceExtPoint = getExtensionPoint(TRACE_SETTINGS_EXT_POINT);
    	
    	if(extPoint != null) loadDefaultSettings(extPoint);
    	if(traceExtPoint != null) loadTraceSettings(traceExtPoint);
    	
    	// Set even when neither extension point exists, so loading is not attempted again and the
    	// field values above remain.
    	isDataLoaded = true;
    }
    
    /**
     * Loads default setting info.
     * 
     * @param theExtPoint the the ext point
     */
    private static void loadDefaultSettings(IExtensionPoint theExtPoint) {
    	IExtension ext = theExtPoint.getExtension(DEFAULT_SETTINGS_EXT_ID);
    	
    	// A missing extension leaves every scalar default at its initial value.
    	if(ext == null) {
    		return;
    	}
    	
		IConfigurationElement[] elements = ext.getConfigurationElements();
		
		// With several elements, each value is overwritten in turn and the last element wins.
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement  entry = elements[i];
			String value;
			
			// max panels per page
			value = entry.getAttribute("defaultMaxPanelsPerPageChoice");
			// Integer.valueOf throws NumberFormatException on a missing or non-numeric attribute.
			// The exception leaves the earlier fields already assigned and skips the trace
			// settings. Because isDataLoaded stays false, the next getter tries again.
			defaultMaxPanelsPerPageChoice = Integer.valueOf(value);
			
			// default panels per page
			value = entry.getAttribute("defaultPanelsPerPage");
			defaultPanelsPerPage = Integer.valueOf(value);
			
			// default points per page
			value = entry.getAttribute("defaultPointsPerPage");
			defaultPointsPerPanel = Integer.valueOf(value);
			
			// is user defined y scale max
			value = entry.getAttribute("defaultIsUserDefinedYScaleMax");
			// Boolean.valueOf gives false for a missing attribute and for anything other than
			// "true" in any case.
			defaultIsUserDefinedYScaleMax = Boolean.valueOf(value).booleanValue();
			
			// user defined y scale max
			value = entry.getAttribute("defaultUserDefinedYScaleMax");
			defaultUserDefinedYScaleMax = Integer.valueOf(value);
			
			// show qv bars
			value = entry.getAttribute("defaultShowQvBars");
			defaultShowQvBars = Boolean.valueOf(value).booleanValue();
			
			// show qv values
			value = entry.getAttribute("defaultShowQvValues");
			defaultShowQvValues = Boolean.valueOf(value).booleanValue();
			
			// orientation landscape
			value = entry.getAttribute("defaultOrientaionLandscape");
			defaultOrientationLandscape = Boolean.valueOf(value).booleanValue();
		}
    }
    
    /**
     * Load trace settings.
     * 
     * @param theExtPoint the the ext point
     */
    private static void loadTraceSettings(IExtensionPoint theExtPoint) {
        
    	// Entries from every extension on this point are merged into one map, whichever plugin
    	// contributes them.
    	IExtension[] exts = theExtPoint.getExtensions();
    	
        for(int i=0;i<exts.length;i++) {
        	
        	IConfigurationElement[] elements = exts[i].getConfigurationElements();
        	
        	for(int j=0;j<elements.length;j++) {        	
        		IConfigurationElement  entry = elements[j];
        		PrintSettingsPageSelection model;
        		
        		// get id
        		String id = entry.getAttribute("id");
        		
            	// get name
            	String name = entry.getAttribute("name");
            	
            	// get selected
            	boolean isSelected = Boolean.valueOf(entry.getAttribute("isSelected")).booleanValue();
            	
                // is Trimmable
            	boolean isTrimmable = Boolean.valueOf(entry.getAttribute("isTrimmable")).booleanValue();
            	
            	// get Default Trim
            	boolean trimDefault = Boolean.valueOf(entry.getAttribute("trimDefault")).booleanValue();
            	
            	// create model object
            	model = new PrintSettingsPageSelection(isSelected, name, id);
            	model.setTrimmable(isTrimmable);
            	model.setTrimDefault(trimDefault);
            	
            	// put in map to we can sort them
            	StringBuffer sb = new StringBuffer();
            	// Example: a selected page named "Raw" is stored under "falseRaw".
            	sb.append(!isSelected).append(name);
            	// Two entries with the same selection flag and name share a key, so the later one
            	// replaces the earlier.
            	defaultTracePrintMap.put(sb.toString(), model);
        	}
        }
    }
    
    /**
     * Helper method to get extension point.
     * 
     * @param theExtensionPoint the the extension point
     * 
     * @return the extension point
     */
    private static IExtensionPoint getExtensionPoint(String theExtensionPoint) {
    	IExtensionRegistry registry = Platform.getExtensionRegistry();
    	
    	// Without a registry both points resolve to null and nothing is loaded.
    	if(registry == null) return null;
    	
    	IExtensionPoint extPoint = registry.getExtensionPoint(theExtensionPoint);
    	
    	return extPoint;
    }

	/**
	 * Gets the max panels per page choices.
	 * 
	 * @return the max panels per page choices
	 */
	public static int getDefaultMaxPanelsPerPageChoice() {
		
		// Each getter loads the extension data on first use.
		if(!isDataLoaded) loadSettings();
		
		return defaultMaxPanelsPerPageChoice;
	}
	
	/**
	 * Gets the panels per page.
	 * 
	 * @return the panels per page
	 */
	public static int getDefaultPanelsPerPage() {
		if(!isDataLoaded) loadSettings();
		
		return defaultPanelsPerPage;
	}
	
	/**
	 * Gets the points per panel.
	 * 
	 * @return the points per panel
	 */
	public static int getDefaultPointsPerPanel() {
		if(!isDataLoaded) loadSettings();
		
		return defaultPointsPerPanel;
	}
	
	/**
	 * Gets the user defined y scale max.
	 * 
	 * @return the user defined y scale max
	 */
	public static boolean getDefaultIsUserDefinedYScaleMax() {
		if(!isDataLoaded) loadSettings();
		
		return defaultIsUserDefinedYScaleMax;
	}
	
	/**
	 * Gets the y scale max.
	 * 
	 * @return the y scale max
	 */
	public static int getDefaultUserDefinedYScaleMax() {
		if(!isDataLoaded) loadSettings();
		
		return defaultUserDefinedYScaleMax;
	}
	
	/**
	 * Gets the show qv bars.
	 * 
	 * @return the show qv bars
	 */
	public static boolean getDefaultShowQvBars() {
		if(!isDataLoaded) loadSettings();
		
		return defaultShowQvBars;
	}
	
	/**
	 * Gets the show qv values.
	 * 
	 * @return the show qv values
	 */
	public static boolean getDefaultShowQvValues() {
		if(!isDataLoaded) loadSettings();
		
		return defaultShowQvValues;
	}
	
	/**
	 * Gets the orientation landscape.
	 * 
	 * @return the orientation landscape
	 */
	public static boolean getDefaultOrientationLandscape() {
		if(!isDataLoaded) loadSettings();
		
		return defaultOrientationLandscape;
	}
	
	/**
	 * Gets the trace print model info.
	 * 
	 * @return the trace print model info
	 */
	public static Map  getDefaultTracePrintMap() {
				
		if(!isDataLoaded) loadSettings();
		
		// The shared static map is returned directly, so any change a caller makes is seen by
		// every later lookup and model.
		return defaultTracePrintMap;
	}
	
	/**
	 * Gets the is trace selected.
	 * 
	 * @param theId the selections id
	 * 
	 * @return the is trace selected
	 */
	public static boolean getDefaultIsTracePrintSelected(String theId) {
		
		if(!isDataLoaded) loadSettings();
		
		// A linear scan in key order. The first match wins, and an unknown id gives false.
		Collection values = defaultTracePrintMap.values();
		PrintSettingsPageSelection page;
		
		for(Iterator iter = values.iterator(); iter.hasNext();) {
			page = (PrintSettingsPageSelection) iter.next();
			
			if(page.getInternalKey().equals(theId))
				return page.isSelected();
		}
		
		return false;
	}
	
	/**
	 * Gets the is trace trim selected.
	 * 
	 * @param theId the selections id
	 * 
	 * @return the is trace trim selected
	 */
	public static boolean getDefaultIsTraceTrimSelected(String theId) {
		
		if(!isDataLoaded) loadSettings();
		
		Collection values = defaultTracePrintMap.values();
		PrintSettingsPageSelection page;
		
		for(Iterator iter = values.iterator(); iter.hasNext();) {
			page = (PrintSettingsPageSelection) iter.next();
			
			if(page.getInternalKey().equals(theId))
				return page.isTrimDefault();
		}
		
		return false;
	}
}
