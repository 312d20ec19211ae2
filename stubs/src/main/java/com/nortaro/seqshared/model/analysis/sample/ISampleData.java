/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.model.analysis.sample;

import com.nortaro.seqshared.model.biology.NtSequence;

/**
 * The data of one sample file: its tags, its base calls with quality values and
 * clear range, its peak locations and its traces.
 * A tag is named by its 4 letters and its number ("PBAS1"); without a number the
 * first tag of that name is meant. A name that is not a tag of the file may be a
 * calculated tag.
 */
public interface ISampleData
{
	/**
	 * @return the edited base calls with their quality values and clear range, or null if not analyzed
	 */
	public ClearRangeNtSequence getSequence();

	/**
	 * @return the base calls of the base caller, or null if not analyzed
	 */
	public NtSequence getOriginalBasecalls();

	/**
	 * @return the scans of the edited base calls, or null if not analyzed
	 */
	public ElectropherogramSequenceMapping getEditedPeakLocations();

	/**
	 * @return the scans of the base caller's calls, or null if not analyzed
	 */
	public ElectropherogramSequenceMapping getOriginalPeakLocations();

	/**
	 * @return the raw traces, or null
	 */
	public ElectropherogramSet getRawElectropherogram();

	/**
	 * @return the analyzed traces, or null if not analyzed
	 */
	public ElectropherogramSet getAnalyzedElectropherogram();

	/**
	 * @return the value as the given class (String, Date, Integer, Double ...), or null if missing
	 */
	public <T> T getValue(String key, Class<T> valueClass);

	/**
	 * @return the value, or Integer.MIN_VALUE if missing
	 */
	public int getIntValue(String key);

	/**
	 * @return the values, or null if missing
	 */
	public int[] getIntValues(String key);

	public char[] getCharValues(String key);

	public double[] getDoubleValues(String key);

	public boolean hasValue(String key);

	public boolean putIntValue(String key, int value);

	public boolean putDoubleValue(String key, double value);

	public boolean putValue(String key, String value);

	public boolean isDataSourceOpened();

	/**
	 * Reads the data from the file unless it is read already and force is false.
	 */
	public void openDataSource(boolean force);

	public void closeDataSource();

	/**
	 * Drops all data read; it is read again when asked for.
	 */
	public void clear();

	public void releaseSampleData();

	/**
	 * Writes the edited sequence, quality values, peaks and clear range into the tags.
	 */
	public void commitToTags();

	/**
	 * Writes all tags into the file.
	 *
	 * @return false on failure; getException() then tells why
	 */
	public boolean writeDataTarget();

	public Throwable getException();

	public void closeDataTarget();
}
