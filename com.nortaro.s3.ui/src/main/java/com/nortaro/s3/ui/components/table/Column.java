/*
 * Wraps one SWT TableColumn of an EditableTable and reads and writes cell text by row index at
 * columnIndex. The constructors create the TableColumn, keep it at least 30 pixels wide on every
 * resize, and route its disposal to handleDisposed, which subclasses override to free their own
 * widgets. The key names the column's value and is taken from a Parameter's name when one is
 * given. Setting the index attaches a header listener that reports a default selection as a type-2
 * event; EditableColumn replaces this by overriding setColumnIndex.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Column {
    /**
     * Lower bound in pixels enforced by the resize listener.
     */
    static final int COLUMN_MINWIDTH = 30;
    protected EditableTable editTable;
    protected TableColumn column;
    protected int columnIndex;
    protected String key;
    protected Parameter parameter;
    /**
     * Background painted by setItemData when the table type is 1; it is public so callers can
     * change it before filling cells.
     */
    public RGB bkRGB = new RGB(240, 240, 240);
	
    public Column(EditableTable table, Parameter p)
    {
        // The plain constructor runs first so the TableColumn and its listeners exist before the
        // parameter is stored; p must not be null because its name is read at once.
        this(table);
        parameter = p;
        key = parameter.getName();
    }

    public Column(EditableTable table)
    {
        editTable = table;
        column = new TableColumn(editTable.getTable(), SWT.NONE);
        column.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e)
            {
                handleDisposed();
            }
        });
        column.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e)
            {
                // Shrinking below 30 sets the width back to 30, which fires another resize that
                // then passes the check.
                if (column.getWidth() < COLUMN_MINWIDTH)
                    column.setWidth(COLUMN_MINWIDTH);
            }
        });
    }
    
    public Column(EditableTable table, int index)
    {
        this(table);
        // setColumnIndex can be overridden, so for subclasses this call runs their version before
        // their own constructor bodies and field initializers have run.
        setColumnIndex(index);
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setColumnIndex(int index)
    {
        // Each call attaches another header listener, so setting the index twice sends two type-2
        // events per default selection.
        columnIndex = index;
        setupNonEditableAttributes();
    }

    private void setupNonEditableAttributes()
    {
        column.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e)
            {
                EditableTableEvent event = 
                    new EditableTableEvent(2, columnIndex, null);
                editTable.notifyListeners(event);
            }

            public void widgetSelected(SelectionEvent e)
            {
            }
        });
    }

    public void setText(String strText)
    {
        column.setText(strText);
    }
    public String getText()
    {
        return column.getText();
    }
    public void pack()
    {
        column.pack();
    }
    public void setItemData(String data, int itemIndex)
    {
        // getItem throws for an index outside the table's rows.
        TableItem item = editTable.getTable().getItem(itemIndex);
        item.setText(columnIndex, data);
        // Only tables of type 1 get the bkRGB background on written cells.
        if (editTable.getTabletype() == 1) {
            Color bkColor = new Color(Display.getCurrent(), bkRGB);
            item.setBackground(columnIndex, bkColor);
            bkColor.dispose();
        }
    }
    
    public String getItemData(int itemIndex)
    {
        TableItem item = editTable.getTable().getItem(itemIndex);
        return item.getText(columnIndex);
    }
    
    // Returns the given cell value unchanged; subclasses may map it
    public String getItemData(String data)
    {
        // Returns the given cell value unchanged; subclasses may map it.
        return data;
    }
    public void addListener(int event, Listener listener)
    {
        column.addListener(event, listener);
    }
    
    public void dispose()
    {
        // Runs only the cleanup hook; the TableColumn itself is not disposed here.
        handleDisposed();
    }
    
    /**
     * Empty here; it is called from the column's dispose listener and from dispose, so subclasses
     * free extra resources by overriding it.
     */
    protected void handleDisposed()
    {
    }
}
