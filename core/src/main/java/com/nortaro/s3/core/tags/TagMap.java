package com.nortaro.s3.core.tags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The sample tags the program shows, each under the column name the tables, the
 * thumbnails and the annotation use for it. A tag is named as the sample data knows
 * it: an ABIF tag with its number ("SMPL1") or a calculated tag ("readLength").
 * <p>
 * getTags() and getCalculatedTags() return lists of {@link Tag}, the tags
 * CachedSampleData.loadData reads ahead into its cache.
 */
public class TagMap
{
	public static final int INT_TYPE = 0;
	public static final int DOUBLE_TYPE = 1;
	public static final int STRING_TYPE = 2;
	public static final int DATE_TYPE = 3;
	public static final int TIME_TYPE = 4;

	/**
	 * A tag name and the type of its value: 0 int, 1 double, 2 String, 3 date, 4 time of day
	 * (the last two are read as java.util.Date).
	 */
	public static class Tag
	{
		public String name;
		public int dataType;

		public Tag(String name, int dataType)
		{
			this.name = name;
			this.dataType = dataType;
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof Tag))
			{
				return false;
			}
			Tag other = (Tag)o;
			return this.name.equals(other.name) && this.dataType == other.dataType;
		}

		public int hashCode()
		{
			return this.name.hashCode() * 31 + this.dataType;
		}

		public String toString()
		{
			return this.name;
		}
	}

	/** column name -> Tag */
	private static LinkedHashMap columns = new LinkedHashMap();

	private static ArrayList calculatedTags = new ArrayList();

	static
	{
		addColumn("Trace Name", "SMPL1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Trace Comments", "CMNT1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Well ID", "TUBE1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Capillary", "LANE1", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Plate ID", "CTID1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Plate Name", "CTNM1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Run Name", "RunN1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Instrument Name", "MCHN1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Instrument Model", "MODL1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Data Collection Version", "SVER1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Dye Set", "DySN1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Mobility File", "PDMF1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Basecaller", "SPAC2", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Basecaller Version", "SVER2", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Basecalling Time", "BCTS1", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Base Spacing", "SPAC1", DOUBLE_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Analysis Start Scan", "ASPt1", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Analysis End Scan", "AEPt1", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Run Start Date", "RUND1", DATE_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Run Start Time", "RUNT1", TIME_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Run Stop Date", "RUND2", DATE_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Run Stop Time", "RUNT2", TIME_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Collection Start Date", "RUND3", DATE_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Collection Start Time", "RUNT3", TIME_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Collection Stop Date", "RUND4", DATE_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addColumn("Collection Stop Time", "RUNT4", TIME_TYPE); //$NON-NLS-1$ //$NON-NLS-2$

		// the tags PrimaryAnalysisTagFactory calculates
		addCalculatedColumn("Trace Score", "qualityScore", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addCalculatedColumn("Contiguous Read Length", "readLength", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addCalculatedColumn("QV20+", "q20q20", INT_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addCalculatedColumn("Signal Intensity", "signalIntensity", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addCalculatedColumn("Signal to Noise", "signalToNoise", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
		addCalculatedColumn("Noise", "noise", STRING_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private TagMap()
	{
	}

	private static void addColumn(String columnName, String tagName, int dataType)
	{
		columns.put(columnName, new Tag(tagName, dataType));
	}

	private static void addCalculatedColumn(String columnName, String tagName, int dataType)
	{
		addColumn(columnName, tagName, dataType);
		calculatedTags.add(columns.get(columnName));
	}

	/**
	 * @return the tag shown under the column name, or null if the name is not a tag column
	 */
	public static Tag getTag(String columnName)
	{
		return (Tag)columns.get(columnName);
	}

	/**
	 * @return a new list of all tags shown in columns (TagMap.Tag)
	 */
	public static ArrayList getTags()
	{
		ArrayList tags = new ArrayList();
		Iterator i = columns.values().iterator();
		while (i.hasNext())
		{
			tags.add(i.next());
		}
		return tags;
	}

	/**
	 * @return a new list of the calculated tags (TagMap.Tag)
	 */
	public static ArrayList getCalculatedTags()
	{
		return new ArrayList(calculatedTags);
	}
}
