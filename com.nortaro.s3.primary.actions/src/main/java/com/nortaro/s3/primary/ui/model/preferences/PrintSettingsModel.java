package com.nortaro.s3.primary.ui.model.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Class PrintSettingsModel.
 */
public class PrintSettingsModel {
    
    // panels per page
    private int[] panelsPerPageChoices;
    private int   panelsPerPage;
    private int   pointsPerPanel;
    
    // y scale limit
    private boolean isUserDefinedYScaleMax;
    private int     yScaleMax;
    
    // qv values
    private boolean isShowQvBars;
    private boolean isShowQvValues;
    
    // orientation preference
    private boolean isOrientationLandscape;
    
    // include pages
    private List includedPages;
    
    public PrintSettingsModel() {
    	// Same as passing true: the loader's defaults are applied.
    	this(true);
    }
    
    /**
     * Instantiates a new print settings model.
     * 
     * @param useDefaults flag wether or not to set the defaults
     */
    public PrintSettingsModel(boolean useDefaults) {
    	// init runs first, then the defaults, then the hook, so an override of doOptionalInit sees
    	// the defaults already applied. These overridable methods run during construction, before
    	// any subclass field initializers.
    	init();    	
        setDefaults(useDefaults);
        doOptionalInit(useDefaults);
    }
    
    /**
     * Inits the.
     */
    protected void init() {
    	// The loader's maximum becomes the choice list; for example, 6 gives {1, 2, 3, 4, 5, 6}.
    	// This runs whether or not defaults are used.
    	setPanelsPerPageChoices(PrintSettingsDefaultLoader.getDefaultMaxPanelsPerPageChoice());
    	// Included pages are filled from the loader even when useDefaults is false.
    	setIncludedPages();
    }
    
    /**
     * Sets the defaults.
     * 
     * @param useDefaults the use defaults
     */
    protected void setDefaults(boolean useDefaults) {
    	// When false, the settings keep their Java initial values (0 and false) until set.
    	if(!useDefaults) return;
    	
    	setPanelsPerPage(PrintSettingsDefaultLoader.getDefaultPanelsPerPage());
        setPointsPerPanel(PrintSettingsDefaultLoader.getDefaultPointsPerPanel());
        setUserDefinedYScaleMax(PrintSettingsDefaultLoader.getDefaultIsUserDefinedYScaleMax());
        setYScaleMax(PrintSettingsDefaultLoader.getDefaultUserDefinedYScaleMax());
        setShowQvBars(PrintSettingsDefaultLoader.getDefaultShowQvBars());
        setShowQvValues(PrintSettingsDefaultLoader.getDefaultShowQvValues());
        setOrientationLandscape(PrintSettingsDefaultLoader.getDefaultOrientationLandscape());
    }
    
    /**
     * Do optional init.
     * 
     * @param useDefaults the use defaults
     */
    public void doOptionalInit(boolean useDefaults) {
    	// do nothing
    }
    
    /**
     * Gets the included pages.
     * 
     * @return the included pages
     */
    public List getIncludedPages() {
    	// Created on demand, so this never returns null.
    	if(includedPages == null) 
    		includedPages = new ArrayList();
    	
    	return includedPages;
    }
    
    /**
     * Sets the included pages from the default trace print settings.
     */
    protected void setIncludedPages() {
    	Map pages = PrintSettingsDefaultLoader.getDefaultTracePrintMap();
    	PrintSettingsPageSelection page;
    	Collection values = pages.values();
    	
    	// The loader's own objects are added, not copies. Selecting or trimming a page through
    	// this model therefore changes the shared default that later models and the loader's
    	// lookups see.
    	for(Iterator iter = values.iterator(); iter.hasNext();) {
    		page = (PrintSettingsPageSelection) iter.next();
            
            // The order follows the map's keys: selected pages first, then by name within each
            // group.
            getIncludedPages().add(page);
    	}
    }
    
    /**
     * Adds the included pages.
     * 
     * @param theSelection the the selection
     */
    public void addIncludedPages(PrintSettingsPageSelection theSelection) {
    	// Null is ignored; the same selection may be added more than once.
    	if(theSelection != null)
    		getIncludedPages().add(theSelection);
    }
    
    /**
     * Gets the included page with the given key.
     * 
     * @param theKey the internal key
     * 
     * @return the included page, or null if none matches
     */
    public PrintSettingsPageSelection getIncludedPage(String theKey) {
    	
    	PrintSettingsPageSelection item;
    	
    	// Calling getIncludedPages in the condition creates the list before includedPages is read
    	// directly. The first match wins, and no match returns null.
    	for(int i=0;i<getIncludedPages().size();i++) {
    		item = (PrintSettingsPageSelection) includedPages.get(i);
    		
    		if(item.getInternalKey().equals(theKey)) 
    			return item;
    	}
    	
    	return null;
    }
    
    /**
     * Sets the included pages.
     * 
     * @param theIncludedPages the included pages
     */
    public void setIncludedPages(List theIncludedPages) {
    	// The caller's list is kept as given. A null list is replaced by a new empty one on the
    	// next getIncludedPages call.
    	includedPages = theIncludedPages;
    }
    
    /**
     * Sets the included page selected.
     * 
     * @param theIndex the index
     * @param isSelected the is selected
     */
    public void setIncludedPageSelected(int theIndex, boolean isSelected) {
    	// A null list, or an index at or beyond its size, is ignored.
    	if(includedPages != null && includedPages.size() > theIndex)
    		((PrintSettingsPageSelection)includedPages.get(theIndex)).setSelected(isSelected);
    }
    
    /**
     * Sets the included page trim selected.
     * 
     * @param theIndex the index
     * @param isSelected the is selected
     */
    public void setIncludedPageTrimSelected(int theIndex, boolean isSelected) {
    	// The same bounds rule applies as for selection.
    	if(includedPages != null && includedPages.size() > theIndex)
    		((PrintSettingsPageSelection)includedPages.get(theIndex)).setTrimSelected(isSelected);
    }
    
    /**
     * Checks if is orientation landscape.
     * 
     * @return true, if is orientation landscape
     */
    public boolean isOrientationLandscape() {
		return isOrientationLandscape;
	}
	
	/**
	 * Sets the orientation landscape.
	 * 
	 * @param isOrientationLandscape the is orientation landscape
	 */
	public void setOrientationLandscape(boolean isOrientationLandscape) {
		this.isOrientationLandscape = isOrientationLandscape;
	}
	
	/**
	 * Checks if is show qv bars.
	 * 
	 * @return true, if is show qv bars
	 */
	public boolean isShowQvBars() {
		return isShowQvBars;
	}
	
	/**
	 * Sets the show qv bars.
	 * 
	 * @param isShowQvBars the is show qv bars
	 */
	public void setShowQvBars(boolean isShowQvBars) {
		this.isShowQvBars = isShowQvBars;
	}
	
	/**
	 * Checks if is show qv values.
	 * 
	 * @return true, if is show qv values
	 */
	public boolean isShowQvValues() {
		return isShowQvValues;
	}
	
	/**
	 * Sets the show qv values.
	 * 
	 * @param isShowQvValues the is show qv values
	 */
	public void setShowQvValues(boolean isShowQvValues) {
		this.isShowQvValues = isShowQvValues;
	}
	
	/**
	 * Gets the panels per page.
	 * 
	 * @return the panels per page
	 */
	public int getPanelsPerPage() {
		return panelsPerPage;
	}
	
	/**
	 * Sets the panels per page.
	 * 
	 * @param thePanelsPerPage the panels per page
	 */
	public void setPanelsPerPage(int thePanelsPerPage) {
		panelsPerPage = thePanelsPerPage;
	}
	
	/**
	 * Gets the points per panel.
	 * 
	 * @return the points per panel
	 */
	public int getPointsPerPanel() {
		return pointsPerPanel;
	}
	
	/**
	 * Sets the points per panel.
	 * 
	 * @param thePointsPerPanel the points per panel
	 */
	public void setPointsPerPanel(int thePointsPerPanel) {
		pointsPerPanel = thePointsPerPanel;
	}
	
	/**
	 * Checks if is user defined y scale max.
	 * 
	 * @return true, if is user defined y scale max
	 */
	public boolean isUserDefinedYScaleMax() {
		return isUserDefinedYScaleMax;
	}
	
	/**
	 * Sets the user defined y scale max.
	 * 
	 * @param isUserDefinedYScaleMax the is user defined y scale max
	 */
	public void setUserDefinedYScaleMax(boolean isUserDefinedYScaleMax) {
		this.isUserDefinedYScaleMax = isUserDefinedYScaleMax;
	}
	
	/**
	 * Gets the y scale max.
	 * 
	 * @return the y scale max
	 */
	public int getYScaleMax() {
		return yScaleMax;
	}
	
	/**
	 * Sets the y scale max.
	 * 
	 * @param theScaleMax the y scale max
	 */
	public void setYScaleMax(int theScaleMax) {
		yScaleMax = theScaleMax;
	}
	
	/**
	 * Gets the panels per page choices.
	 * 
	 * @return the panels per page choices
	 */
	public int[] getPanelsPerPageChoices() {
		// The internal array is returned, so changes made by a caller alter the model's choices.
		return panelsPerPageChoices;
	}
	
    /**
     * Sets the max panels per page.
     * 
     * @param theMax the max
     */
	public void setPanelsPerPageChoices(int theMax) {
    	// Zero or a negative maximum gives an empty choice list.
    	if(theMax <= 0) {
    		panelsPerPageChoices = new int[0];
    		return;
    	}
    	
    	// Choices run from 1 to theMax; for example, 4 gives {1, 2, 3, 4}.
    	panelsPerPageChoices = new int[theMax];
    	
    	for(int i=0;i<theMax;i++) {
    		panelsPerPageChoices[i] = i + 1;
    	}
    }
}
