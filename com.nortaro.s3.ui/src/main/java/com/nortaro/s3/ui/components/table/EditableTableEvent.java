package com.nortaro.s3.ui.components.table;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Defines a table event used to cascade events between this 
 * class and it's associated table class.  Types are:
 * 	EditableTableEvent.ITEM_CLICK = 0;
 *	EditableTableEvent.COLUMN_CLICK = 1;
 *	EditableTableEvent.COLUMN_DBLT_CLICK = 2;
 *	EditableTableEvent.KEY_PRESSED = 3;
 *	EditableTableEvent.INPUT_CHANGED = 4;
 *	EditableTableEvent.DESELECT_ALL = 5;
 *	EditableTableEvent.DATA_MODIFIED = 6;
 *
 */
public class EditableTableEvent {
	
	/**
	 * Item clicked event
	 */
	public static final int ITEM_CLICK = 0;

	/**
	 * Column clicked event
	 */
	public static final int COLUMN_CLICK = 1;

	/**
	 * Column Double clicked event
	 */
	public static final int COLUMN_DBLT_CLICK = 2;	

	/**
	 * Key pressed event
	 */
	public static final int KEY_PRESSED = 3;

	/**
	 * Input data changed event
	 */
	public static final int INPUT_CHANGED = 4;

	/**
	 * Deselect all items event
	 */
	public static final int DESELECT_ALL = 5;

	/**
	 * Column or item data was edited event
	 */
	public static final int DATA_MODIFIED = 6;

	/**
	 * Original event source
	 */
	public EditableTable source;

	/**
	 * Event type (see this event types above)
	 */
	public int eventType;
	
	/**
	 * If column event, this contains the column index that event
	 * originated from.
	 */
	public int columnIndex;
	
	/**
	 * If item event, this contains the table item that
	 * the event originated from.  Otherwise, it is set to null.
	 */
	public TableItem item;

	/**
	 * Key event associated with this event
	 */
	public KeyEvent event;
	
	/**
	 * Custom event data
	 */
	public Object data;

	/**
	 * Constructor for events that have a non-null table item
	 * @param type Event type (see this event types above)
	 * @param columnIndex Column index that generated this event
	 * @param item Table item that generated this event
	 */
	public 	EditableTableEvent(int type, int columnIndex, TableItem item) {
		// Built through this constructor, event and data stay null.
		eventType = type;
		this.columnIndex = columnIndex;
		this.item = item;
	}
	
	/**
	 * Constructor for a keyevent only.
	 * @param type Event type (see this event types above)
	 * @param event Original key event.
	 */
	public EditableTableEvent(int type, KeyEvent event) {
		// Key-only events leave item null and columnIndex at its default 0. Column 0 is a real
		// column, so listeners must check eventType before reading columnIndex.
		eventType = type;
		this.event = event;
	}
	
	/**
	 * Constructor for custom events data
	 * @param type Event type (see this event types above)
	 * @param columnIndex Column index that generated this event
	 * @param item Table item that generated this event
	 * @param data Custom event data
	 */
	public EditableTableEvent(int type, int columnIndex, TableItem item, Object data) {
		// TextColumn uses this for DATA_MODIFIED, passing a Properties that maps the column key to
		// the new cell text.
		eventType = type;
		this.columnIndex = columnIndex;
		this.item = item;
		this.data = data;
	}
}
