/*
 * Handles clicks on a column header. A single click selects the whole column by painting every
 * cell in it with the system selection colours, and a default selection is passed on as a type-2
 * event. The selected flag records whether the highlight is on, so reset repaints cells only when
 * there is something to undo. Other columns learn of a selection through the type-1 event that
 * follows.
 */
package com.nortaro.s3.ui.components.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

public class ColumnSelectionAdapter extends SelectionAdapter {
    private EditableTable editTable;
    private int columnIndex;
    private boolean selected;
    private boolean isSortable = true;
    private boolean isSelectable = false;
    
    public ColumnSelectionAdapter(EditableTable table, int columnIndex)
    {
	    
        editTable = table;
        this.columnIndex = columnIndex;
        selected = false;
	    
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
	    // Passed on as a type-2 event for this column with no item attached.
	    sendEvent(2, e);
    }
    
	public void widgetSelected(SelectionEvent e)
	{
	    handleSelectAllItems(e);
	}
    
    protected void sendEvent(int editableTableEventType, SelectionEvent e)
    {
        EditableTableEvent event = 
            new EditableTableEvent(editableTableEventType, columnIndex, null);
        editTable.notifyListeners(event);
    }
    
    //specify the action for selecting all items in the table column
    protected void handleSelectAllItems(SelectionEvent e)
    {
	    // First, make sure no items are selected
	    editTable.getTable().deselectAll();
	    // Fire off the select-all event instead of selecting the rows
	    EditableTableEvent event = 
            new EditableTableEvent(5, null); 
        // Listeners receive the type-5 event before the cells are coloured and before this
        // column's type-1 event.
        editTable.notifyListeners(event);
		
		// Colours only this column's cell in each row; the rows themselves stay unselected.
		for(int i = 0; i < editTable.getTable().getItemCount(); i++) 
		{
			TableItem item = editTable.getTable().getItem(i);
			item.setBackground(columnIndex, editTable.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			item.setForeground(columnIndex, editTable.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		}
        selected = true;
        event = 
            new EditableTableEvent(1, columnIndex, null); 
        // Each other EditableColumn resets its highlight when it sees this type-1 event, so only
        // one column appears selected at a time.
        editTable.notifyListeners(event);
    }
    
    public void reset()
    {
        // Returns early when not selected, so repeated resets repaint nothing.
        if (!selected)
            return;
	    
		for(int i = 0; i < editTable.getTable().getItemCount(); i++) 
		{
			TableItem item = editTable.getTable().getItem(i);
			// Restores the system list colours, not any background that setItemData painted
			// earlier.
			item.setBackground(columnIndex, editTable.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			item.setForeground(columnIndex, editTable.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		}
	    
        selected = false;
    }
    
    public boolean isSelected()
    {
        return selected;
    }
}
