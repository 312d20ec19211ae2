package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Model for the collection of samples for which thumbnails are either displayed or should be
 * displayed.
 */
public class ThumbnailModel extends Observable implements ISelectionProvider {

    /**
     * Created with this model as its argument, so it exists before sortColNames is assigned below.
     */
    private ThumbnailSelectionModel selectionModel;
	/**
	 * Entries in display order; this order decides paging, range selection and the order of
	 * handles in the selection. sort() replaces this list with a new one instead of reordering it.
	 */
	protected ArrayList thumbnailEntries = new ArrayList();
	/**
	 * One entry per handle. If a handle is added twice, the list gets two entries but the map
	 * keeps only the later one.
	 */
	protected HashMap handleToEntryMap;
	// this is a cached value connected to "currentSelection";
	// must be maintained whenever "currentSelection" is changed:
	protected ISelection currentSelection;
	protected HashSet selectionListeners = new HashSet();
	/**
	 * Start point for shift-click ranges. It is set only when exactly one entry is selected in one
	 * call, and reset by clear().
	 */
	protected ThumbnailEntry anchorEntry;
	protected ArrayList sortColNames;
	
	/**
     * Constructor for ThumbnailModel.
     */
    public ThumbnailModel(ArrayList sortColNames) {
		super();
		handleToEntryMap = new HashMap();
		selectionModel = new ThumbnailSelectionModel(this);
		this.sortColNames = sortColNames;
	}
	
	public SelectionModel getSelectionModel() {
		return selectionModel;
	}
	
	public ThumbnailEntry getEntry(int i) {
		return (ThumbnailEntry) thumbnailEntries.get(i);
	}
 	
	/**
	 * This method is meant for read-access to this model, not necessarily modification
	 * @return Returns all enrties in this model.
	 */
	public ArrayList getEntries() {
	    // Returns the live list, not a copy. After sort() a reference obtained earlier still holds
	    // the old order.
	    return thumbnailEntries;
	}

    
	/**
	 * Appends in array order. Neither observers nor selection listeners are notified, so callers
	 * must refresh the view themselves.
	 */
	public void addSamples(ISampleHandle[] samples) {
		for (int i = 0; i < samples.length; i++) {
			ThumbnailEntry entry = new ThumbnailEntry(samples[i], sortColNames);
			thumbnailEntries.add(entry);
			handleToEntryMap.put(samples[i], entry);
		}
	}
	
	/**
	 * Returns the corresponding ThumbnailEntry for a sample handle, or null.
	 */
	public ThumbnailEntry getThumbnailEntry(ISampleHandle handle) {
		Object o = handleToEntryMap.get(handle);
		if (o == null) return null;
		
		return (ThumbnailEntry) o;
	}
	
	/**
	 * A handle not in the model is skipped: the lookup gives null, and removing null from a list
	 * that holds no nulls changes nothing. No observers or listeners are notified.
	 */
	public void deleteSamples(ISampleHandle[] deletedSamples) {
		for (int i = 0; i < deletedSamples.length; i++) {
			ThumbnailEntry entry = getThumbnailEntry(deletedSamples[i]);
			thumbnailEntries.remove(entry);
			handleToEntryMap.remove(deletedSamples[i]);
		}
	}
		
	/**
	 * Sorts the existing list of sample files according to the parameters.
	 * 
	 * @param colName column name according to Column
	 * @param descend  indicates if the data should be sorted in a descending order or not
	 */
	public void sort(String colName, boolean descend) {
        
        // The comparators read this shared static field rather than a parameter, so it has to be
        // set before Arrays.sort runs.
        ThumbnailEntry.SORT_COL_NAME = colName;
        // Arrays.sort on an object array is stable, so entries that compare equal (including the 0
        // from an unsupported type) keep their previous relative order.
        ThumbnailEntry[] dest = (ThumbnailEntry[]) thumbnailEntries.toArray(new ThumbnailEntry[0]);
        if (descend)
            Arrays.sort(dest, reverseEntryComparator);
        else
            Arrays.sort(dest, entryComparator);
        thumbnailEntries = new ArrayList(Arrays.asList(dest));
        
		// Selection flags are unchanged, but the cached selection lists handles in list order, so
		// it is rebuilt after reordering.
		currentSelection = getCurrentSelectionFromModel();
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers();
	    selectionModel.fireDataSortedEvent();
	}

    /**
     *  Rearranges the thumbnail entries to have the same order as data.  Observers are notified.
     * 
     * @param data  the master data that decides the order of the entries
     */
    public void setSortedData(ISampleHandle[] data) {
        // clear() notifies selection listeners with an empty selection. Fresh entries are then
        // built, so earlier selection and opened flags are not carried over.
        clear();
        addSamples(data);
        setChanged();
        notifyObservers();
    }

	/**
	 * Selects all samples in the model.
	 */
	public void selectAll() {
		// Only the cached selection is refreshed here; selection listeners are not notified.
		Iterator i = thumbnailEntries.iterator();
		while (i.hasNext()) {
			ThumbnailEntry entry = (ThumbnailEntry) i.next();
			entry.setSelected(true);
		}
		currentSelection = getCurrentSelectionFromModel();
	}

	/**
	 * Unselects all samples in the model.
	 */
	public void unselectAll() {
		_unselectAll();	
		currentSelection = getCurrentSelectionFromModel();
		notifySelectionListeners();
	}

	/**
	 * unselect thumbnails without updating observers
	 */
	protected void _unselectAll() {
		Iterator i = thumbnailEntries.iterator();
		while (i.hasNext()) {
			ThumbnailEntry entry = (ThumbnailEntry) i.next();
			entry.setSelected(false);
		}
	}

	/**
	 * Clears the current selection and applies a new one.
	 * 
	 * @param entries ThumbnailEntry[]
	 */
	public void setSelected(ThumbnailEntry[] entries) {
		_unselectAll();
		selectEntries(entries, true);
	}

	/**
	 * Clears the current selection and selects the traces with the indices between startEntry and endEntry.
	 * If startEntry is null, then the single entry corresponding to endEntry will be selected only.
	 * @param startEntry the starting ThumbnailEntry.
	 * @param endEntry the ending ThumbnailEntry.
	 */
	public void setSelected(ThumbnailEntry startEntry, ThumbnailEntry endEntry) {
		// Without an anchor, only endEntry is selected. Through selectEntries it then becomes the
		// anchor.
		_unselectAll();
		if (startEntry == null) {
			selectEntries(new ThumbnailEntry[] {endEntry}, true);
			return;
		}
		
		// Both entries must be in the list: indexOf gives -1 otherwise.
		int start = thumbnailEntries.indexOf(startEntry);
		int end = thumbnailEntries.indexOf(endEntry);
		// Swapping lets the range run in either direction. With anchor at index 7 and click at 3,
		// entries 3..7 (five entries) are selected.
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		
		// subList excludes its upper bound, so end+1 makes the range inclusive. A one-entry range
		// (start == end) moves the anchor; longer ranges keep it, so repeated shift-clicks extend
		// from the same point.
		ThumbnailEntry[] entries = (ThumbnailEntry[]) thumbnailEntries.subList(start, end+1).toArray(new ThumbnailEntry[end - start + 1]);
		selectEntries(entries, true);
	}
	
	/**
	 * Selects thumbnails without clearing existing sample
	 * @param entries ThumbnailEntry[]
	 * @param notifyListeners determines if selection listeners should be notified or not
	 */
	protected void selectEntries(ThumbnailEntry[] entries, boolean notifyListeners) {

		// Adds to the existing selection and never clears it. An empty array selects nothing,
		// leaves the anchor as is, and still notifies when asked.
		for (int i = 0; i < entries.length; i++) {
			ThumbnailEntry entry = entries[i];
			entry.setSelected(true);
		}
		if (entries.length == 1) {
			anchorEntry = entries[0];
		}
		// With notifyListeners false the cached selection is not refreshed, and the caller must do
		// it.
		if (notifyListeners) notifySelectionListeners();		
	}

	/**
	 * Returns the entry of the most recent single-entry selection, or null.
	 */
	public ThumbnailEntry getAnchorSelection() {
		return anchorEntry;
	}
		
	/**
	 * Adds more samples to the current sample selection.
	 * 
	 * @param entries ThumbnailEntry[]
	 */
	public void addSelected(ThumbnailEntry[] entries) {
		selectEntries(entries, true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		// Returns the cached value, which stays null until a selection change, sort or
		// setSelection first computes it.
		return currentSelection;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Sets the current selection of the model; should be a StructuredSelection of ISampleHandles.
	 * 
	 * @param selection ISelection
	 */
	public void setSelection(ISelection selection) {
		_unselectAll();
		// Refreshed before the early return, so null or empty input leaves an empty cached
		// selection. This method never notifies selection listeners.
		currentSelection = getCurrentSelectionFromModel();
		if (selection == null || selection.isEmpty()) return;
		
		// A non-empty selection must be a StructuredSelection; the cast throws otherwise.
		StructuredSelection sel = (StructuredSelection) selection;
		// Only the first element's type is checked. If it is not a handle, nothing gets selected.
		if (sel.getFirstElement() instanceof ISampleHandle) {
			Object[] objs = sel.toArray();
			for (int i = 0; i < sel.size(); i++) {				
				ThumbnailEntry entry = getThumbnailEntry((ISampleHandle) objs[i]);
				// Handles with no entry in this model are ignored.
				if (entry != null)
					entry.setSelected(true);				
			}
		}
		currentSelection = getCurrentSelectionFromModel();
	}
	
	/**
	 * Calculates the return value of "getSelection()" from the actual Model data.
	 * @return An ISelection from all selected samples in the model.
	 */
	protected ISelection getCurrentSelectionFromModel() {
		// Handles come in list order, not in the order they were selected.
		ArrayList handles = new ArrayList(thumbnailEntries.size());
		Iterator i = thumbnailEntries.iterator();
		while (i.hasNext()) {
			ThumbnailEntry entry = (ThumbnailEntry) i.next();
			if (entry.isSelected())
				handles.add(entry.getHandle());
		}
		return new StructuredSelection(handles);
	}

	/**
	 * Notifies listeners about the current selection.
	 */
	protected void notifySelectionListeners() {
		// Recomputed before firing, so every listener receives the same up-to-date selection.
		currentSelection = getCurrentSelectionFromModel();
		Iterator i = selectionListeners.iterator();
		while (i.hasNext()) {
			ISelectionChangedListener listener = (ISelectionChangedListener) i
					.next();
			listener.selectionChanged(new SelectionChangedEvent(this,
					currentSelection));
		}
	}
	
	public void unselect(ThumbnailEntry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			ThumbnailEntry entry = entries[i];
			entry.setSelected(false);
		}
		currentSelection = getCurrentSelectionFromModel();
		notifySelectionListeners();
		return;
	}
	
	protected void clear() {
		// Runs before the lists are emptied, so listeners see an empty selection while the entries
		// still exist.
		unselectAll();
		thumbnailEntries.clear();
		handleToEntryMap.clear();
		anchorEntry = null;
	}
	
	// comparator to support sorting traces by the current sort column
	private static Comparator entryComparator = new Comparator(){
		public int compare(Object o1, Object o2) {
			ThumbnailEntry e1 = (ThumbnailEntry) o1;
			ThumbnailEntry e2 = (ThumbnailEntry) o2;
			
			Object data1 = e1.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME);
			Object data2 = e2.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME);
			
			if (ThumbnailEntry.SORT_COL_NAME.equalsIgnoreCase("Well ID")) { //$NON-NLS-1$
			    return wellIDcompare((String)data1, (String)data2);
			}
				
            // This column sorts by the Integer stored under SIGNAL_INTENSITY_VALUE_KEY, not by the
            // value shown for the column.
            if (ThumbnailEntry.SORT_COL_NAME.equalsIgnoreCase("Average Raw Signal Intensity")) { //$NON-NLS-1$
                data1 = e1.getValueOfColumn(ThumbnailEntry.SIGNAL_INTENSITY_VALUE_KEY);
                data2 = e2.getValueOfColumn(ThumbnailEntry.SIGNAL_INTENSITY_VALUE_KEY);
                return ((Integer)data1).compareTo(((Integer)data2));
            }

			if (data1 instanceof String && data2 instanceof String)
				return ((String)data1).compareTo((String) data2);
			if (data1 instanceof Double && data2 instanceof Double)
				return ((Double)data1).compareTo((Double) data2);
			if (data1 instanceof Integer && data2 instanceof Integer)
				return ((Integer)data1).compareTo((Integer) data2);
			
			// A mixed Integer/String pair is compared as text, so 10 sorts before "9".
			String d1 = null;
	        String d2 = null;
	        
	        if (data1 instanceof Integer)
	            d1 = ((Integer) data1).toString();
	        else if (data1 instanceof String)
	            d1 = (String) data1;
	        if (data2 instanceof Integer)
	            d2 = ((Integer) data2).toString();
	        else if (data2 instanceof String)
	            d2 = (String) data2;
	        if (d1 != null && d2 != null) {
	            return d1.compareTo(d2);
	        }
			
			System.err.println("unexpected data type in ThumbnailModel entryComparator");
			return 0;
		}
	};
	
    /**
     * Same branches as entryComparator, with the typed comparisons negated for descending order.
     */
    private static Comparator reverseEntryComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            ThumbnailEntry e1 = (ThumbnailEntry) o1;
            ThumbnailEntry e2 = (ThumbnailEntry) o2;

            Object data1 = e1.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME);
            Object data2 = e2.getValueOfColumn(ThumbnailEntry.SORT_COL_NAME);

            if (ThumbnailEntry.SORT_COL_NAME.equalsIgnoreCase("Well ID")) { //$NON-NLS-1$
                return -wellIDcompare((String) data1, (String) data2);
            }

            if (ThumbnailEntry.SORT_COL_NAME.equalsIgnoreCase("Average Raw Signal Intensity")) { //$NON-NLS-1$
                data1 = e1.getValueOfColumn(ThumbnailEntry.SIGNAL_INTENSITY_VALUE_KEY);
                data2 = e2.getValueOfColumn(ThumbnailEntry.SIGNAL_INTENSITY_VALUE_KEY);
                return -((Integer) data1).compareTo(((Integer) data2));
            }

            if (data1 instanceof String && data2 instanceof String)
                return -((String) data1).compareTo((String) data2);
            if (data1 instanceof Double && data2 instanceof Double)
                return -((Double) data1).compareTo((Double) data2);
            if (data1 instanceof Integer && data2 instanceof Integer)
                return -((Integer) data1).compareTo((Integer) data2);

            String d1 = null;
            String d2 = null;

            if (data1 instanceof Integer)
                d1 = ((Integer) data1).toString();
            else if (data1 instanceof String)
                d1 = (String) data1;
            if (data2 instanceof Integer)
                d2 = ((Integer) data2).toString();
            else if (data2 instanceof String)
                d2 = (String) data2;
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }

            System.err.println("unexpected data type in ThumbnailModel entryComparator");
            return 0;
        }
    };

    /**
     * Method wellIDcompare. Compares well IDs by converting to numerical values, then using simple integer comparing.
     * 
     * @param s1 String
     * @param s2 String
     * @return int
     */
    private static int wellIDcompare(String s1, String s2) {
        int data1 = ThumbnailModel.getSortValueWellId(s1);
        int data2 = ThumbnailModel.getSortValueWellId(s2);
        return ((data1 < data2) ? -1 : ((data1 == data2) ? 0 : 1));
    }

    /**
     * Method getSortValueWellId. Returns a numerical value for well ID labels so they can be sorted.
     * 
     * @param data String
     * @return int
     */
    public static int getSortValueWellId(String data) {
        // data must be non-empty; charAt(0) throws on an empty string.
        char columnLabel = data.charAt(0);
        int rowNum;
        try {
            rowNum = Integer.parseInt(data.substring(1));
        }
        catch (NumberFormatException e) {
            // A missing or non-numeric suffix ("A" or "Ax") gives -1, which sorts before every
            // valid ID.
            return -1;
        }
        // Character code times 100 plus the number: "A2" is 65*100+2 = 6502 and "A12" is 6512, so
        // A2 comes before A12, unlike plain string order. The ordering holds only while the number
        // is below 100: "A101" gives 6601, the same as "B1".
        return (columnLabel * 100 + rowNum);
    }

    /**
     * Method handleSampleChangedEvent. Reloads the tag values of all entries when the change
     * is of type 4 or 6.
     * 
     * @param theEvent SampleChangedEvent
     */
    public void handleSampleChangedEvent(SampleChangedEvent theEvent) {
        // Other change types are ignored. Nothing is redrawn here; ThumbnailPanel redraws its
        // thumbnails after this call.
        if (theEvent.getChangeObject().getType() == 4 || theEvent.getChangeObject().getType() == 6) {
            ThumbnailEntry entry;
            for (int i = 0; i < thumbnailEntries.size(); i++) {
                entry = (ThumbnailEntry) thumbnailEntries.get(i);
                entry.initDataModel(sortColNames);
            }
        }
    }
	
}
