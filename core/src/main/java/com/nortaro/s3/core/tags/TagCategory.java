package com.nortaro.s3.core.tags;

import java.util.ArrayList;

/**
 * A named, ordered list of column names (see TagMap and TagColumnValue for the names
 * known), read from an extension point by TagsUtil.
 */
public class TagCategory
{
	private String name;
	private ArrayList tagNames = new ArrayList();
	private TagColumnValueReader reader;

	public TagCategory(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * @return the column names (String) in their order
	 */
	public ArrayList getTagNames()
	{
		return this.tagNames;
	}

	public void addTagName(String tagName)
	{
		this.tagNames.add(tagName);
	}

	/**
	 * @return the reader of the category's columns
	 */
	public TagColumnValueReader getColumnValueReader()
	{
		if (this.reader == null)
		{
			this.reader = new TagColumnValue();
		}
		return this.reader;
	}
}
