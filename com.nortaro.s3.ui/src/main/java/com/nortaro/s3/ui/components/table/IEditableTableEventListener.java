package com.nortaro.s3.ui.components.table;

/**
 * Specifies that a class is a listener for swt table events
 * 
 *
 */
public interface IEditableTableEventListener {

	/**
	 * Call back for an sw table event 
	 * @param e Table event being notified
	 */
	public void onEvent(EditableTableEvent e);
}
