package com.nortaro.s3.core.tags;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;

/**
 * Writes the value a user typed into a table cell back into the sample.
 */
public interface ISampleColumnWriter
{
	/**
	 * The sample that write, hasValue and getValue act on; set it before calling them.
	 */
	public void setSampleHandle(ISampleHandle handle);

	/**
	 * @param key the tag the column shows
	 * @param value the new value as typed
	 */
	public void write(String key, String value) throws IOException;

	public boolean hasValue(String key);

	public String getValue(String key);
}
