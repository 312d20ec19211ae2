/*
 * Edits a cell through a drop-down CCombo that appears over the clicked cell and is disposed when
 * editing ends. itemClick receives type-0 events from EditableColumn.onEvent, builds a new combo
 * filled from selectionList, places it with the one shared TableEditor and gives it focus. Losing
 * focus or pressing Enter writes the text into the item and, when the column has a key, fires a
 * type-6 event carrying it. Escape disposes the combo without writing anything. The list can be
 * replaced at any time with populateSelections and takes effect from the next click.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

public class ComboBoxColumn extends EditableColumn {
    /**
     * One editor reused for every cell; it is created in setupEditableAttrbutes, so it stays null
     * until a column index is set.
     */
    protected TableEditor editor;
    protected String[] selectionList;
    
    public ComboBoxColumn(EditableTable table, Parameter p)
    {
        super(table, p);
    }

    public ComboBoxColumn(EditableTable table)
    {
        super(table);
    }
    
    public ComboBoxColumn(EditableTable table, int index)
    {
        super(table, index);
    }

    protected void setupEditableAttrbutes()
    {
        // For the index constructor this runs inside the superclass constructor; the editor field
        // has no initializer, so the value assigned here is kept.
        super.setupEditableAttrbutes();
        editor = new TableEditor(editTable.getTable());
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        editor.minimumWidth = 50;
    }
    
    public void populateSelections(String[] possibleSelections)
    {
        // Stored as given; null leaves the combo without items, so only typed text can be entered.
        selectionList = possibleSelections;
    }
    protected void itemClick(final EditableTableEvent event)
    {
        int index = event.columnIndex;
        // Every column receives each table event, so clicks on other columns are ignored here.
        if (index != columnIndex)
            return;
        
        final TableItem item = event.item;
        final CCombo combo = new CCombo(editTable.getTable(), SWT.FLAT);
        
        if (selectionList != null)
            combo.setItems(selectionList);
        
        Listener listener = new Listener() {
                public void handleEvent(Event e)
                {
                    switch (e.type) {
                        case SWT.FocusOut:
                            // Focus loss commits the typed or chosen text, so clicking elsewhere
                            // saves the value rather than cancelling.
                            item.setText(columnIndex, combo.getText());
                            if (key != null &&  key.length() != 0) {
                                Properties p = new Properties();
                                p.setProperty(key, combo.getText());
                                EditableTableEvent evt2 =  
                                    new EditableTableEvent(6, 
                                                        columnIndex, 
                                                        item, 
                                                        p);  
                                editTable.notifyListeners(evt2);
                            }
                            // The combo is disposed after committing; each click creates a new
                            // one.
                            combo.dispose();
                        break;
                        case SWT.Traverse:
                            switch (e.detail) {
                                case SWT.TRAVERSE_RETURN:
                                {
                                    item.setText(columnIndex, combo.getText());
                                    if (key != null && key.length() != 0) {
                                        Properties p2 = new Properties();
                                        p2.setProperty(key, combo.getText());
                                        EditableTableEvent evt =  
                                            new EditableTableEvent(6, 
                                                                columnIndex, 
                                                                item, 
                                                                p2);  
                                        editTable.notifyListeners(evt);
                                    }
                                }
                                // Enter commits the value, then both keys close the editor
                                case SWT.TRAVERSE_ESCAPE:
                                    combo.dispose();
                                    // Setting doit to false keeps Enter or Escape from also doing
                                    // their normal traversal.
                                    e.doit = false;
                                break;
                                default:
                                    // Other traversal keys are left to SWT's default handling.
                                    return;
                            }
                        break;
                    }
                }
            };
        combo.addListener(SWT.FocusOut, listener);
        combo.addListener(SWT.Traverse, listener);
        
        editor.setEditor(combo, item, columnIndex);
        // The text is set after setEditor so the combo shows the cell's current value, and
        // committing without a change writes that same value back.
        combo.setText(item.getText(columnIndex));
        combo.setFocus();  
    }
}
