/*
 * Caches SWT colors by RGB in one map that every instance shares, so equal RGB values yield the
 * same Color object. Preference lookups go either through a JFace store or through
 * TraceViewPreferenceHelper, and both paths end in getColor(RGB). dispose releases every cached
 * color for all instances at once.
 */
package com.nortaro.s3.primary.ui.model.renderer;

import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorProvider {
	
	protected Display display;
	protected IPreferenceStore prefStore;
	/**
	 * Static and keyed by RGB, whose equality compares components. Entries are never removed, only
	 * replaced when found disposed.
	 */
	private static Hashtable colorRepository = new Hashtable();
	
	public ColorProvider() {
		
	}
	
	public ColorProvider(Display theDisplay, IPreferenceStore theStore) {
		setDisplay(theDisplay);
		setPrefStore(theStore);
	}
	protected Color getColor(IPreferenceStore theStore, String theKey) {
		RGB rgb = PreferenceConverter.getColor(theStore, theKey);
		return getColor(rgb);
	}	
	
	protected Color getColor(String theKey) {
		RGB rgb = TraceViewPreferenceHelper.getRGB(theKey);
		return getColor(rgb);
	}	
	
	/**
	 * Returns null for a null RGB. A missing or disposed entry is rebuilt on this instance's
	 * display, so colors released by dispose come back on the next request.
	 */
	public Color getColor(RGB theRGB) {
		if (theRGB == null) return null;
    	Color color = (Color) colorRepository.get(theRGB);
    	if (color==null || color.isDisposed()) {
    		color = new Color(display, theRGB);
    		colorRepository.put(theRGB, color);
    	} 
    	return color;
	}

	/**
	 * @return Returns the display.
	 */
	protected Display getDisplay() {
		return display;
	}

	/**
	 * @param theDisplay The display to set.
	 */
	protected void setDisplay(Display theDisplay) {
		this.display = theDisplay;
	}

	/**
	 * @return Returns the prefStore.
	 */
	protected IPreferenceStore getPrefStore() {
		return prefStore;
	}

	/**
	 * @param thePrefStore The prefStore to set.
	 */
	protected void setPrefStore(IPreferenceStore thePrefStore) {
		this.prefStore = thePrefStore;
	}	
	
	/**
	 * Disposes the colors but keeps the map entries, and later getColor calls see isDisposed and
	 * recreate them.
	 */
	public void dispose() {
		System.out.println("ENTER ColorProvider.dispose()");
		Collection c = colorRepository.values();
		if (c.isEmpty()) return;
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			Color aColor = (Color) iter.next();
			if (!aColor.isDisposed()) {
				aColor.dispose();
			}
		}
	}

}
