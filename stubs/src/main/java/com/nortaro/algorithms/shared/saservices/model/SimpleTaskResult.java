/*
 * Small working stand-in for the maker's algorithms library (com.nortaro.algorithms.shared),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.saservices.model;

/**
 * The result of a task; subclasses add what the task gives.
 */
public class SimpleTaskResult
{
	public SimpleTaskResult()
	{
	}
}
