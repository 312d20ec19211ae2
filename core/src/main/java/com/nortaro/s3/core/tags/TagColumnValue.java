package com.nortaro.s3.core.tags;

import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads a sample's column values. The column names known are those of TagMap and
 * "Trace File Name", "File Path" and "Average Raw Signal Intensity".
 */
public class TagColumnValue implements TagColumnValueReader
{
	public static final String TRACE_FILE_NAME = "Trace File Name"; //$NON-NLS-1$
	public static final String FILE_PATH = "File Path"; //$NON-NLS-1$
	public static final String AVERAGE_RAW_SIGNAL_INTENSITY = "Average Raw Signal Intensity"; //$NON-NLS-1$

	private ISampleHandle handle;

	public TagColumnValue()
	{
	}

	public void setSampleHandle(ISampleHandle handle)
	{
		this.handle = handle;
	}

	public void refresh()
	{
		// nothing kept here: the values are read from the sample's data each time
	}

	/**
	 * @return the value as shown, "" if the sample has none
	 */
	public String getColumnValue(String columnName)
	{
		Object value = getTrueTagValueByColumnName(columnName);
		if (value instanceof Integer)
		{
			int i = ((Integer)value).intValue();
			return i == Integer.MIN_VALUE ? "" : Integer.toString(i); //$NON-NLS-1$
		}
		if (value instanceof Double)
		{
			double d = ((Double)value).doubleValue();
			return Double.isNaN(d) ? "" : new DecimalFormat("0.00").format(d); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (String)value;
	}

	/**
	 * @return the value for sorting, never null: an Integer (Integer.MIN_VALUE if missing),
	 * a Double (NaN if missing) or a String ("" if missing; dates as yyyy-MM-dd, times as HH:mm:ss)
	 */
	public Object getTrueTagValueByColumnName(String columnName)
	{
		if (TRACE_FILE_NAME.equals(columnName))
		{
			return this.handle.getName();
		}
		if (FILE_PATH.equals(columnName))
		{
			return this.handle.getLocation();
		}
		ISampleData data = this.handle.getSampleData();
		if (AVERAGE_RAW_SIGNAL_INTENSITY.equals(columnName))
		{
			return new Integer(getAverageRawSignalIntensity(data));
		}
		TagMap.Tag tag = TagMap.getTag(columnName);
		if (tag == null)
		{
			return ""; //$NON-NLS-1$
		}
		switch (tag.dataType)
		{
			case TagMap.INT_TYPE:
				return new Integer(data.getIntValue(tag.name));
			case TagMap.DOUBLE_TYPE:
				Double d = data.getValue(tag.name, Double.class);
				return d == null ? new Double(Double.NaN) : d;
			case TagMap.DATE_TYPE:
				return format(data.getValue(tag.name, Date.class), "yyyy-MM-dd"); //$NON-NLS-1$
			case TagMap.TIME_TYPE:
				return format(data.getValue(tag.name, Date.class), "HH:mm:ss"); //$NON-NLS-1$
			default:
				String s = data.getValue(tag.name, String.class);
				return s == null ? "" : s.trim(); //$NON-NLS-1$
		}
	}

	private static String format(Date date, String pattern)
	{
		return date == null ? "" : new SimpleDateFormat(pattern).format(date); //$NON-NLS-1$
	}

	/**
	 * @return the root mean square of the signal of the four dyes (S/N%1), or Integer.MIN_VALUE
	 */
	private static int getAverageRawSignalIntensity(ISampleData data)
	{
		int[] sn = data.getIntValues("S/N%1"); //$NON-NLS-1$
		if (sn == null || sn.length == 0)
		{
			return Integer.MIN_VALUE;
		}
		double sumOfSquares = 0;
		for (int i = 0; i < sn.length; i++)
		{
			sumOfSquares += (double)sn[i] * sn[i];
		}
		return (int)Math.round(Math.sqrt(sumOfSquares / sn.length));
	}

	/**
	 * @return the instrument model (MODL1, e.g. "3730" or "310"), "" if missing
	 */
	public static String getInstrumentModel(ISampleData data)
	{
		String model = data.getValue("MODL1", String.class); //$NON-NLS-1$
		return model == null ? "" : model.trim(); //$NON-NLS-1$
	}

	/**
	 * @return a copy of the electrophoresis voltage recorded during the run (DATA5), empty if missing
	 */
	public static int[] getRunTimeEPTVoltage(ISampleData data)
	{
		int[] voltage = data.getIntValues("DATA5"); //$NON-NLS-1$
		return voltage == null ? new int[0] : (int[])voltage.clone();
	}
}
