/*
 * Wraps one sample handle with observable selected and opened flags and a map of tag values, one
 * for each sort column, looked up when the entry is built. Observers are told only when a flag
 * actually changes. initDataModel rebuilds the map, and ThumbnailModel's comparators read it
 * through getValueOfColumn, keyed by the shared static SORT_COL_NAME.
 */
package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Observable wrapper around a sample handle that keeps its selection and opened state
 * together with the tag values of the sort columns.
 */
public class ThumbnailEntry extends Observable {
	private ISampleHandle handle;
	private boolean selected = false;
	private boolean opened = false;
	
	/**
	 * Static and public, so every entry shares one value; ThumbnailModel.sort reassigns it before
	 * sorting, and both comparators read it.
	 */
	public static String SORT_COL_NAME = "Trace File Name";
	protected static String SIGNAL_INTENSITY_VALUE_KEY = "Signal Intensity Value";
	
    private HashMap tagValueMap;
	
	public ThumbnailEntry(ISampleHandle handle) {
		this(handle, new ArrayList());
	}

	/**
     * Constructor for ThumbnailEntry.
     * 
     */
    public ThumbnailEntry(ISampleHandle handle, ArrayList sortColNames) {
    	super();
		this.handle = handle;
		initDataModel(sortColNames);
    }
    
    /**
     * Builds a new map each call, so a column left out of sortColNames loses its value; with an
     * empty list, getValueOfColumn returns null for any name.
     */
    protected void initDataModel(ArrayList sortColNames) {
        String colName;
        Object value;
        TagColumnValue tagCol = new TagColumnValue();
        tagCol.setSampleHandle(handle);
        tagValueMap = new HashMap();
        
        for (int i=0; i<sortColNames.size(); i++) {
            colName = sortColNames.get(i).toString();
            // This column gets two values: the computed RMS under the signal intensity key, which
            // the comparators use, and the tag value under its own name.
            if (colName.equals("Average Raw Signal Intensity")) {
                value = calculateSignalIntensity();
                tagValueMap.put(ThumbnailEntry.SIGNAL_INTENSITY_VALUE_KEY, value);
            }
            
            value = tagCol.getTrueTagValueByColumnName(colName);
            tagValueMap.put(colName, value);
        }
    }
    
    /**
     * Root mean square of the S/N% values, with FWO_ used only to check the length. For values 3
     * and 4 the sum of squares is 25, the mean is 12.5 and the result rounds to 4. Missing arrays
     * or unequal lengths give 0, and so do empty arrays, since Math.round of NaN is 0.
     */
    private Integer calculateSignalIntensity() {
        int[] sn = handle.getSampleData().getIntValues("S/N%"); //$NON-NLS-1$
        char[] fwo = handle.getSampleData().getCharValues("FWO_");//$NON-NLS-1$

        // check data consistency
        if (fwo == null || sn == null || fwo.length != sn.length) { return new Integer(0); }

        int sumOfSquare = 0;
        for (int i = 0; i < fwo.length; i++) {
            sumOfSquare += sn[i] * sn[i];
        }

        // rms formula: Root-mean-square
        double mean = ((double) sumOfSquare) / fwo.length;
        return new Integer((int) Math.round(Math.sqrt(mean)));
    }
    
	public ISampleHandle getHandle() {
		return handle;
	}
	
	/**
	 * Method getName.
	 * @return String
	 */
	public String getName() {
		return handle.getName();
	}
    
	/**
	 * Method isSelected.
	 * @return boolean
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Method setSelected.
	 * @param selected boolean
	 */
	public void setSelected(boolean selected) {
		// Returning early when nothing changes means that repeated calls, such as unselecting
		// entries that are already unselected, do not notify observers.
		if (this.selected == selected)
			return;
		this.selected = selected;
		setChanged();
		notifyObservers();
	}
	
	public String toString() {
		return getName();
	}

	/**
	 * Method isOpened.
	 * @return boolean
	 */
	public boolean isOpened() {
		return opened;
	}
	
	public void setOpened(boolean opened) {
		if (this.opened == opened)
			return;
		this.opened = opened;
		setChanged();
		notifyObservers();
	}
	
	public Object getValueOfColumn(String colName) {
	    return tagValueMap.get(colName);
	} 

}
