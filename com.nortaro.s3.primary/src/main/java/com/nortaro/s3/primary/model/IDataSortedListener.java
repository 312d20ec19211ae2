package com.nortaro.s3.primary.model;

import org.eclipse.jface.viewers.ISelection;

/**
 * An interface for keeping the data model in order
 * 
 */
public interface IDataSortedListener
{
	/**
	 * Receives the data in its new sorted order, plus the current selection.
	 */
	public void dataSorted(Object eventSource, Object[] data, ISelection selection);
}
