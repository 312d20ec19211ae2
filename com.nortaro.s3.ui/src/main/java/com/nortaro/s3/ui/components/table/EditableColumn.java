/*
 * Extends Column with editing behaviour: it listens to its EditableTable's events and routes each
 * type to a hook that subclasses fill in. Setting the column index attaches a
 * ColumnSelectionAdapter for header clicks and registers the column as a table listener; disposal
 * unregisters it and frees the clipboard. While the column is selected through its header, Ctrl+D
 * copies row 0's value into every other row and reports each change as a type-6 event. Cells are
 * read and written through getItemData and setItemData, so the fill and clipboard code also work
 * for subclasses that keep their values in widgets.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class EditableColumn extends Column implements IEditableTableEventListener {
    /**
     * Created in the same step that registers the table listener, so it already exists whenever
     * onEvent can run.
     */
    protected ColumnSelectionAdapter selectionAdapter; 
    /**
     * Created on the first copy or paste and disposed in handleDisposed.
     */
    protected Clipboard theClipboard;
    
    public EditableColumn(EditableTable table, Parameter p)
    {
        super(table, p);
    }

    public EditableColumn(EditableTable table)
    {
        super(table);
    }
    
    public EditableColumn(EditableTable table, int index)
    {
        super(table, index);
    }

    protected void setupEditableAttrbutes()
    {
        selectionAdapter = new ColumnSelectionAdapter(editTable, columnIndex);
        column.addSelectionListener(selectionAdapter);
        editTable.addTableEventListener(this);
    }
    
    /**
     * Replaces Column's version, so editable columns get the ColumnSelectionAdapter instead of the
     * plain header listener; each call registers the adapter and the table listener again.
     */
    public void setColumnIndex(int index)
    {
        columnIndex = index;
        setupEditableAttrbutes();
    }
    /**
     * Unlike Column.setItemData, this never paints the bkRGB background.
     */
    public void setItemData(String data, int itemIndex)
    {
        TableItem item = editTable.getTable().getItem(itemIndex);
        item.setText(columnIndex, data);
    }
    public void onEvent(EditableTableEvent e)
    {
        // The column stays registered until handleDisposed runs, so events that reach a disposed
        // column are dropped here.
        if (column.isDisposed())
            return;
            
        switch (e.eventType) {
            case 0:
                // Any type-0 event clears this column's header highlight before the subclass hook
                // sees it, whichever column was clicked.
                selectionAdapter.reset();
                itemClick(e);
            break;
            case 3:
                handleKeyEvent(e.event);
            break;
            case 4:
                inputChanged();
            break;
            case 1:
                // Only the column whose index the type-1 event names keeps its highlight.
                if (e.columnIndex != columnIndex)
                    selectionAdapter.reset();
            break;
        }           
    }

    protected void itemClick(EditableTableEvent event)
    {
    }
    protected void inputChanged()
    {
    }
    
    protected void handleKeyEvent(KeyEvent event)
    {
        // Keys act only while this column's header selection is on.
        if (!selectionAdapter.isSelected())
            return;
            
        // The modifier mask must equal CTRL exactly, so Ctrl+Shift+D does nothing.
        switch (event.stateMask) {
            case SWT.CTRL:
                if ((char)event.keyCode == 'd') {
                    System.out.println("ctrl d is pressed");
                    fillDown();
                }
            break;
        }
    }
    
    protected void fillDown()
    {
        // Row 0 is the source; with one row the loops do nothing, and with no rows a plain column
        // throws here because getItem(0) fails.
        String refText = getItemData(0);
        for (int i = 1; i < editTable.getTable().getItemCount(); i++) { 
            setItemData(refText, i);
        }

        // Events are sent only after every row has been written, one per row from row 1 upward,
        // and only when the column has a key.
        if (key != null && key.length() != 0) {
            for (int i = 1; i < editTable.getTable().getItemCount(); i++) { 
                Properties p = new Properties();
                p.setProperty(key, refText);
                EditableTableEvent evt =  
                    new EditableTableEvent(6, 
                                                    columnIndex, 
                                                    editTable.getTable().getItem(i), 
                                                    p);  
                editTable.notifyListeners(evt);
            }
        }
    }
    
    protected void copyToClipboard()
    {
        StringBuffer copyStr = new StringBuffer();
        for (int i = 0; i < editTable.getTable().getItemCount(); i++) { 
            // Each value is followed by ';', so three rows a, b and c give "a;b;c;".
            copyStr.append(getItemData(i) + ";");
        }
        System.out.println("Copied to clipboard " + copyStr);
        try { 
            if (theClipboard == null)
                theClipboard = new Clipboard(Display.getCurrent());
            theClipboard.clearContents();
            theClipboard.setContents(new Object[]{copyStr.toString()},
                                    new Transfer[]{TextTransfer.getInstance()});
        } catch (SWTError error) {
            // Failing to take the clipboard is ignored; any other SWT error is rethrown.
            if (error.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
                throw error;
        }
    }
    
    protected void pasteFromClipboard()
    {
        try { 
            TextTransfer.getInstance();
            if (theClipboard == null)
                theClipboard = new Clipboard(Display.getCurrent());
            String allStr = (String)theClipboard.getContents(TextTransfer.getInstance());
            if (allStr == null)
                return;
    
            // A limit of -1 keeps empty tokens, so "a;b;c;" splits into four with an empty last
            // one; the loop stops at the row count, so with three rows that empty token is never
            // written.
            String[] tokens = allStr.split(";", -1);
            int i = 0;
            System.out.println("Pasted from clipboard " + allStr);
            while (i < tokens.length && i < editTable.getTable().getItemCount()) {
                setItemData(tokens[i], i);
                i++;
            }
        } catch (SWTError error) {
        }
    }
    protected void handleDisposed()
    {
        super.handleDisposed();
        // The clipboard exists only if a copy or paste has run.
        if (theClipboard != null)
            theClipboard.dispose();
        // Unregisters the column so the table stops delivering its events here.
        editTable.removeTableEventListener(this);
    }
}
