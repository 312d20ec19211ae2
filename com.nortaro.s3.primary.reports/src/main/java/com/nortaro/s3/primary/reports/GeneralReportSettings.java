package com.nortaro.s3.primary.reports;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * The general report settings that apply to all reports. This class has not settings that are specific to a
 * particular type of report.
 */
public class GeneralReportSettings extends SortOrderReportSettings {

	/** Signal type Signal intensity */
	public static int SIGNAL_INTENSITY = 0;

	/** Signal to noise ratio */
	public static int SIGNAL_TO_NOISE = 1;

	/** The current signal type. */
	private int signalType = SIGNAL_INTENSITY;

	/** The default signal type. */
	private static int DEFAULT_SIGNAL_TYPE = SIGNAL_INTENSITY;

	/** The preference key used to store the signal type. */
	private static String SIGNAL_TYPE_KEY = "dyeSignal"; //$NON-NLS-1$

	/**
	 * Load the settings from the preference store.
	 *
	 * @param ps
	 *            The preference store to load settings from.
	 */
	@Override public void load(IPreferenceStore ps) {
		super.load(ps);
		// The default is registered before reading, so a missing key reads as SIGNAL_INTENSITY
		// rather than 0 from the store.
		ps.setDefault(SIGNAL_TYPE_KEY, DEFAULT_SIGNAL_TYPE);
		signalType = ps.getInt(SIGNAL_TYPE_KEY);
	}

	/**
	 * Get the signal type.
	 *
	 * @return The signal type.
	 */
	public int getSignalType() {
		return signalType;
	}

	/**
	 * Set the signal type.
	 *
	 * @param signalType
	 *            The new signal type.
	 */
	public void setSignalType(int signalType) {
		// The store is written only when the value actually changes.
		if (this.signalType != signalType) {
			getPreferenceStore().setValue(SIGNAL_TYPE_KEY, signalType);
			this.signalType = signalType;
		}
	}

	@Override protected void handlePreferenceStoreChange(PropertyChangeEvent e) {
		super.handlePreferenceStoreChange(e);
		if (e.getProperty().equals(SIGNAL_TYPE_KEY)) {
			// Assumes the store reports the new value as an Integer; any other type throws
			// ClassCastException.
			signalType = (Integer) e.getNewValue();
			notifyListeners();
		}
	}

	@Override public void performDefaults() {
		super.performDefaults();
		// Only the store is reset here; the field follows through handlePreferenceStoreChange.
		getPreferenceStore().setValue(SIGNAL_TYPE_KEY, DEFAULT_SIGNAL_TYPE);
	}
}
