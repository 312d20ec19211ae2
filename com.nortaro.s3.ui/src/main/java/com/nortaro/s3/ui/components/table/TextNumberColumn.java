/*
 * Edits a numeric cell in place through NumberText, an inner wrapper around a Text control whose
 * value class and range come from the column's Parameter. A click in this column opens the editor
 * over the cell with the cell's text reformatted. Return or focus loss commits only a value that
 * parses and lies within range. Otherwise an error dialog shows the range, the old text is
 * restored and the editor keeps focus. A valid commit sets the cell text and, for a non-empty key,
 * sends DATA_MODIFIED with a Properties holding the new text.
 */
package com.nortaro.s3.ui.components.table;

import com.nortaro.seqshared.io.datainterface.Parameter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * An editable column for numbers.  The number type and the allowed
 * range are taken from the column's parameter; values that do not
 * parse or lie outside the range are rejected with an error dialog.
 * 
 *
 */
public class TextNumberColumn extends EditableColumn {

	private TableEditor editor;
	
	public TextNumberColumn(EditableTable table, Parameter p) {
		super(table, p);
	}
	
	/**
	 * Constructs an empty editalbe column
	 */
	public TextNumberColumn(EditableTable table) {
		super(table);
	}
	
	public TextNumberColumn( EditableTable table, int i ) {
		super(table, i);
	}
	
	protected void setupEditableAttrbutes() {
		super.setupEditableAttrbutes();
		
		editor = new TableEditor(editTable.getTable());
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
	}

	
	protected void itemClick(EditableTableEvent event ) {
		int index = event.columnIndex;
		if (index != columnIndex) return;
		final TableItem item = event.item;
		NumberText text = new NumberText( editTable.getTable(), parameter);
		// The cell's text is captured before editing so that reportError can put it back after a
		// rejected entry.
		final String origStr = item.getText(columnIndex);
		
		Listener textListener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.FocusOut:
					System.out.println("text FocusOut");
					// A rejected value leaves the control open. The cell is not changed and no
					// event is sent.
					if (!text.isValid()) {
						reportError(text, origStr);
						return;
					}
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
						e.doit = false;
						break;
					case SWT.TRAVERSE_RETURN:
						if (!text.isValid()) {
							reportError(text, origStr);
							return;
						}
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
		text.getTextControl().addListener(SWT.FocusOut, textListener);
		text.getTextControl().addListener(SWT.Traverse, textListener);
		editor.setEditor(text.getTextControl(), item, columnIndex);
		System.out.println(item.getText(columnIndex));
		// This goes through NumberText.setValue, which reformats the text by value class. For a
		// Double cell "3" becomes "3.0" under the pattern #0.0#, and an Integer cell "7" stays
		// "7".
		text.setText(item.getText(columnIndex));
		text.getTextControl().selectAll();
		text.getTextControl().setFocus();
	}
	
	/**
	 * Opens an error dialog on the active workbench window's shell, naming the allowed range. It
	 * then restores oldStr, selected and focused, so the user can try again.
	 */
	private void reportError( NumberText text, String oldStr ) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openError(shell, "Invalid Data", UiComponentMessages.getString("TextNumberColumn.3")+text.getRangeText()); //$NON-NLS-1$ //$NON-NLS-2$
		text.setText(oldStr);
		text.getTextControl().selectAll();
		text.getTextControl().setFocus();
	}
	
	/**
	 * Text box for numbers of the parameter's value type.
	 * Values that do not parse or lie outside the parameter's
	 * range are shown in red.
	 */
	private class NumberText implements ModifyListener {
		
		private Text text;
		private Class numberClass;
		/**
		 * Bounds are held as doubles. A bound that is null or not a Number counts as 0 (see
		 * getValue).
		 */
		private double min;
		private double max;
		private int denom;
		private DecimalFormat formatter;
		private Parameter param;
		
		/**
		 * Integer values show no fraction digits, and other classes show one or two. Locale.ROOT
		 * symbols keep the decimal separator a period.
		 */
		private static final String integerFormat = "#"; //$NON-NLS-1$
		private static final String doubleFormat = "#0.0#"; //$NON-NLS-1$
		
		public NumberText(Composite parent, Parameter parameter) {
			param = parameter;
			text = new Text(parent, SWT.NONE);
			numberClass = param.getValueClass();
			if (numberClass.equals(Integer.class)) {
				formatter = new DecimalFormat(integerFormat, new DecimalFormatSymbols(Locale.ROOT));
			} else {
				formatter = new DecimalFormat(doubleFormat, new DecimalFormatSymbols(Locale.ROOT));
			}
			// The listener is registered first, so every later change, including the one made by
			// setValue, recolors the text.
			text.addModifyListener(this);

			min = getValue(param.getMinValue());
			max = getValue(param.getMaxValue());
			String tooltips = "in ["+formatter.format(param.getMinValue())+","+formatter.format(max)+"]";
			text.setToolTipText(tooltips);
		}
		
		public String getRangeText() {
			return "in ["+formatter.format(param.getMinValue())+","+formatter.format(max)+"]";
		}
		
		public Text getTextControl() {
			return text;
		}
		
		public void setText( String value ) {
			setValue(value);
		}
		
		public String getText() {
			return text.getText();
		}
		
		public void dispose() {
			text.dispose();
		}
		
		private double getValue( Object value ) {
			if (value == null) return 0;
			
			if (value instanceof Number) {
				return ((Number)value).doubleValue();
			}
			return 0;
		}
		
		/**
		 * Null or empty input clears the control. A value class other than Integer, Double or
		 * Float leaves the text unchanged.
		 */
		private void setValue( String value ) {
			if (value == null || value.length() == 0) {
				this.text.setText(""); //$NON-NLS-1$
				return;
			}
			if (numberClass.equals(Integer.class)) {
				int integ = Integer.parseInt(value);
				text.setText(formatter.format(integ));
			} else if (numberClass.equals(Double.class)) {
				double dd = Double.parseDouble(value);
				text.setText(formatter.format(dd));
			} else if (numberClass.equals(Float.class)) {
				float ff = Float.parseFloat(value);
				text.setText(formatter.format(ff));
			}
		}
		
		/*
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
		 */
		public void modifyText(ModifyEvent event) {
			// Gives feedback while typing, before commit: black text when valid, red otherwise.
			if (isValid()) {
				text.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			} else {
				text.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		}
		
		public boolean isValid() {
			double value;
			try {
				// Every class is parsed as a double so that one range check serves all of them.
				// Integer values must also have no fraction. With range [0,10], "4" passes, "4.5"
				// fails the integer check and "11" fails the range.
				value = Double.parseDouble(text.getText());
			} catch (NumberFormatException ex) {
				return false;
			}
			if (value < min || value > max) return false;
			if (numberClass.equals(Integer.class) && (value-Math.floor(value)) != 0) return false; 
			return true;
		}
		
	}
}
