/*
 * Shows a column of SWT check boxes, one Button per table row, each held over its cell by its own
 * TableEditor. The btns and editors lists grow and shrink together, so entry i of each belongs to
 * row i. validateControls adds pairs up to a given row, inputChanged trims or extends them to
 * match the row count, and handleDisposed removes them all. Cell values are the strings "true" and
 * "false", read from and written to the button state rather than the item text. Toggling a box
 * fires a type-6 event carrying the column key and the new value, and key presses on a box are
 * passed to the table as type-3 events.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;

public class CheckBoxColumn extends EditableColumn {
    
    /**
     * Check boxes by row index; always the same length as editors, since every add and remove
     * below touches both lists.
     */
    protected ArrayList btns = new ArrayList();
    protected ArrayList editors = new ArrayList();
    
    public CheckBoxColumn(EditableTable table, String key) 
    {
        this(table);
        // key is assigned after this(table) has run, so nothing overwrites it; columnIndex keeps
        // its default of 0 because no index is given here.
        this.key = key;
    }

    public CheckBoxColumn(EditableTable table, Parameter p) 
    {
        super(table, p);
    }

    public CheckBoxColumn(EditableTable table) 
    {
        super(table);
    }
    
    public CheckBoxColumn(EditableTable table, int index)
    {
        super(table, index);
    }
    
    public void setItemData(String data, int itemIndex)
    {
        // Buttons are created up to itemIndex first, so writing row 5 when only 3 buttons exist
        // also makes the buttons for rows 3 and 4.
        validateControls(itemIndex);
        Button b = (Button)btns.get(itemIndex);
        // Any text other than "true" in any letter case, such as "1" or "", clears the box.
        if (data.equalsIgnoreCase("true")) {
            b.setSelection(true);
        } else {
            b.setSelection(false);
        }
    }
    
    public String getItemData(int itemIndex)
    {
        // A row that has no button yet reads as the empty string instead of throwing.
        if (itemIndex < btns.size()) {
            Button b = (Button)btns.get(itemIndex);
            if (b.getSelection())
                return "true";
            else
                return "false";
        } else {
            return "";
        }
    }
    
    protected void inputChanged()
    {
        Table table = editTable.getTable();
        int totalItem = table.getItemCount();
        int btnCount = btns.size();
        
        if (totalItem > btnCount) {
            // Only the highest index is passed; validateControls fills every missing row below it,
            // so 2 buttons and 5 rows creates the buttons for rows 2, 3 and 4.
            validateControls(totalItem - 1);
        } else if (totalItem < btnCount) {
            // Removes from the end so the remaining entries still match their row indexes, and
            // each button is disposed together with its editor.
            while ((btns.size() > totalItem) && (editors.size() > totalItem)) {
                Button b = (Button)btns.get(btns.size() - 1);
                b.dispose();
                btns.remove(b);
                TableEditor tedit = (TableEditor)editors.get(editors.size() - 1);
                tedit.dispose();
                editors.remove(tedit);
            }
        }
    }
    
    protected void validateControls(int itemIndex)
    {
        if (itemIndex >= btns.size()) {
            System.out.println("creating more buttons");
            // Starts at the current size so existing buttons are kept; getItem(i) throws if row i
            // does not exist in the table yet.
            for (int i = btns.size(); i < itemIndex+1; i++) {
                final Button btn = new Button(editTable.getTable(), SWT.CHECK);
                TableEditor tedit = new TableEditor(editTable.getTable());
                tedit.setEditor(btn, editTable.getTable().getItem(i), columnIndex);
                tedit.horizontalAlignment = SWT.CENTER;
                // Passing -1 (SWT.DEFAULT) for both sizes asks for the box's preferred size, so
                // the editor is never narrower than the check box.
                tedit.minimumWidth = btn.computeSize(-1, -1).x;
                // Copy of the loop index, so the listener can look up its own row's TableItem when
                // clicked.
                final int btnIndex = i;
                btn.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e)
                        {
                            String data = ""; 
                            if (btn.getSelection())
                                data = "true";
                            else
                                data = "false";
                                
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
                            editTable.notifyListeners(tableEvent);
                        }
                    });
                btns.add(btn);
                editors.add(tedit);
                // Positions the editor over its cell right away instead of waiting for the table
                // to resize.
                tedit.layout();
            }
        }
    }
    
    protected void handleDisposed()
    {
        // The parent runs first so the clipboard and the table-event registration are released
        // before the buttons and editors are disposed from the end.
        super.handleDisposed();
        while ((btns.size() > 0) && (editors.size() > 0)) {
            Button b = (Button)btns.get(btns.size() - 1);
            b.dispose();
            btns.remove(b);
            TableEditor tedit = (TableEditor)editors.get(editors.size() - 1);
            tedit.dispose();
            editors.remove(tedit);
        }
        System.out.println("disposing buttons in item " + columnIndex);
    }
}
