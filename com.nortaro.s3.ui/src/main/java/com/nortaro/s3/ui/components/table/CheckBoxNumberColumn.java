/*
 * Check-box column that stores each row's state as "1" or "0" instead of "true" and "false". It
 * reuses the parent's button and editor lists, its inputChanged trimming and its disposal. It
 * replaces only the value conversion, in setItemData, getItemData and the selection listener that
 * fires the type-6 change event. Constructors take a Parameter, nothing or an index; there is no
 * key-only constructor, so the key comes only from a Parameter.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class CheckBoxNumberColumn extends CheckBoxColumn {
    public CheckBoxNumberColumn(EditableTable table, Parameter p) 
    {
        super(table, p);
    }

    public CheckBoxNumberColumn(EditableTable table) 
    {
        super(table);
    }
    
    public CheckBoxNumberColumn(EditableTable table, int index)
    {
        super(table, index);
    }
    public void setItemData(String data, int itemIndex)
    {
        // Buttons up to itemIndex are created first, exactly as in the parent.
        validateControls(itemIndex);
        Button b = (Button)btns.get(itemIndex);
        // Only the text "1" checks the box; "0", "true", "" and any other text clear it.
        if (data.equalsIgnoreCase("1")) {
            b.setSelection(true);
        } else {
            b.setSelection(false);
        }
    }
    
    public String getItemData(int itemIndex)
    {
        // A row without a button reads as "" rather than "0".
        if (itemIndex < btns.size()) {
            Button b = (Button)btns.get(itemIndex);
            if (b.getSelection())
                return "1";
            else
                return "0";
        } else {
            return "";
        }
    }
    
    /**
     * Matches the parent's version except that the listener reports "1" or "0". Both build one
     * button and one TableEditor per missing row, from the current list size up to itemIndex.
     */
    protected void validateControls(int itemIndex)
    {
        if (itemIndex >= btns.size()) {
            System.out.println("creating more buttons");
            // Pairs are appended in row order, so btns and editors stay aligned with the table
            // items by index.
            for (int i = btns.size(); i < itemIndex+1; i++) {
                final Button btn = new Button(editTable.getTable(), SWT.CHECK);
                TableEditor tedit = new TableEditor(editTable.getTable());
                tedit.setEditor(btn, editTable.getTable().getItem(i), columnIndex);
                tedit.horizontalAlignment = SWT.CENTER;
                tedit.minimumWidth = btn.computeSize(-1, -1).x;
                // Captured row index used by the listener to look up its TableItem.
                final int btnIndex = i;
                btn.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e)
                        {
                            String data = ""; 
                            if (btn.getSelection())
                                data = "1";
                            else
                                data = "0";
                            Properties p = new Properties();
                            p.setProperty(key, data);
                            EditableTableEvent evt =  
                                new EditableTableEvent(6, 
                                                        columnIndex, 
                                                        editTable.getTable().getItem(btnIndex), 
                                                        p);  
                            editTable.notifyListeners(evt);
                        }
                    });
                btn.addKeyListener(new KeyAdapter() {
                        public void keyPressed(KeyEvent event) {
                            EditableTableEvent tableEvent = 
                                new EditableTableEvent(3, event);
                            // The table hands type-3 events to handleKeyEvent in every registered
                            // EditableColumn, where Ctrl+D can fill a selected column.
                            editTable.notifyListeners(tableEvent);
                        }
                    });
                // Both lists are appended in the same step so their lengths never differ.
                btns.add(btn);
                editors.add(tedit);
                tedit.layout();
            }
        }
    }
}
