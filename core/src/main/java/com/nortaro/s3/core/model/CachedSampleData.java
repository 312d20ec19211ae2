package com.nortaro.s3.core.model;

import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.seqshared.io.abif.tags.TagDirectory;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.analysis.sample.ICalculatedTag;
import com.nortaro.seqshared.model.analysis.sample.ICalculatedTagFactory;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.core.primitives.Interval;
import com.nortaro.seqshared.model.core.primitives.Range;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The data of a sample read from the ABIF tags of its file, with the calculated tags
 * of a factory.
 * The whole file is read into memory when the data source is opened; edits of the
 * sequence, the quality values, the peaks and the clear range live in memory until
 * commitToTags() puts them into the tags and writeDataTarget() writes the file.
 * The edited calls are kept in PBAS1/PLOC1/PCON1, the base caller's in PBAS2/PLOC2/PCON2;
 * the clear range, when it is not the whole sequence, in CLRG1 (start, length).
 */
public class CachedSampleData implements ISampleData
{
	private static final String NUM_ANALYZED_SCANS = "numAnalyzedScans"; //$NON-NLS-1$
	private static final String MODEL = "model"; //$NON-NLS-1$
	private static final String CLEAR_RANGE_TAG = "CLRG1"; //$NON-NLS-1$
	private static final String DEFAULT_DYE_ORDER = "GATC"; //$NON-NLS-1$

	private String location;
	private ICalculatedTagFactory tagFactory;
	private boolean dirty;
	private Throwable exception;

	// null while the data is not read
	private TagDirectory directory;
	// the number of the PBAS/PLOC/PCON tags the edited sequence was read from
	private int sequenceNumber;
	private ClearRangeNtSequence sequence;
	private NtSequence originalBasecalls;
	private ElectropherogramSequenceMapping editedPeaks;
	private ElectropherogramSequenceMapping originalPeaks;
	private ElectropherogramSet rawTraces;
	private ElectropherogramSet analyzedTraces;
	private HashMap calculatedValues = new HashMap();

	/**
	 * Reads the sample file.
	 *
	 * @throws IOException if the file cannot be read as an ABIF sample
	 */
	public CachedSampleData(String location, ICalculatedTagFactory tagFactory) throws IOException
	{
		this.location = location;
		this.tagFactory = tagFactory;
		load();
	}

	/**
	 * Sets the file the data is read from and written to.
	 */
	public synchronized void setLocation(String location)
	{
		this.location = location;
	}

	/**
	 * Marks the data as to be written by writeDataTarget().
	 */
	public synchronized void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * Computes the calculated tags among the given tags (tag names or TagMap.Tag)
	 * that are not cached yet, or all of them if force is true.
	 */
	public synchronized void loadData(ArrayList tags, boolean force)
	{
		ensureLoaded();
		for (int i = 0; i < tags.size(); i++)
		{
			Object tag = tags.get(i);
			String name = tag instanceof TagMap.Tag ? ((TagMap.Tag) tag).name : String.valueOf(tag);
			if (tagFactory.hasValue(name) && (force || !calculatedValues.containsKey(name)))
			{
				calculatedValues.remove(name);
				calculate(name);
			}
		}
	}

	private void load() throws IOException
	{
		TagDirectory dir = new TagDirectory(location);
		sequence = null;
		originalBasecalls = null;
		editedPeaks = null;
		originalPeaks = null;
		sequenceNumber = dir.getTag("PBAS1") != null ? 1 : 2; //$NON-NLS-1$
		if (dir.getTag("PBAS" + sequenceNumber) != null) //$NON-NLS-1$
		{
			NtSequence calls = readSequence(dir, sequenceNumber);
			sequence = new ClearRangeNtSequence(calls, readClearRange(dir, calls.size()));
			editedPeaks = readPeaks(dir, sequenceNumber);
			int original = dir.getTag("PBAS2") != null ? 2 : 1; //$NON-NLS-1$
			originalBasecalls = readSequence(dir, original);
			originalPeaks = readPeaks(dir, original);
		}
		rawTraces = readTraces(dir, 1);
		analyzedTraces = readTraces(dir, 9);
		calculatedValues.clear();
		directory = dir;
	}

	private static NtSequence readSequence(TagDirectory dir, int number) throws IOException
	{
		char[] calls = dir.getTag("PBAS" + number).getCharValues(); //$NON-NLS-1$
		TagDirectory.Tag pcon = dir.getTag("PCON" + number); //$NON-NLS-1$
		int[] qvs = pcon == null ? null : pcon.getIntValues();
		short[] cvs = new short[calls.length];
		boolean hasQvs = qvs != null && qvs.length == calls.length;
		for (int i = 0; hasQvs && i < cvs.length; i++)
			cvs[i] = (short) qvs[i];
		try
		{
			return new NtSequence(new String(calls), cvs, hasQvs ? cvs.length : 0);
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}

	private static Interval readClearRange(TagDirectory dir, int size)
	{
		TagDirectory.Tag tag = dir.getTag(CLEAR_RANGE_TAG);
		int[] range = tag == null ? null : tag.getIntValues();
		if (range != null && range.length == 2 && range[0] >= 0 && range[1] >= 0 && range[0] + range[1] <= size)
			return new Interval(range[0], range[1]);
		return new Interval(0, size);
	}

	private static ElectropherogramSequenceMapping readPeaks(TagDirectory dir, int number)
	{
		TagDirectory.Tag ploc = dir.getTag("PLOC" + number); //$NON-NLS-1$
		if (ploc == null)
			ploc = dir.getTag("PLOC" + (3 - number)); //$NON-NLS-1$
		return new ElectropherogramSequenceMapping(ploc == null ? new int[0] : ploc.getIntValues());
	}

	/**
	 * @return the four traces DATA&lt;first&gt; to DATA&lt;first+3&gt; in the dye order of FWO_1, or null
	 */
	private static ElectropherogramSet readTraces(TagDirectory dir, int first)
	{
		if (dir.getTag("DATA" + first) == null) //$NON-NLS-1$
			return null;
		TagDirectory.Tag fwoTag = dir.getTag("FWO_1"); //$NON-NLS-1$
		char[] fwo = fwoTag == null ? DEFAULT_DYE_ORDER.toCharArray() : fwoTag.getCharValues();
		ElectropherogramSet set = new ElectropherogramSet();
		for (int i = 0; i < 4 && i < fwo.length; i++)
		{
			TagDirectory.Tag data = dir.getTag("DATA" + (first + i)); //$NON-NLS-1$
			if (data != null)
				set.add(new Electropherogram(data.getIntValues(), fwo[i]));
		}
		return set;
	}

	private void ensureLoaded()
	{
		if (directory == null)
			openDataSource(false);
	}

	/**
	 * @return the file tag, the derived or calculated value of the key, or null
	 */
	private Object find(String key)
	{
		ensureLoaded();
		if (directory == null)
			return null;
		TagDirectory.Tag tag = directory.getTag(key);
		if (tag != null)
			return tag;
		if (NUM_ANALYZED_SCANS.equals(key))
			return analyzedTraces == null ? null : Integer.valueOf(((Electropherogram) analyzedTraces.electropherograms().iterator().next()).getSize());
		if (MODEL.equals(key))
			return directory.getTag("MODL1"); //$NON-NLS-1$
		if (calculatedValues.containsKey(key))
			return calculatedValues.get(key);
		if (tagFactory.hasValue(key))
			return calculate(key);
		return null;
	}

	private Object calculate(String key)
	{
		ICalculatedTag tag = tagFactory.getTag(key);
		Object value = tag.getValue(this);
		if (tag.shouldCache())
			calculatedValues.put(key, value);
		return value;
	}

	public synchronized ClearRangeNtSequence getSequence()
	{
		ensureLoaded();
		return sequence;
	}

	public synchronized NtSequence getOriginalBasecalls()
	{
		ensureLoaded();
		return originalBasecalls;
	}

	public synchronized ElectropherogramSequenceMapping getEditedPeakLocations()
	{
		ensureLoaded();
		return editedPeaks;
	}

	public synchronized ElectropherogramSequenceMapping getOriginalPeakLocations()
	{
		ensureLoaded();
		return originalPeaks;
	}

	public synchronized ElectropherogramSet getRawElectropherogram()
	{
		ensureLoaded();
		return copy(rawTraces);
	}

	public synchronized ElectropherogramSet getAnalyzedElectropherogram()
	{
		ensureLoaded();
		return copy(analyzedTraces);
	}

	/**
	 * @return a new set of the same traces: callers (the thumbnail plots) clear the set they get
	 * once they have read it
	 */
	private static ElectropherogramSet copy(ElectropherogramSet traces)
	{
		if (traces == null)
			return null;
		ElectropherogramSet copy = new ElectropherogramSet();
		Iterator i = traces.electropherograms().iterator();
		while (i.hasNext())
			copy.add((Electropherogram) i.next());
		return copy;
	}

	public synchronized <T> T getValue(String key, Class<T> valueClass)
	{
		Object value = find(key);
		if (value instanceof TagDirectory.Tag)
		{
			TagDirectory.Tag tag = (TagDirectory.Tag) value;
			if (valueClass == Date.class)
				value = tag.getDateValue();
			else if (valueClass == Integer.class || valueClass == Double.class)
			{
				double[] values = tag.getDoubleValues();
				value = values == null || values.length == 0 ? null
					: valueClass == Integer.class ? (Object) Integer.valueOf((int) Math.round(values[0])) : (Object) Double.valueOf(values[0]);
			}
			else
				value = tag.getStringValue();
		}
		else if (value != null && valueClass == String.class)
			value = value.toString();
		return valueClass.isInstance(value) ? valueClass.cast(value) : null;
	}

	public synchronized int getIntValue(String key)
	{
		Object value = find(key);
		if (value instanceof TagDirectory.Tag)
		{
			int[] values = ((TagDirectory.Tag) value).getIntValues();
			return values == null || values.length == 0 ? Integer.MIN_VALUE : values[0];
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.MIN_VALUE;
	}

	public synchronized int[] getIntValues(String key)
	{
		Object value = find(key);
		if (value instanceof TagDirectory.Tag)
			return ((TagDirectory.Tag) value).getIntValues();
		return value instanceof Number ? new int[] { ((Number) value).intValue() } : null;
	}

	public synchronized char[] getCharValues(String key)
	{
		Object value = find(key);
		if (value instanceof TagDirectory.Tag)
			return ((TagDirectory.Tag) value).getCharValues();
		return value == null ? null : value.toString().toCharArray();
	}

	public synchronized double[] getDoubleValues(String key)
	{
		Object value = find(key);
		if (value instanceof TagDirectory.Tag)
			return ((TagDirectory.Tag) value).getDoubleValues();
		return value instanceof Number ? new double[] { ((Number) value).doubleValue() } : null;
	}

	public synchronized boolean hasValue(String key)
	{
		ensureLoaded();
		if (directory == null)
			return false;
		return directory.getTag(key) != null || tagFactory.hasValue(key)
			|| NUM_ANALYZED_SCANS.equals(key) && analyzedTraces != null
			|| MODEL.equals(key) && directory.getTag("MODL1") != null; //$NON-NLS-1$
	}

	/**
	 * @return the file tag of that name to put a value in, added if missing; null if the key is no tag name
	 */
	private TagDirectory.Tag tagToPut(String key)
	{
		ensureLoaded();
		if (directory == null || TagDirectory.getTagByName(key) == null)
			return null;
		dirty = true;
		calculatedValues.clear();
		return directory.getOrAddTag(key);
	}

	public synchronized boolean putIntValue(String key, int value)
	{
		TagDirectory.Tag tag = tagToPut(key);
		if (tag == null)
			return false;
		short type = tag.getElementType();
		if (type != TagDirectory.BYTE && type != TagDirectory.WORD && type != TagDirectory.SHORT)
			type = TagDirectory.LONG;
		tag.setIntValues(new int[] { value }, type);
		return true;
	}

	public synchronized boolean putDoubleValue(String key, double value)
	{
		TagDirectory.Tag tag = tagToPut(key);
		if (tag == null)
			return false;
		tag.setDoubleValues(new double[] { value }, tag.getElementType() == TagDirectory.DOUBLE ? TagDirectory.DOUBLE : TagDirectory.FLOAT);
		return true;
	}

	public synchronized boolean putValue(String key, String value)
	{
		TagDirectory.Tag tag = tagToPut(key);
		if (tag == null)
			return false;
		tag.setStringValue(value);
		return true;
	}

	public synchronized boolean isDataSourceOpened()
	{
		return directory != null;
	}

	public synchronized void openDataSource(boolean force)
	{
		if (directory != null && !force)
			return;
		try
		{
			load();
		}
		catch (IOException e)
		{
			exception = e;
		}
	}

	/**
	 * The file is read whole when opened, so nothing stays open; the data and its
	 * edits stay in memory until cleared or released.
	 */
	public void closeDataSource()
	{
	}

	public synchronized void clear()
	{
		directory = null;
		sequence = null;
		originalBasecalls = null;
		editedPeaks = null;
		originalPeaks = null;
		rawTraces = null;
		analyzedTraces = null;
		calculatedValues.clear();
	}

	public void releaseSampleData()
	{
		clear();
	}

	public synchronized void commitToTags()
	{
		if (directory == null || sequence == null)
			return;
		NtSequence calls = sequence.getSequence();
		char[] chars = calls.toChars();
		int[] codes = new int[chars.length];
		for (int i = 0; i < chars.length; i++)
			codes[i] = chars[i];
		int[] scans = editedPeaks.getScanLocation((Range) null);
		int[] qvs = calls.toCvInts();
		TagDirectory.Tag pbas = directory.getTag("PBAS" + sequenceNumber); //$NON-NLS-1$
		TagDirectory.Tag ploc = directory.getTag("PLOC" + sequenceNumber); //$NON-NLS-1$
		TagDirectory.Tag pcon = directory.getTag("PCON" + sequenceNumber); //$NON-NLS-1$
		if (!Arrays.equals(chars, pbas.getCharValues())
			|| ploc == null || !Arrays.equals(scans, ploc.getIntValues())
			|| sequence.hasQualityValues() && (pcon == null || !Arrays.equals(qvs, pcon.getIntValues())))
		{
			// keep the base caller's calls in PBAS2/PLOC2/PCON2
			String[] names = { "PBAS", "PLOC", "PCON" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i = 0; i < names.length; i++)
			{
				TagDirectory.Tag edited = directory.getTag(names[i] + "1"); //$NON-NLS-1$
				if (edited != null && directory.getTag(names[i] + "2") == null) //$NON-NLS-1$
					directory.getOrAddTag(names[i] + "2").setValue(edited); //$NON-NLS-1$
			}
			directory.getOrAddTag("PBAS1").setIntValues(codes, TagDirectory.CHAR); //$NON-NLS-1$
			TagDirectory.Tag newPloc = directory.getOrAddTag("PLOC1"); //$NON-NLS-1$
			newPloc.setIntValues(scans, newPloc.getElementType() == TagDirectory.LONG ? TagDirectory.LONG : TagDirectory.SHORT);
			if (sequence.hasQualityValues())
				directory.getOrAddTag("PCON1").setIntValues(qvs, TagDirectory.CHAR); //$NON-NLS-1$
			sequenceNumber = 1;
			dirty = true;
		}
		Interval clearRange = sequence.getClearRange();
		int[] range = { clearRange.getLocOnParent(), clearRange.getLength() };
		TagDirectory.Tag crTag = directory.getTag(CLEAR_RANGE_TAG);
		if (crTag != null ? !Arrays.equals(range, crTag.getIntValues()) : !clearRange.equals(new Interval(0, calls.size())))
		{
			directory.getOrAddTag(CLEAR_RANGE_TAG).setIntValues(range, TagDirectory.LONG);
			dirty = true;
		}
	}

	public synchronized boolean writeDataTarget()
	{
		if (directory == null || !dirty)
			return true;
		try
		{
			directory.write(location);
			return true;
		}
		catch (IOException e)
		{
			exception = e;
			return false;
		}
	}

	public synchronized Throwable getException()
	{
		return exception;
	}

	public synchronized void closeDataTarget()
	{
		dirty = false;
	}
}
