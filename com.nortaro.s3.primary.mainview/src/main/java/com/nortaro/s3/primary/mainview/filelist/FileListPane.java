/*
 * Shows the loaded samples in a table whose columns come from plug-in contributions grouped into
 * named categories, with a combo to switch between categories. initialize reads the category and
 * decorator extension points into fileTableMap and labelDecorator, then createContent builds the
 * header, the combo and the table. setupTable builds the columns and fills the parallel lists
 * columnReaders and columnWriters, which the label provider and the edit handler index by column.
 * The samples list is the viewer input and, through SampleListSorter, also fixes the row order, so
 * getSortedData and setSortedData carry the displayed order across column rebuilds. Notifications
 * about added, deleted, opened, closed and changed samples update samples or refresh the matching
 * row, and finished cell edits are written back through the column's writer.
 */
package com.nortaro.s3.primary.mainview.filelist;

import com.nortaro.s3.core.tags.ISampleColumnWriter;
import com.nortaro.s3.core.tags.TagColumnValueReader;
import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.MainViewPlugin;
import com.nortaro.s3.primary.mainview.SampleFileDropListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.messaging.VolatileDataChangeObject;
import com.nortaro.s3.primary.model.IContextMenuOwner;
import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.s3.primary.ui.actions.OpenTracesAction;
import com.nortaro.s3.ui.components.S3ColorRegistry;
import com.nortaro.s3.ui.components.S3FontRegistry;
import com.nortaro.s3.ui.components.UiUtils;
import com.nortaro.s3.ui.components.table.Column;
import com.nortaro.s3.ui.components.table.EditableTable;
import com.nortaro.s3.ui.components.table.EditableTableEvent;
import com.nortaro.s3.ui.components.table.EditableTableViewer;
import com.nortaro.s3.ui.components.table.IColumnContributor;
import com.nortaro.s3.ui.components.table.IEditableTableLabelProvider;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.IVolatileData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Pane for the main view that also listens for preference changes from column contributors, so
 * their column sets can be rebuilt.
 */
public class FileListPane extends Composite implements IContextMenuOwner, IMainViewPane,
		Preferences.IPropertyChangeListener {
	/**
	 * Read-only list of category names; its selection index is what setupTable uses to pick the
	 * contributors.
	 */
	private CCombo categoryCombo;
	/**
	 * Created in createContent; it stays null when no category was registered, because
	 * createContent returns before building anything.
	 */
	private S3TableViewer tViewer;

	/**
	 * Kept so createContent can reach the display for the system colours.
	 */
	private Composite parent;
	/**
	 * Every column gets this same weight, so the initial layout splits the table width evenly
	 * among columns.
	 */
	static final int COLUMN_WEIGHT = 30;

	public final static String TABLECATEGORY_EXTENSION_POINT = "com.nortaro.s3.primary.mainview.tablecategory"; //$NON-NLS-1$
	public final static String FILEDECORATOR_EXTENSION_POINT = "com.nortaro.s3.primary.mainview.filedecorator"; //$NON-NLS-1$
	/**
	 * Maps a category name to an ArrayList of IColumnContributor in column order; because it is a
	 * HashMap, the combo lists categories in the map's iteration order, not in registration order.
	 */
	private HashMap fileTableMap = new HashMap();

	private SampleDataContentProvider contentProvider = new SampleDataContentProvider();
	private SampleDataLabelProvider labelProvider = new SampleDataLabelProvider();
	/**
	 * Viewer input and source of the row order: SampleListSorter ranks each row by its position in
	 * this list.
	 */
	private ArrayList samples = new ArrayList();

	/**
	 * Parallel to columnReaders and to the table columns: entry k serves column k, and it is null
	 * when that column's contributor supplies no writers.
	 */
	private ArrayList columnWriters = new ArrayList();
	private ArrayList columnReaders = new ArrayList();

	private FileTableSelectionModel selectionModel;

	private ILabelDecorator labelDecorator;
	/**
	 * Set to the name of the last category element that carries a "default" attribute.
	 */
	private String defaultCategory = ""; //$NON-NLS-1$

	/**
	 * Only records the parent; the widgets are created later by initialize.
	 */
	public FileListPane(Composite parent) {
		super(parent, SWT.NONE);

		this.parent = parent;
	}

	private void createContent() {
		// Without any category there are no columns to build, so the pane is left empty.
		if (this.fileTableMap.size() == 0) {
			return;
		}
		// set the layout
		GridLayout layout = new GridLayout(3, false);
		layout.verticalSpacing = 10;

		this.setLayout(layout);

		// Table title
		Label detailsLabel = new Label(this, SWT.LEFT);
		detailsLabel.setText("Details");
		detailsLabel.setFont(S3FontRegistry.getFont("view.header.font"));// $NON-NLS-1$
		detailsLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		detailsLabel.setForeground(S3ColorRegistry.getColor("view.header.font.color"));// $NON-NLS-1$

		// label
		Label label = new Label(this, SWT.LEFT);
		label.setText(MainViewPlugin.getString("FileListPane_viewCategories"));//$NON-NLS-1$
		label.setBackground(this.parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// set the layout data
		GridData labelData = new GridData();
		// Pushes the category label 100 pixels to the right of the title.
		labelData.horizontalIndent = 100;
		label.setLayoutData(labelData);

		// the categroy combo
		this.categoryCombo = new CCombo(this, SWT.BORDER | SWT.FLAT | SWT.READ_ONLY);
		Set keys = this.fileTableMap.keySet();
		Iterator it = keys.iterator();

		while (it.hasNext()) {
			String category = (String) it.next();
			this.categoryCombo.add(category);

		}

		this.categoryCombo.setBackground(this.parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// One visible entry per category, so the drop-down shows every category without scrolling.
		this.categoryCombo.setVisibleItemCount(keys.size());

		// initialize the table
		Table table =
				new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		// The viewer is built on EditableTable, which supplies the cell editing and the events
		// handled in S3TableViewer.onEvent.
		EditableTable editableTable = new EditableTable(table);

		this.tViewer = new S3TableViewer(editableTable);
		this.tViewer.setLabelProvider(this.labelProvider);
		this.tViewer.setContentProvider(this.contentProvider);

		// set the layout data
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		this.tViewer.getTable().setLayoutData(gd);

		MouseAdapter listener = new MouseAdapter()
		{
			public void mouseDown(MouseEvent e) {
				FileListPane.this.handleMouseDown(e);
			}
		};
		this.tViewer.getTable().addMouseListener(listener);

		// Add open (via: pressing Enters key, double click) support
		this.tViewer.addOpenListener(new IOpenListener()
		{
			public void open(OpenEvent e) {
				FileListPane.this.handleOpen();
			}
		});

		this.tViewer.addDoubleClickListener(new IDoubleClickListener()
		{

			public void doubleClick(DoubleClickEvent e) {
				FileListPane.this.handleOpen();
			}
		});

		// Built after tViewer exists because it wraps the viewer.
		this.selectionModel = new FileTableSelectionModel(this.tViewer, this);

		this.categoryCombo.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Captures the rows in their current on-screen order before the columns are
				// replaced, so switching category keeps any user sort.
				ISampleHandle[] sampleHandle = FileListPane.this.getSortedData();
				// Redraw is suspended during the rebuild, then re-enabled once the columns are
				// packed.
				FileListPane.this.tViewer.getTable().setRedraw(false);
				FileListPane.this.setupTable(((CCombo) event.widget).getSelectionIndex());
				FileListPane.this.setSortedData(sampleHandle);
				FileListPane.this.packTable();
				FileListPane.this.tViewer.getTable().setRedraw(true);
			}
		});

		int catIndex = 0;
		if (this.defaultCategory != null) {
			// fall back to the first category when no default one is listed
			int defaultIndex = this.categoryCombo.indexOf(this.defaultCategory);
			if (defaultIndex >= 0) {
				catIndex = defaultIndex;
			}

		}
		// The combo and the table start on the same index so the shown columns match the shown
		// category name.
		this.categoryCombo.select(catIndex);
		this.setupTable(catIndex);

		this.setupDragAndDrop();
		this.setupTooltips();

	}

	/**
	 * Accepts only copy drops of files on the table; the dropped files are handled by
	 * SampleFileDropListener.
	 */
	protected void setupDragAndDrop() {

		DropTarget target = new DropTarget(this.tViewer.getTable(), DND.DROP_COPY);
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener(new SampleFileDropListener());
	}

	/**
	 * On hover, scans rows from the top visible one and sets the tooltip to the location of the
	 * sample whose first cell contains the pointer.
	 */
	protected void setupTooltips() {
		this.tViewer.getTable().addListener(SWT.MouseHover, new Listener()
		{
			public void handleEvent(Event event) {
				Table table = FileListPane.this.tViewer.getTable();

				// Cleared first, so hovering over a blank area or a non-first column leaves no
				// tooltip.
				table.setToolTipText(null);
				table.getColumnCount();
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				// Rows above the top index are scrolled out of view, so the scan starts there.
				int index = table.getTopIndex();
				while (index < table.getItemCount()) {
					boolean visible = false;
					TableItem item = table.getItem(index);
					ISampleHandle data = (ISampleHandle) item.getData();

					// Only column 0 bounds are tested, so only the first cell of a row yields a
					// tooltip.
					Rectangle rect = item.getBounds(0);
					if (rect.contains(pt)) {
						table.setToolTipText(data.getLocation());
					}
					// The scan ends at the first row whose bounds no longer meet the client area;
					// for example, with rows 10 to 14 on screen it stops at row 15.
					if (!visible && rect.intersects(clientArea)) {
						visible = true;
					}
					if (!visible)
					 {
						return;
					}
					index++;
				}
			}
		});
	}

	/**
	 * May be overridden by subclasses to provide tip texts for table cells
	 *
	 * @param row 0-based row index
	 * @param col 0-based column index
	 * @return String text this is only for testing
	 */
	protected String getToolTip(int row, int col) {
		// Only the first column gets a tip; for row 3 it returns "Tooltip for 3, 0".
		if (col != 0) {
			return null;
		}
		return "Tooltip for " + row + ", " + col;
	}

	/*
	 * Handle open event: could be via pressing of Enter key or double click
	 */
	protected void handleOpen() {
		// Opening needs both an input and a non-empty selection.
		if (this.tViewer.getInput() == null) {
			return;
		}
		if (this.tViewer.getSelection().isEmpty()) {
			return;
		}
		// A new OpenTracesAction is fed the current selection and run, with null passed for both
		// the action and the part argument.
		OpenTracesAction op = new OpenTracesAction();
		op.selectionChanged(null, this.tViewer.getSelection());
		op.run(null);

	}

	/*
	 * Event handler for mouse down in the table
	 */
	protected void handleMouseDown(MouseEvent e) {
		// Acts only on the left button, and only when rows are selected, since clearing an empty
		// selection would change nothing.
		if (this.tViewer.getInput() == null) {
			return;
		}
		if (this.tViewer.getSelection().isEmpty()) {
			return;
		}
		if (e.button != 1) {
			return;
		}

		Point pt = new Point(e.x, e.y);
		// getItem(Point) returns null when the point is not on any row, for example below the last
		// row.
		TableItem tableItem = this.tViewer.getTable().getItem(pt);

		// a click outside of any row clears the selection
		if (tableItem == null) {
			this.tViewer.setSelection(new StructuredSelection());
		}
	}

	/**
	 * Rebuilds all columns for the given combo index and realigns the reader and writer lists, the
	 * label provider and the layout with them.
	 */
	private void setupTable(int cateoryIndedx) {
		String category = this.categoryCombo.getItem(cateoryIndedx);
		ArrayList contributors = (ArrayList) this.fileTableMap.get(category);
		Table table = this.tViewer.getTable();

		// Clears cached item data so every row is relabelled for the new columns.
		table.clearAll();
		table.setHeaderVisible(true);

		// clear up previous columns only if it already exisited
		while (table.getColumnCount() > 0) {
			// Taking the last column each time means the remaining indices do not shift while
			// disposing.
			TableColumn c = table.getColumn(table.getColumnCount() - 1); // get the last one
			c.dispose();
			c = null;
		}

		// clear up tag reader
		this.columnReaders.clear();
		// Both lists are emptied together so that entry k of each still matches column k after the
		// rebuild.
		this.columnWriters.clear();

		ArrayList columns = new ArrayList();

		int columnIndex = 0;
		boolean isEditable = false;

		IColumnContributor contributor;
		Column[] cols;
		TagColumnValueReader[] readers;
		ISampleColumnWriter[] writers;

		// Column indices run on across contributors: contributor A with 2 columns and B with 3
		// give A columns 0 and 1, B columns 2 to 4, and five entries in each list.
		for (int i = 0; i < contributors.size(); i++) {
			contributor = (IColumnContributor) contributors.get(i);
			// A preference change in any contributor triggers propertyChange, which rebuilds the
			// current category.
			contributor.addPreferencesChangedListener(this);
			cols = contributor.createTableColumns(this.tViewer.getEditableTable());
			readers = contributor.getColumnValueReaders();
			writers = contributor.getColumnValueWriters();

			// One editable contributor is enough to make the whole table editable.
			if (contributor.isEditable()) {
				isEditable = true;
			}

			for (int j = 0; j < cols.length; j++) {

				cols[j].setColumnIndex(columnIndex); // set up the index for each column
				columns.add(cols[j]);

				// add the tag readers and writers

				this.columnReaders.add(readers[j]);
				// A null placeholder keeps the writer list aligned with the columns; the edit
				// handler writes nothing for such a column.
				if (writers == null) {
					this.columnWriters.add(null);
				} else {
					this.columnWriters.add(writers[j]);
				}

				columnIndex++;
			}
		}

		// table type 1 is editable, 0 is read-only
		if (isEditable) {
			this.tViewer.getEditableTable().setTableType(1);
			// Grid lines are shown only on editable tables.
			table.setLinesVisible(true);
		} else {
			this.tViewer.getEditableTable().setTableType(0);
			table.setLinesVisible(false);
		}

		this.tViewer.setupColumnSortingProperties();
		// The provider keeps references to these lists, so the pane's later clear and refill of
		// the reader and writer lists is seen by it directly.
		this.labelProvider.setColumnAttributes(columns, this.columnReaders, this.columnWriters);

		// make sure the column widths are set the first time
		ColumnLayoutData[] cLayouts = new ColumnLayoutData[columnIndex];
		ColumnLayoutData cLayout;
		TableLayout layout = new TableLayout();
		// With equal weights, four columns would each get a quarter of the width until packTable
		// resizes them.
		for (int i = 0; i < columnIndex; i++) {
			cLayout = new ColumnWeightData(COLUMN_WEIGHT, true);
			layout.addColumnData(cLayout);

		}

		table.setLayout(layout);

	}

	/**
	 * Same rebuild as a combo selection, keeping the current category and the current row order.
	 */
	public void propertyChange(Preferences.PropertyChangeEvent event) {

		ISampleHandle[] sampleHandle = this.getSortedData();
		this.setupTable(this.categoryCombo.getSelectionIndex());
		this.setSortedData(sampleHandle);
		this.packTable();

	}

	/**
	 * New samples are appended after the existing ones, without a duplicate check; the fresh
	 * sorter shows rows in list order and any column sort indicator is reset.
	 */
	public void handleSamplesAdded(ISampleHandle[] newSamples) {
		System.out.println("File List Pane Handle samples added ");// $NON-NLS-1$

		for (int i = 0; i < newSamples.length; i++) {
			this.samples.add(newSamples[i]);
		}
		this.tViewer.getTable().setRedraw(false);
		this.tViewer.setInput(this.samples);
		this.tViewer.setSorter(new SampleListSorter());
		this.tViewer.resetColumnSortState();
		this.packTable();
		this.tViewer.getTable().setRedraw(true);

	}

	/**
	 * Matches by identity and refreshes only that row, so its first-column image can switch
	 * according to the sample's "open" flag.
	 */
	public void handleSampleOpened(ISampleHandle sample) {
		TableItem[] items = this.tViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			Object o = this.tViewer.getElementAt(i);
			if (sample == o) {
				this.tViewer.refresh(sample);
				break;
			}
		}

	}

	/**
	 * Same identity match as handleSampleOpened; the refresh shows the closed state in the
	 * first-column image.
	 */
	public void handleSampleClosed(ISampleHandle sample) {
		TableItem[] items = this.tViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			Object o = this.tViewer.getElementAt(i);
			if (sample == o) {
				this.tViewer.refresh(sample);
				break;
			}
		}

	}

	/**
	 * Refills samples in the given order while keeping the same list object, so the new
	 * SampleListSorter shows exactly this order.
	 */
	public void setSortedData(ISampleHandle[] data) {

		// removeAll on the list itself empties it in place instead of replacing it.
		this.samples.removeAll(this.samples);
		for (int i = 0; i < data.length; i++) {
			this.samples.add(data[i]);
		}
		this.tViewer.setInput(this.samples);
		this.tViewer.setSorter(new SampleListSorter());
		this.tViewer.resetColumnSortState();

	}

	/**
	 * Sizes each column to its content, replacing the equal-weight widths.
	 */
	private void packTable() {
		TableColumn[] columns = this.tViewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			column.pack();
		}
	}

	/**
	 * Each handle removes its first equal entry from samples; the loop stops early once the list
	 * is empty.
	 */
	public void handleSamplesDeleted(ISampleHandle[] deleteSamples) {
		for (int i = 0; i < deleteSamples.length && this.samples.size() > 0; i++) {
			this.samples.remove(deleteSamples[i]);
		}
		this.tViewer.setInput(this.samples);
	}

	/**
	 * Empties the list in place and hands it back to the viewer, leaving an empty table.
	 */
	public void removeAllSamples() {
		this.samples.removeAll(this.samples);
		this.tViewer.setInput(this.samples);
	}

	/**
	 * Ranks rows by their position in samples: with [A, B, C], compare(C, A) returns 2 - 0 = 2, so
	 * A sorts first; an element not in the list gets -1 and sorts ahead.
	 */
	private class SampleListSorter extends ViewerSorter {
		public SampleListSorter() {
		}

		public int compare(Viewer viewer, Object o1, Object o2) {

			int index1 = FileListPane.this.samples.indexOf(o1);
			int index2 = FileListPane.this.samples.indexOf(o2);

			return (index1 - index2);
		}
	}

	/**
	 * Reads the rows in their current displayed order, after any column sort, so setSortedData can
	 * freeze that order into samples.
	 */
	public ISampleHandle[] getSortedData() {
		TableItem[] items = this.tViewer.getTable().getItems();
		if (items == null) {
			return null;
		}

		ISampleHandle[] sortedSamples = new ISampleHandle[items.length];
		for (int i = 0; i < items.length; i++) {
			Object o = this.tViewer.getElementAt(i);
			sortedSamples[i] = (ISampleHandle) o;
		}

		return sortedSamples;
	}

	/**
	 * Order matters: createContent returns early unless getCategoryFromExtension has filled
	 * fileTableMap first.
	 */
	public void initialize() {
		this.getCategoryFromExtension();
		this.processLabelDecorator();
		this.createContent();
	}

	public Control getControl() {
		return this.tViewer.getControl();
	}

	public String getDisplayName() {
		return MainView.VIEW_DETAILS;
	}

	public SelectionModel getSelectionModel() {
		return this.selectionModel;
	}

	public boolean isViewVisible() {
		return this.isVisible();
	}

	/**
	 * Only change types 4, 5 and 6 are handled.
	 */
	public void handleSampleChangedEvent(SampleChangedEvent theEvent) {

		if (theEvent.getChangeObject().getType() != 4
				&& theEvent.getChangeObject().getType() != 5
				&& theEvent.getChangeObject().getType() != 6) {

			return;
		}
		// type 5 carries the source of the volatile data change; ignore our own changes
		if (theEvent.getChangeObject().getType() == 5
				&& ((VolatileDataChangeObject) theEvent.getChangeObject()).getSource() == this) {
			return;
		}

		ISampleHandle sample = theEvent.getSample();

		// update opened column value reader
		for (int k = 0; k < this.columnReaders.size(); k++) {
			// Each reader is pointed at the changed sample and refreshed before its row is
			// relabelled.
			TagColumnValueReader reader = (TagColumnValueReader) this.columnReaders.get(k);
			reader.setSampleHandle(sample);
			reader.refresh();
		}

		// The row is refreshed only if the changed sample is currently in the table, matched by
		// identity.
		TableItem[] items = this.tViewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			Object o = this.tViewer.getElementAt(i);
			if (sample == o) {
				this.tViewer.refresh(sample);
				return;
			}
		}

	}

	/**
	 * The input is the samples ArrayList; each call returns a new array snapshot of it, or null
	 * when there is no input.
	 */
	private class SampleDataContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if (inputElement == null) {
				return null;
			}

			ArrayList inputSamples = (ArrayList) inputElement;
			return inputSamples.toArray();

		}

		public void inputChanged(Viewer viewer, Object newInput, Object oldInput) {
			// Do nothing

		}

		public void dispose() {
			// Do nothing
		}
	}

	/**
	 * Each config element of each decorator extension is instantiated from its "class" attribute,
	 * so the last successful one is kept; elements that fail creation or are of the wrong type are
	 * printed and skipped.
	 */
	private void processLabelDecorator() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}
		IExtensionPoint extension = registry.getExtensionPoint(FILEDECORATOR_EXTENSION_POINT);
		if (extension == null) {
			System.out.println(FILEDECORATOR_EXTENSION_POINT + " No extension can be found"); //$NON-NLS-1$
			return;
		}
		IExtension[] extensions = extension.getExtensions();
		for (int i = 0; i < extensions.length; i++) {

			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {

				try {
					this.labelDecorator =
							(ILabelDecorator) configElements[j].createExecutableExtension("class"); //$NON-NLS-1$
				}

				catch (CoreException ex) {
					ex.printStackTrace();
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	/**
	 * Builds fileTableMap: "groupMarker" elements record group names in the order first seen, and
	 * every other element adds its contributor to the category named by its "name" attribute.
	 */
	private void getCategoryFromExtension() {
		ArrayList groupMarkerList = new ArrayList();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return;
		}
		IExtensionPoint extension = registry.getExtensionPoint(TABLECATEGORY_EXTENSION_POINT);
		if (extension == null) {
			System.out.println(TABLECATEGORY_EXTENSION_POINT + " No extension can be found"); //$NON-NLS-1$
			return;
		}
		IExtension[] extensions = extension.getExtensions();
		for (int i = 0; i < extensions.length; i++) {

			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {

				try {
					String configName = configElements[j].getName();
					if (configName.equalsIgnoreCase("groupMarker")) { //$NON-NLS-1$
						String groupname = configElements[j].getAttribute("name"); //$NON-NLS-1$
						if (!groupMarkerList.contains(groupname)) {
							groupMarkerList.add(groupname);
						}
					} else {
						String catName = configElements[j].getAttribute("name"); //$NON-NLS-1$
						// The contributor is created before any map lookup; a class that is not an
						// IColumnContributor raises ClassCastException, which is caught below, and
						// the element is skipped.
						IColumnContributor contributor = (IColumnContributor) configElements[j]
								.createExecutableExtension("contributor"); //$NON-NLS-1$
						String path = configElements[j].getAttribute("path"); //$NON-NLS-1$
						String strDefault = configElements[j].getAttribute("default"); //$NON-NLS-1$
						// Only the presence of the attribute counts, whatever its value.
						if (strDefault != null) {
							this.defaultCategory = catName;
						}

						if (this.fileTableMap.containsKey(catName)) {
							ArrayList contributors = (ArrayList) this.fileTableMap.get(catName);
							// insert the contributor at the position of its group marker
							if (path != null && path.length() != 0) {
								// With markers [g0, g1, g2] and one contributor already listed,
								// path g0 inserts at 0, ahead of it, while path g2 gives index 2,
								// which exceeds the size 1, so it is appended.
								int index = groupMarkerList.indexOf(path);
								if (index >= 0) {
									if (index > contributors.size()) {
										contributors.add(contributor);
									} else {
										contributors.add(index, contributor);
									}
								} else {
									contributors.add(contributor);
								}
							} else {
								contributors.add(contributor);
							}
						} else {
							// The first contributor of a category starts its list directly,
							// whatever its path.
							ArrayList contributors = new ArrayList();
							contributors.add(contributor);
							this.fileTableMap.put(catName, contributors);
						}
					}
				}

				catch (CoreException ex) {
					ex.printStackTrace();
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				}

			}
		}
	}

	/**
	 * Supplies the first-column image from the sample's "open" flag and each cell's text through
	 * that column's reader and Column object.
	 */
	private class SampleDataLabelProvider implements IEditableTableLabelProvider {
		List listeners;
		private ArrayList columnReaders;
		private ArrayList columnWriters;
		private ArrayList cols;

		private Image fileImage = null;
		/**
		 * True when the fallback workbench image is used; that image is shared, so dispose must
		 * leave it alone.
		 */
		private boolean sharedFileImage = false;
		private Image editImage = null;

		public SampleDataLabelProvider() {
			this.listeners = new ArrayList();

			this.fileImage =
					UiUtils.getPluginImage(MainViewPlugin.getDefault(), "samplefile_obj.gif"); //$NON-NLS-1$
			// Falls back to the shared workbench element image when the plug-in image is not
			// found.
			if (this.fileImage == null) {
				this.fileImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
				this.sharedFileImage = true;
			}

			this.editImage =
					UiUtils.getPluginImage(MainViewPlugin.getDefault(), "edit_open.gif"); //$NON-NLS-1$

		}

		/**
		 * Stores the references it is given, so later changes to these lists by the pane are seen
		 * here.
		 */
		public void setColumnAttributes(ArrayList cols, ArrayList columnReaders,
				ArrayList columnWriters) {
			this.cols = cols;
			this.columnReaders = columnReaders;
			this.columnWriters = columnWriters;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			IVolatileData data = ((ISampleHandle) element).getVolatileData();
			// The volatile "open" value decides the image: missing or false gives the file image,
			// true gives the edit image.
			Object obj = data.getValue("open", Boolean.class); //$NON-NLS-1$
			if (columnIndex == 0) {
				if (obj == null || !((Boolean) obj).booleanValue()) {
					return this.fileImage;
				}
				return this.editImage;
			}

			return null;
		}

		/*
		 * Return the text for element and columnIndex
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			String strData;

			if (element == null) {
				return null;
			}
			ISampleHandle handle = (ISampleHandle) element;

			// A column index beyond the configured columns yields empty text.
			if (columnIndex >= this.cols.size()) {
				return ""; //$NON-NLS-1$
			}

			Column col = (Column) this.cols.get(columnIndex);
			col.getKey();
			TagColumnValueReader reader = (TagColumnValueReader) this.columnReaders.get(columnIndex);
			// One reader serves every row of its column, so it must be pointed at this row's
			// sample before each read.
			reader.setSampleHandle(handle);

			String colName = col.getText();
			// The value is looked up by the column's header text and then mapped by the Column
			// into the text to show.
			strData = reader.getColumnValue(colName);

			return col.getItemData(strData);

		}

		/**
		 * Same lookup as getColumnText, but an empty or null value becomes "N/A" and is stored in
		 * the column's item data at itemIndex.
		 */
		public void setColumnDataDisplay(Object element, int columnIndex, int itemIndex) {
			String strData;
			if (element == null) {
				return;
			}
			ISampleHandle handle = (ISampleHandle) element;

			Column col = (Column) this.cols.get(columnIndex);

			col.getKey();
			TagColumnValueReader reader = (TagColumnValueReader) this.columnReaders.get(columnIndex);
			reader.setSampleHandle(handle);

			String colName = col.getText();

			strData = reader.getColumnValue(colName);
			if (strData == null || strData.length() == 0) {
				strData = "N/A";
			}

			col.setItemData(strData, itemIndex);

		}

		public void addListener(ILabelProviderListener listener) {
			this.listeners.add(listener);
		}

		public void dispose() {
			// Only an image the provider loaded itself is disposed; the shared workbench image is
			// skipped.
			if (this.fileImage != null && !this.sharedFileImage) {
				this.fileImage.dispose();
			}
		}

		/**
		 * No property change ever marks a label stale; rows update only through explicit
		 * refreshes.
		 */
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {

			this.listeners.remove(listener);
		}

	}

	/**
	 * Adds a sort notification and the write-back of finished edits to the editable viewer.
	 */
	private class S3TableViewer extends EditableTableViewer {

		public S3TableViewer(EditableTable theTable) {
			super(theTable);
		}

		protected void handleSort(int columnIndex) {
			super.handleSort(columnIndex);
			// With fewer than two samples a sort cannot change the order, so no event is fired.
			if (FileListPane.this.samples != null && FileListPane.this.samples.size() > 1) {
				FileListPane.this.selectionModel.fireDataSortedEvent();
			}
		}

		public void onEvent(EditableTableEvent e) {
			// The base viewer handles the event first; this class then acts only on type 6.
			super.onEvent(e);
			switch (e.eventType) {
				// edit finished: write the edited values back to the sample
				case 6:
					ISampleHandle sample = (ISampleHandle) e.item.getData();
					// Picks the writer of the edited column by its index; a null writer means
					// nothing is written.
					ISampleColumnWriter writer =
							(ISampleColumnWriter) FileListPane.this.columnWriters.get(e.columnIndex);

					Properties data = (Properties) e.data;
					// Each key of the edited Properties is written separately, and an IOException
					// on one key is printed without stopping the others.
					Enumeration enu = data.keys();
					while (enu.hasMoreElements()) {
						String key = (String) enu.nextElement();
						try {
							if (writer != null) {
								writer.setSampleHandle(sample);
								System.out.println("write data " + key + "  "
										+ data.getProperty(key)); //$NON-NLS-1$ //$NON-NLS-2$
								writer.write(key, data.getProperty(key));
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					break;

			}
		}
	}

	/**
	 * Focus goes to the table rather than to the composite.
	 */
	public boolean setFocus() {
		return this.tViewer.getTable().setFocus();
	}
}
