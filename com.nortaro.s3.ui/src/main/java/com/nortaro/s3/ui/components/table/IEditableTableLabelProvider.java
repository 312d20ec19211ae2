package com.nortaro.s3.ui.components.table;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * EditableTableViewer calls setColumnDataDisplay before getColumnImage for every column of an
 * item.
 */
public interface IEditableTableLabelProvider extends ITableLabelProvider {

	/**
	 * Generic method for setting any attributes needed, to a given element
	 * @param element
	 * @param columnIndex
	 * @param itemIndex
	 */
	public void setColumnDataDisplay(Object element, int columnIndex, int itemIndex);
}
