package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.ReportSettings;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Report settings holding the order of the traces in the charts: by run name then capillary,
 * or by capillary then run name.
 */
public class SortOrderReportSettings extends ReportSettings
{
	/** The current sort order, read by ChartReportLineItem.compareTo. */
	public static boolean isSortByRunName = true;

	/** The default sort order. */
	private static final boolean DEFAULT_SORT_BY_RUN_NAME = true;

	/** The preference key used to store the sort order. */
	private static final String SORT_BY_RUN_NAME_KEY = "sortByRunName"; //$NON-NLS-1$

	/**
	 * Calls super.load first, then registers the default before reading, so an unset key reads as
	 * sort by run name.
	 */
	public void load(IPreferenceStore ps)
	{
		super.load(ps);
		ps.setDefault(SORT_BY_RUN_NAME_KEY, DEFAULT_SORT_BY_RUN_NAME);
		isSortByRunName = ps.getBoolean(SORT_BY_RUN_NAME_KEY);
	}

	public boolean isSortByRunName()
	{
		return isSortByRunName;
	}

	/**
	 * Writes the store only when the value changes. The flag is static, so every instance and
	 * every chart comparison sees the new order.
	 */
	public void setSortByRunName(boolean sortByRunName)
	{
		if (isSortByRunName != sortByRunName)
		{
			isSortByRunName = sortByRunName;
			getPreferenceStore().setValue(SORT_BY_RUN_NAME_KEY, sortByRunName);
		}
	}

	/**
	 * A change made through the store by anyone updates the shared flag and notifies listeners.
	 * The new value is parsed from its text, so a Boolean and a String both work.
	 */
	protected void handlePreferenceStoreChange(PropertyChangeEvent e)
	{
		if (e.getProperty().equals(SORT_BY_RUN_NAME_KEY))
		{
			isSortByRunName = Boolean.valueOf(String.valueOf(e.getNewValue())).booleanValue();
			notifyListeners();
		}
	}

	/**
	 * Resets the flag and the store but notifies no listeners itself.
	 */
	public void performDefaults()
	{
		isSortByRunName = DEFAULT_SORT_BY_RUN_NAME;
		getPreferenceStore().setValue(SORT_BY_RUN_NAME_KEY, DEFAULT_SORT_BY_RUN_NAME);
	}
}
