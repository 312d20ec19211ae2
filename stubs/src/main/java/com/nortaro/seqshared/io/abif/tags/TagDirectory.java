/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.io.abif.tags;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The directory and the tag data of an ABIF (.ab1) file.
 * The file starts with "ABIF", a version (short) and at byte 6 the root entry, which
 * points to the directory: 28-byte entries of name (4 chars), number (int), element
 * type (short), element size (short), number of elements (int), data size (int), data
 * offset (int; the data itself when the data size is 4 or less) and data handle (int).
 * All numbers are big-endian. A tag is named by its name and number, as in "PBAS1".
 */
public class TagDirectory
{
	public static final short BYTE = 1;
	public static final short CHAR = 2;
	public static final short WORD = 3;
	public static final short SHORT = 4;
	public static final short LONG = 5;
	public static final short FLOAT = 7;
	public static final short DOUBLE = 8;
	public static final short DATE = 10;
	public static final short TIME = 11;
	public static final short PSTRING = 18;
	public static final short CSTRING = 19;

	private static final int HEADER_SIZE = 128;
	private static final int ROOT_ENTRY = 6;
	private static final int ENTRY_SIZE = 28;

	// the first bytes of the file as read: signature, version, root entry and reserved space
	private byte[] header;
	private ArrayList tags = new ArrayList();

	/**
	 * Reads the directory and all tag data of the file.
	 *
	 * @throws IOException if the file cannot be read or is no ABIF file
	 */
	public TagDirectory(String path) throws IOException
	{
		byte[] bytes = Files.readAllBytes(new File(path).toPath());
		if (bytes.length < ROOT_ENTRY + ENTRY_SIZE || !"ABIF".equals(new String(bytes, 0, 4, StandardCharsets.ISO_8859_1))) //$NON-NLS-1$
			throw new IOException("Not an ABIF file: " + path); //$NON-NLS-1$
		header = new byte[HEADER_SIZE];
		System.arraycopy(bytes, 0, header, 0, Math.min(HEADER_SIZE, bytes.length));
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		int numEntries = buffer.getInt(ROOT_ENTRY + 12);
		int dirOffset = buffer.getInt(ROOT_ENTRY + 20);
		try
		{
			for (int i = 0; i < numEntries; i++)
			{
				int entry = dirOffset + i * ENTRY_SIZE;
				Tag tag = new Tag(new String(bytes, entry, 4, StandardCharsets.ISO_8859_1), buffer.getInt(entry + 4));
				tag.elementType = buffer.getShort(entry + 8);
				tag.elementSize = buffer.getShort(entry + 10);
				tag.numElements = buffer.getInt(entry + 12);
				int dataSize = buffer.getInt(entry + 16);
				int dataStart = dataSize <= 4 ? entry + 20 : buffer.getInt(entry + 20);
				tag.data = new byte[dataSize];
				System.arraycopy(bytes, dataStart, tag.data, 0, dataSize);
				tag.dataHandle = buffer.getInt(entry + 24);
				tags.add(tag);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new IOException("Damaged ABIF directory: " + path); //$NON-NLS-1$
		}
	}

	/**
	 * Parses a full tag name such as "PBAS1" into its name and number.
	 *
	 * @return a tag without data; its number is -1 if the name has none; null if the
	 * text is no tag name (not 4 characters followed by digits)
	 */
	public static Tag getTagByName(String fullName)
	{
		if (fullName.length() < 4)
			return null;
		String suffix = fullName.substring(4);
		for (int i = 0; i < suffix.length(); i++)
		{
			if (!Character.isDigit(suffix.charAt(i)))
				return null;
		}
		return new Tag(fullName.substring(0, 4), suffix.length() == 0 ? -1 : Integer.parseInt(suffix));
	}

	/**
	 * @return the tag of that full name; without a number, the one of that name with the
	 * lowest number; null if the file has none
	 */
	public Tag getTag(String fullName)
	{
		Tag key = getTagByName(fullName);
		if (key == null)
			return null;
		Tag found = null;
		for (int i = 0; i < tags.size(); i++)
		{
			Tag tag = (Tag) tags.get(i);
			if (tag.name.equals(key.name) && (tag.number == key.number
				|| key.number == -1 && (found == null || tag.number < found.number)))
				found = tag;
		}
		return found;
	}

	/**
	 * @return the tag of that full name, added without data if the file has none (number 1 if none is given)
	 */
	public Tag getOrAddTag(String fullName)
	{
		Tag tag = getTag(fullName);
		if (tag == null)
		{
			tag = getTagByName(fullName);
			if (tag.number == -1)
				tag.number = 1;
			tags.add(tag);
		}
		return tag;
	}

	/**
	 * Writes the file: the header as read, the data of every tag and the directory.
	 */
	public void write(String path) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ByteBuffer dir = ByteBuffer.allocate(tags.size() * ENTRY_SIZE);
		for (int i = 0; i < tags.size(); i++)
		{
			Tag tag = (Tag) tags.get(i);
			dir.put(tag.name.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
			dir.putInt(tag.number);
			dir.putShort(tag.elementType);
			dir.putShort(tag.elementSize);
			dir.putInt(tag.numElements);
			dir.putInt(tag.data.length);
			if (tag.data.length <= 4)
			{
				byte[] inline = new byte[4];
				System.arraycopy(tag.data, 0, inline, 0, tag.data.length);
				dir.put(inline);
			}
			else
			{
				dir.putInt(HEADER_SIZE + data.size());
				data.write(tag.data);
			}
			dir.putInt(tag.dataHandle);
		}
		ByteBuffer head = ByteBuffer.wrap(header.clone());
		head.putInt(ROOT_ENTRY + 12, tags.size());
		head.putInt(ROOT_ENTRY + 16, tags.size() * ENTRY_SIZE);
		head.putInt(ROOT_ENTRY + 20, HEADER_SIZE + data.size());
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(head.array());
		data.writeTo(file);
		file.write(dir.array());
		Files.write(new File(path).toPath(), file.toByteArray());
	}

	/**
	 * One tag: its name, number, element type and data.
	 */
	public static class Tag
	{
		private String name;
		private int number;
		private short elementType;
		private short elementSize;
		private int numElements;
		private byte[] data = new byte[0];
		private int dataHandle;

		Tag(String name, int number)
		{
			this.name = name;
			this.number = number;
		}

		public short getElementType()
		{
			return elementType;
		}

		public boolean isText()
		{
			return elementType == CHAR || elementType == PSTRING || elementType == CSTRING;
		}

		/**
		 * @return the numbers (bytes and chars unsigned, floats rounded), or null if the tag holds none
		 */
		public int[] getIntValues()
		{
			double[] values = getDoubleValues();
			if (values == null)
				return null;
			int[] ints = new int[values.length];
			for (int i = 0; i < ints.length; i++)
				ints[i] = (int) Math.round(values[i]);
			return ints;
		}

		/**
		 * @return the numbers (bytes and chars unsigned), or null if the tag holds none
		 */
		public double[] getDoubleValues()
		{
			ByteBuffer buffer = ByteBuffer.wrap(data);
			double[] values = new double[numElements];
			for (int i = 0; i < values.length; i++)
			{
				switch (elementType)
				{
				case BYTE:
				case CHAR:
					values[i] = data[i] & 0xff;
					break;
				case WORD:
					values[i] = buffer.getShort(i * 2) & 0xffff;
					break;
				case SHORT:
					values[i] = buffer.getShort(i * 2);
					break;
				case LONG:
					values[i] = buffer.getInt(i * 4);
					break;
				case FLOAT:
					values[i] = buffer.getFloat(i * 4);
					break;
				case DOUBLE:
					values[i] = buffer.getDouble(i * 8);
					break;
				default:
					return null;
				}
			}
			return values;
		}

		/**
		 * @return the characters of a text tag (without the length byte or the ending zero), or null
		 */
		public char[] getCharValues()
		{
			int start = 0;
			int end = data.length;
			if (elementType == PSTRING)
			{
				start = 1;
				end = Math.min(data.length, 1 + (data[0] & 0xff));
			}
			else if (elementType == CSTRING)
			{
				end = 0;
				while (end < data.length && data[end] != 0)
					end++;
			}
			else if (elementType != CHAR)
				return null;
			return new String(data, start, end - start, StandardCharsets.ISO_8859_1).toCharArray();
		}

		/**
		 * @return the text of a text tag; numbers joined by commas; a date as yyyy-mm-dd,
		 * a time as hh:mm:ss; null for other data
		 */
		public String getStringValue()
		{
			if (isText())
				return new String(getCharValues());
			if (elementType == DATE)
				return String.format("%04d-%02d-%02d", ByteBuffer.wrap(data).getShort(), data[2], data[3]); //$NON-NLS-1$
			if (elementType == TIME)
				return String.format("%02d:%02d:%02d", data[0], data[1], data[2]); //$NON-NLS-1$
			double[] values = getDoubleValues();
			if (values == null)
				return null;
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					text.append(',');
				if (elementType == FLOAT || elementType == DOUBLE)
					text.append(elementType == FLOAT ? (double) (float) values[i] : values[i]);
				else
					text.append((long) values[i]);
			}
			return text.toString();
		}

		/**
		 * @return the date of a date tag, or 1 Jan 1970 at the time of a time tag; null for other data
		 */
		public Date getDateValue()
		{
			if (elementType == DATE)
				return new GregorianCalendar(ByteBuffer.wrap(data).getShort(), data[2] - 1, data[3]).getTime();
			if (elementType == TIME)
				return new GregorianCalendar(1970, 0, 1, data[0], data[1], data[2]).getTime();
			return null;
		}

		/**
		 * Sets the text, as the tag's text type if it has one, else as a pString.
		 */
		public void setStringValue(String text)
		{
			byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
			if (elementType == CHAR)
			{
				setData(CHAR, 1, chars.length, chars);
			}
			else if (elementType == CSTRING)
			{
				byte[] bytes = new byte[chars.length + 1];
				System.arraycopy(chars, 0, bytes, 0, chars.length);
				setData(CSTRING, 1, bytes.length, bytes);
			}
			else
			{
				byte[] bytes = new byte[Math.min(chars.length, 255) + 1];
				bytes[0] = (byte) (bytes.length - 1);
				System.arraycopy(chars, 0, bytes, 1, bytes.length - 1);
				setData(PSTRING, 1, bytes.length, bytes);
			}
		}

		/**
		 * Sets whole numbers as the given element type (BYTE, CHAR, WORD, SHORT or LONG).
		 */
		public void setIntValues(int[] values, short type)
		{
			int size = type == LONG ? 4 : (type == SHORT || type == WORD ? 2 : 1);
			ByteBuffer buffer = ByteBuffer.allocate(values.length * size);
			for (int i = 0; i < values.length; i++)
			{
				if (size == 4)
					buffer.putInt(values[i]);
				else if (size == 2)
					buffer.putShort((short) values[i]);
				else
					buffer.put((byte) values[i]);
			}
			setData(type, size, values.length, buffer.array());
		}

		/**
		 * Sets numbers as the given element type (FLOAT or DOUBLE).
		 */
		public void setDoubleValues(double[] values, short type)
		{
			int size = type == DOUBLE ? 8 : 4;
			ByteBuffer buffer = ByteBuffer.allocate(values.length * size);
			for (int i = 0; i < values.length; i++)
			{
				if (size == 8)
					buffer.putDouble(values[i]);
				else
					buffer.putFloat((float) values[i]);
			}
			setData(type, size, values.length, buffer.array());
		}

		/**
		 * Gives this tag the element type and data of the other tag.
		 */
		public void setValue(Tag other)
		{
			setData(other.elementType, other.elementSize, other.numElements, other.data.clone());
		}

		private void setData(short type, int size, int count, byte[] bytes)
		{
			elementType = type;
			elementSize = (short) size;
			numElements = count;
			data = bytes;
		}
	}
}
