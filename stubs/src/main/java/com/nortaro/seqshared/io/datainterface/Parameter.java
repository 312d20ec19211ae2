/*
 * Small working stand-in for the maker's sample-model library (com.nortaro.seqshared),
 * written from its callers in this product.
 */
package com.nortaro.seqshared.io.datainterface;

/**
 * The description of a setting a user can give: its name, value class, default,
 * and either a range (min, max) or a list of allowed values.
 */
public class Parameter
{
	private String name;
	private String description;
	private Class valueClass;
	private Object defaultValue;
	private Number minValue;
	private Number maxValue;
	private Object[] allowedValues;
	private Object[] allowedValueNames;

	/**
	 * @param minValue the least value, or null if not ranged
	 * @param maxValue the greatest value, or null if not ranged
	 * @param allowedValues the values allowed, or null for any
	 * @param allowedValueNames the names shown for the allowed values, or null to show the values
	 */
	public Parameter(String name, String description, Class valueClass, Object defaultValue,
		Number minValue, Number maxValue, Object[] allowedValues, Object[] allowedValueNames)
	{
		this.name = name;
		this.description = description;
		this.valueClass = valueClass;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.allowedValues = allowedValues;
		this.allowedValueNames = allowedValueNames;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public Class getValueClass()
	{
		return valueClass;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public Number getMinValue()
	{
		return minValue;
	}

	public Number getMaxValue()
	{
		return maxValue;
	}

	public Object[] getAllowedValues()
	{
		return allowedValues;
	}

	public Object[] getAllowedValueNames()
	{
		return allowedValueNames != null ? allowedValueNames : allowedValues;
	}
}
