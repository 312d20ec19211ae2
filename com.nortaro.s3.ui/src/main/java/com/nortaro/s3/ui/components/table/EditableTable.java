package com.nortaro.s3.ui.components.table;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A wrapper class for the SWT Table class that provides mouse and keyboard
 * listeners as well as the ablility for cell editors.  The wrapped SWT table
 * can still be used in the standard jface structured viewers.
 * 
 *
 */
public class EditableTable {

	/**
	 * Read only table.  Not editable cells.
	 */
	public static final int READ_ONLY = 0;
	
	/**
	 * Table with mixed cell types editable and non-editable
	 */
	public static final int MIXED = 1;
	
	/**
	 * Underlying SWT table that is wrapped in this class
	 */
	private Table table;
	
	/**
	 * List of listeners for table events
	 */
	private ListenerList listeners = new ListenerList();
	
	/**
	 * Type of table, either READ_ONLY or MIXED
	 */
	private int tableType = READ_ONLY;
	
	/**
	 * Constructs the empty editable table.
	 * A valid table must be set before using this class.
	 */
	public EditableTable() {
	}
	
	/**
	 * Constructs the editable table with the given base swt table.
	 * @param theTable Swt table in which this class wraps
	 */
	public EditableTable(Table theTable) {
		// Registers the mouse and key listeners on the given table.
		setTable(theTable);
	}
	
	/**
	 * Sets the table type of this table
	 * @param type Cell edit type either READ_ONLY or MIXED
	 */
	public void setTableType(int type) {
		tableType = type;
	}
	
	/**
	 * Gets the table type of this table.  Cells are either editable or read
	 * only.
	 * @return Table type of this table
	 */
	public int getTabletype() {
		return tableType;
	}
	
	/**
	 * Returns the base swt table.
	 * @return Base swt table.
	 */
	public Table getTable() {
		return table;
	}
	
	/**
	 * Sets the base swt table.
	 * @param theTable Base swt table
	 */
	public void setTable( Table theTable ) {
		// Each call attaches a new mouse listener and key listener to the given table. Listeners
		// on a previously set table stay attached.
		table = theTable;
		addListener();
	}
	
	/**
	 * Adds an event listener
	 * @param listener Event listener to add
	 */
	public void addTableEventListener( IEditableTableEventListener listener ) {
		listeners.add(listener);
	}
	
	/**
	 * Removes an event listener
	 * @param listener Event listener to remove
	 */
	public void removeTableEventListener( IEditableTableEventListener listener  ) {
		listeners.remove(listener);
	}
	
	/**
	 * Notifies all table listeners of the given event
	 * @param event Event to notify listeners of
	 */
	public void notifyListeners(EditableTableEvent event) {
		// Iterates over a snapshot, so a listener may add or remove listeners while handling the
		// event.
		Object[] oListeners =listeners.getListeners();
		for (int i=0; i<oListeners.length; i++) {
			IEditableTableEventListener listener = (IEditableTableEventListener)oListeners[i];
			// The same event object goes to every listener with source set to this table.
			event.source = this;
			listener.onEvent(event);
		}
	}
	
	/**
	 * Adds low level events capture to the underlying swt table
	 */
	private void addListener() {
		// Add listener for mouse click events
		table.addListener(SWT.MouseDown, new Listener() {
			// Hit test for the clicked cell. The scan starts at the top visible row and tests each
			// column's bounds. The first cell containing the point fires ITEM_CLICK with that
			// column index. The scan stops at the first row where no cell touches the client area,
			// which is the first row past the visible area.
			public void handleEvent(Event event) {
				// Find item
                Rectangle clientArea = table.getClientArea();
                Point pt = new Point(event.x, event.y);
                int index = table.getTopIndex();
                while (index < table.getItemCount()) {
                	boolean visible = false;
                	TableItem item = table.getItem(index);
                	for (int i = 0; i < table.getColumnCount(); i++) {
                		Rectangle rect = item.getBounds(i);
                		if (rect.contains(pt)) {
                			EditableTableEvent tableEvent = new EditableTableEvent(EditableTableEvent.ITEM_CLICK, i, item);
                			notifyListeners(tableEvent);
                			// This break leaves only the column loop.
                			break;
                		}
                		if (!visible && rect.intersects(clientArea)) {
                			visible = true;
                		}
                	}
                	if (!visible) return;
                	index++;
                }				
			}
		});
		
		// Add listener for key presses
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				EditableTableEvent tableEvent = new EditableTableEvent(EditableTableEvent.KEY_PRESSED, event);
				notifyListeners(tableEvent);
			}
		});
	}
	
	/**
	 * Let others know that the data in the table has changed
	 */
	public void inputChanged() {
		// Carries no item or key event, so listeners can only refresh their state.
		EditableTableEvent tableEvent = new EditableTableEvent(EditableTableEvent.INPUT_CHANGED, null);
		notifyListeners(tableEvent);
	}
	
	/**
	 * Get the index of the TableItem in the table
	 * @param item the table item to find
	 * @return the index of the TableItem in the table.  Returns -1 if
	 *  the table item was not found.
	 */
	public int indexOf(TableItem item) {
		return table.indexOf(item);
	}
}
