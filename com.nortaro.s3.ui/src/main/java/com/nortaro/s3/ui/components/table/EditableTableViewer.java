package com.nortaro.s3.ui.components.table;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A wrapper for the JFace Structured TableViewer built on an
 * EditableTable.  It listens to the table's events to sort
 * columns and clear the selection.
 * 
 *
 */
public class EditableTableViewer extends TableViewer implements IEditableTableEventListener{
	
	private EditableTable editTable;
	
	/**
	 * Null until setupColumnSortingProperties runs, and sized to the column count at that moment.
	 * handleSort and resetColumnSortState index it, so run setup after all columns exist.
	 */
	private int[] columnSortStates;
	
	private static final int DEFAULT_SORT_ORDER = 0;
	
	private static final int REVERSE_SORT_ORDER = 1;
	
	
	/**
	 * The state goes 0, 1, back to 0. A column's first double-click moves 0 to 1, which is reverse
	 * order with the down arrow. The next wraps 2 to 0, which is default order with the up arrow.
	 */
	private static final int MAX_SORT_ORDER = 2;
	
	/**
	 * Index 0 holds the up arrow for default order and index 1 the down arrow for reverse order.
	 */
	private Image sortImages[] = new Image[2];
	
	public boolean isSorted = false;
	
	//-------------------------------------
	// image stuff
	//-------------------------------------
	public static ImageRegistry registry = new ImageRegistry();
	public static final String UP_ARROW_KEY = "icon.upArrow"; //$NON-NLS-1$
	public static final String DOWN_ARROW_KEY = "icon.downArrow"; //$NON-NLS-1$
	private static final String UP_ARROW_ICON = "icons/up_arrow.gif"; //$NON-NLS-1$
	private static final String DOWN_ARROW_ICON = "icons/down_arrow.gif"; //$NON-NLS-1$	
	
	static {
		// The no-argument ImageRegistry needs a Display on the thread that first loads this class.
		// Icon paths resolve relative to this class.
		registry.put(UP_ARROW_KEY, ImageDescriptor
				.createFromFile(EditableTableViewer.class, UP_ARROW_ICON));
		registry.put(DOWN_ARROW_KEY, ImageDescriptor.createFromFile(
				EditableTableViewer.class, DOWN_ARROW_ICON));	
	}
	//-------------------------------------
	
	
	/**
	 * Construct a table viewer with the base table
	 * @param theTable base table for this table viewer
	 */
	public EditableTableViewer( EditableTable theTable) {
		super(theTable.getTable());
		
		editTable = theTable;
		// Registering as a listener is what routes column double-clicks and deselect-all requests
		// to onEvent.
		editTable.addTableEventListener(this);
		
		//-------------------------------------
		// Image stuff
		//-------------------------------------
		sortImages[0] = registry.get(UP_ARROW_KEY);
		sortImages[1] = registry.get(DOWN_ARROW_KEY);
		//-------------------------------------
		
	}
	
	public void setupColumnSortingProperties() {
		int columnCount = getTable().getColumnCount();
		columnSortStates = new int[columnCount];
		for (int i=0; i<columnCount; i++) {
			columnSortStates[i] = DEFAULT_SORT_ORDER;
		}
	}
	
	public void resetColumnSortState() {
		TableColumn columns[] = getTable().getColumns();
		for (int i=0; i<columns.length; i++) {
			TableColumn column = columns[i];
			// After a reset, the next double-click on any column sorts in reverse first.
			column.setImage(null);
			columnSortStates[i] = DEFAULT_SORT_ORDER;
		}
	}
	
	/**
	 * Maps the element to the table item and lets the label provider
	 * set up each column's display and image.
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		
		if (!(widget instanceof TableItem)) {
			return;
		}
		
		TableItem item = (TableItem) widget;
		int itemIndex = getTable().indexOf(item);
		
		// remap if necessary
		if (fullMap) {
			// With fullMap the mapping goes through associate; otherwise data and element map are
			// set directly.
			associate(element, item);
		} else {
			item.setData(element);
			mapElement(element, item);
		}

		IEditableTableLabelProvider labelProvider = (IEditableTableLabelProvider) getLabelProvider();
		int columnCount = getTable().getColumnCount();
		TableItem ti = item;
		// The column==0 test forces one pass even with no columns, so an item in a column-less
		// table still gets column 0 set up.
		for (int column=0; column<columnCount || column==0; column++) {
			// Display attributes are applied before the image for each column.
			labelProvider.setColumnDataDisplay(element, column, itemIndex);
			Image image = labelProvider.getColumnImage(element, column);
			// Compares by identity, so only a different Image instance triggers setImage.
			if (ti.getImage(column) != image) {
				ti.setImage(column, image);
			}
		}
		
	}
	
	protected void inputChanged(Object input, Object oldInput) {
		super.inputChanged(input, oldInput);
		// The table is told only after the viewer has taken the new input.
		editTable.inputChanged();
	}
	
	public EditableTable getEditableTable() {
		return editTable;
	}

	public void onEvent(EditableTableEvent e) {
		// All other event types are ignored here.
		switch (e.eventType) {
		case EditableTableEvent.COLUMN_DBLT_CLICK:
			handleSort(e.columnIndex);
			break;
		case EditableTableEvent.DESELECT_ALL:
			setSelection(new StructuredSelection());
			break;
		}
	}
	
	/**
	 * Sets the properties on the sorter for the given column,
	 * and sets the image on the column header to indicate sort order.
	 * @param columnIndex Index of the column to sort by
	 */
	protected void handleSort(int columnIndex) {
		// Each column keeps its own state, so switching columns continues from that column's last
		// order rather than starting fresh.
		columnSortStates[columnIndex]++;
		if (columnSortStates[columnIndex] == MAX_SORT_ORDER) columnSortStates[columnIndex] = DEFAULT_SORT_ORDER;
		
		TableColumn columns[] = getTable().getColumns();
		// All headers are cleared so only the sorted column shows an arrow.
		for (int i=0; i<columns.length; i++) {
			columns[i].setImage(null);
		}
		
		switch(columnSortStates[columnIndex]) {
		case DEFAULT_SORT_ORDER:
			this.setSorter(new ColumnTextSorter(columnIndex, false));
			columns[columnIndex].setImage(sortImages[0]);
			break;
		case REVERSE_SORT_ORDER:
			this.setSorter(new ColumnTextSorter(columnIndex, true));
			columns[columnIndex].setImage(sortImages[1]);
			break;
		}
	}
	
}
