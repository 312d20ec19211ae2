package com.nortaro.s3.primary.reports.model;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Holds the print-format flag and the preference store given to load, and notifies settings
 * listeners. Subclasses react to store changes by overriding handlePreferenceStoreChange.
 */
public class ReportSettings implements IReportSettings {

	private boolean formatForPrinting = false;
	private IPreferenceStore preferenceStore = null;
	private HashSet listeners = new HashSet(1);

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.reports.model.IReportSettings#isFormatForPrinting()
	 */
	public boolean isFormatForPrinting() {
		return formatForPrinting;
	}
	
	
	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.reports.model.IReportSettings#setFormatForPrinting(boolean)
	 */
	public void setFormatForPrinting(boolean formatForPrinting) {
		this.formatForPrinting = formatForPrinting;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.s3.primary.reports.model.IReportSettings#load(org.eclipse.jface.preference.IPreferenceStore)
	 */
	public void load(IPreferenceStore ps) {
		// Kept so subclasses can read their values through getPreferenceStore; null until load is
		// called.
		preferenceStore = ps;
		
		// listen for changes in the settings, and delegate them.
		ps.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				handlePreferenceStoreChange(e);
			}
		});
	}
	
	/**
	 * Default handler for settings changed, do nothing.
	 * @param e
	 */
	protected void handlePreferenceStoreChange(PropertyChangeEvent e){
		
	}
	
	/**
	 * Gets the preference store.
	 * @return
	 */
	protected IPreferenceStore getPreferenceStore(){
		return preferenceStore;
	}
	
	
	/**
	 * Adds a listener for changes to this report settings.
	 * @param listener
	 */
	public void addSettingsListener(IReportSettingsListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove settings listener.
	 * @param listener
	 */
	public void removeSettingsListener(IReportSettingsListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Notify all listeners that change has occurred.
	 */
	protected void notifyListeners(){
		// HashSet gives no call order and holds each listener once. settingsChanged must not add
		// or remove listeners, or the iterator throws ConcurrentModificationException.
		for(Iterator i = listeners.iterator();i.hasNext();){
			IReportSettingsListener listener = (IReportSettingsListener) i.next();
			listener.settingsChanged();
		}
	}
}
