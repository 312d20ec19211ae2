/*
 * Lets a user edit a cell's text in place. A click in this column makes itemClick place a Text
 * control over the cell, using the TableEditor built in setupEditableAttrbutes, and fill it with
 * the cell's current text. Return or focus loss writes the text back to the item and, when the
 * column has a non-empty key, sends a DATA_MODIFIED event whose data is a Properties mapping key
 * to the new text. Escape disposes the control and leaves the cell unchanged.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The editable text column.
 * On this column, an item click on a cell will make the value
 * in the cell editable
 * 
 *
 */
public class TextColumn extends EditableColumn {

	private TableEditor editor;
	
	public TextColumn( EditableTable table, Parameter p) {
		super(table, p);
	}
	
	public TextColumn( EditableTable table, String k) {
		this(table);
		key = k;
	}
	
	/**
	 * Constructs an empty editalbe column
	 */
	public TextColumn(EditableTable table) {
		super(table);
	}
	
	public TextColumn( EditableTable table, int i ) {
		super(table, i);
	}
	
	protected void setupEditableAttrbutes() {
		super.setupEditableAttrbutes();
		
		// The editor is only created here, so this must run before any itemClick. It stretches the
		// control over the whole cell, left aligned and at least 50 pixels wide.
		editor = new TableEditor(editTable.getTable());
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
	}
	

	protected void itemClick( EditableTableEvent event ) {
		int index = event.columnIndex;
		// Each click event reaches every column, so a column ignores clicks outside its own index.
		if (index != columnIndex) return;
		final TableItem item = event.item;
		final Text text = new Text(editTable.getTable(), SWT.NONE);
		
		Listener textListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				// Losing focus commits the edit the same way Return does.
				case SWT.FocusOut:
					System.out.println("text FocusOut");
					item.setText(columnIndex, text.getText());
					if (key != null && key.length() != 0) {
						Properties p = new Properties();
						p.setProperty(key, text.getText());
						EditableTableEvent evt = new EditableTableEvent(EditableTableEvent.DATA_MODIFIED, columnIndex, item, p);
						editTable.notifyListeners(evt);
					}
					text.dispose();
					break;
				case SWT.Traverse:
					System.out.println("text Traverse");
					switch (e.detail) {
					case SWT.TRAVERSE_ESCAPE:
						text.dispose();
						// Setting doit to false cancels the traversal, so Escape or Return only
						// end the edit and go no further.
						e.doit = false;
						break;
					case SWT.TRAVERSE_RETURN:
						item.setText(columnIndex, text.getText());
						if (key != null && key.length() != 0) {
							Properties p = new Properties();
							p.setProperty(key, text.getText());
							EditableTableEvent evt = new EditableTableEvent(EditableTableEvent.DATA_MODIFIED, columnIndex, item, p);
							editTable.notifyListeners(evt);
						}
						text.dispose();
						e.doit = false;
						break;
					}
					break;
				}
			}
		};
		text.addListener(SWT.FocusOut, textListener);
		text.addListener(SWT.Traverse, textListener);
		editor.setEditor(text, item, columnIndex);
		// The control is filled after it is placed over the cell, then fully selected so typing
		// replaces the old value.
		text.setText(item.getText(columnIndex));
		text.selectAll();
		text.setFocus();
	}
}
