package com.nortaro.s3.core.tags;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Reads the values of a sample's columns by column name. One reader may serve all the
 * columns of a table: the sample is set before each value is read.
 */
public interface TagColumnValueReader
{
	public void setSampleHandle(ISampleHandle handle);

	/**
	 * Called when the sample's data changed.
	 */
	public void refresh();

	/**
	 * @return the value shown in the column, "" if the sample has none
	 */
	public String getColumnValue(String columnName);
}
