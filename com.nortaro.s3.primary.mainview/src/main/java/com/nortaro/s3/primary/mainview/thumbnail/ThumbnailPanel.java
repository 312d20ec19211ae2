/*
 * Shows sample handles as a paged grid of plot thumbnails inside a scrolling area, under a header
 * for choosing the sort column, sort direction and Y scaling mode. A ThumbnailModel holds the
 * ordered entries and their selection. This panel observes it and, on each notification, disposes
 * the shown thumbnails and rebuilds them from the model's entries, at most 96 per page. Paging
 * methods work out an index window into the model's entry list and pass it to handleScroll, which
 * rebuilds that window and reports the page number to registered change listeners. Zoom, paint and
 * Y scaling adjust the size and plot ranges of the thumbnails on screen, and a shared image thread
 * is paused or woken as the panel is hidden or painted.
 */
package com.nortaro.s3.primary.mainview.thumbnail;

import com.nortaro.algorithms.shared.swtplot.MultipleImageThread;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.s3.core.tags.TagCategory;
import com.nortaro.s3.core.tags.TagsUtil;
import com.nortaro.s3.primary.mainview.IMainViewPane;
import com.nortaro.s3.primary.mainview.MainView;
import com.nortaro.s3.primary.mainview.MainViewPlugin;
import com.nortaro.s3.primary.mainview.SampleFileDropListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.model.IContextMenuOwner;
import com.nortaro.s3.primary.model.SelectionModel;
import com.nortaro.s3.primary.ui.actions.OpenTracesAction;
import com.nortaro.s3.ui.components.S3ColorRegistry;
import com.nortaro.s3.ui.components.S3FontRegistry;
import com.nortaro.s3.ui.components.UiUtils;
import com.nortaro.s3.ui.components.swtplot.SampleThumbnailPlot;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * ThumbnailPanel contains the main panel for displaying
 * thumbnails, as well as the model that maintains
 * their selection.
 */

public class ThumbnailPanel extends Composite
    implements IContextMenuOwner, Observer, PaintListener, IMainViewPane {

    /**
     * Ordered entries plus selection; its observer notifications drive update, which rebuilds the
     * visible thumbnails.
     */
    private ThumbnailModel model;
    private Composite child;
    /**
     * Thumbnails currently on screen, in the same order as their entries in the model; paging
     * reads the first and last of them to find the model index window being shown.
     */
    private ArrayList sampleThumbnails;
    /**
     * Maps each shown sample handle to its thumbnail, so a handle already shown gets no second
     * thumbnail and a deleted handle can find its own.
     */
    private HashMap samplesToThumbnailMap;
    private static String THUMB_NAIL_EXTENSION = "com.nortaro.s3.primary.mainview.thumbnail";
    /**
     * Filled by createSortPanel from the tag category; the constructor builds the header before
     * the model, so this list is already set when it is passed on.
     */
    private ArrayList sortColNames;
    private CCombo sortComboBox;
    private Button ascendingSortBtn;
    private Button descendingSortBtn;
    /**
     * Holds SORT_STATE_ASCENDING or SORT_STATE_DESCENDING; the two sort buttons flip it and sort
     * passes it to the model as a descending flag.
     */
    private int SORT_STATE = SORT_STATE_ASCENDING;
    private static int SORT_STATE_DESCENDING = 1;
    private static int SORT_STATE_ASCENDING = 0;
    private final static String SORT_ASCENDING_TOOLTIP = MainViewPlugin.getString("ThumbnailPanel.1");
    private final static String SORT_DESCENDING_TOOLTIP = MainViewPlugin.getString("ThumbnailPanel.2");
    private static final int BACKGROUND_COLOR = SWT.COLOR_WHITE;
    private static int NUM_COL_LAYOUT = 3;
    /**
     * Multiplies the base 150 by 100 thumbnail size; zoomIn and zoomOut only accept values within
     * MIN_ZOOM_FACTOR and MAX_ZOOM_FACTOR.
     */
    private double zoomFactor = 1.0;
    private static final double MIN_ZOOM_FACTOR = 0.5;
    private static final double MAX_ZOOM_FACTOR = 3.0;
    private static int A_THUMB_WIDTH = 150;
    private static int A_THUMB_HEIGHT = 100;
    Color background;
    RowLayout childLayout;
    private String sortColName;
    private ScrolledComposite scrollPane;
    /**
     * Page size: no more than this many thumbnails exist at once, and page numbers count model
     * entries in blocks of this many.
     */
    protected final static int MAX_THUMB_PER_PAGE = 96;
    /**
     * One-based page number reported to listeners; 0 means there are no samples to show.
     */
    private int currentPageNum = 0;
    private int totalPageNum = 0;
    protected static Image OPEN_IMAGE;
    private Composite headerGroup;
    /**
     * 0 scales each thumbnail's Y axis on its own, 1 gives all shown thumbnails one shared Y
     * range.
     */
    private int yScale = 0;
    private int yMax = 0;
    private static Image sortAscendingOnImage = null;
    private static Image sortDescendingOnImage = null;
    /**
     * Static, so all panels share one thread, and each new panel's constructor replaces it for
     * every instance.
     */
    protected static MultipleImageThread multiImageThread;
    /**
     * Listeners told of page changes by setCurrentPage.
     */
    private HashSet changeListeners;

    public ThumbnailPanel(Composite parent) {
        super(parent, 0);

        // These images are static, so each new panel reassigns them for all instances.
        OPEN_IMAGE = UiUtils.getPluginImage(MainViewPlugin.getDefault(), "edit_open.gif");
        sortAscendingOnImage = UiUtils.getPluginImage(MainViewPlugin.getDefault(), "sort_ascending_on.gif");
        sortDescendingOnImage = UiUtils.getPluginImage(MainViewPlugin.getDefault(), "sort_descending_on.gif");

        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        this.setLayout(layout);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.setBackground(parent.getDisplay().getSystemColor(BACKGROUND_COLOR));
        this.createHeaderGroup();

        scrollPane = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
        scrollPane.setLayout(new GridLayout());
        GridData griddata = new GridData(GridData.FILL_BOTH);
        griddata.horizontalSpan = this.NUM_COL_LAYOUT;
        scrollPane.setLayoutData(griddata);
        scrollPane.setExpandHorizontal(true);
        scrollPane.setExpandVertical(true);
        child = new Composite(scrollPane, SWT.NONE);

        child.setBackground(parent.getDisplay().getSystemColor(BACKGROUND_COLOR));
        scrollPane.setContent(child);

        childLayout = new RowLayout();
        childLayout.wrap = true;
        childLayout.pack = true;
        child.setLayout(childLayout);
        child.setSize(scrollPane.getSize());

        // sortColNames was set by createHeaderGroup above; building the model before the header
        // would pass null here.
        model = new ThumbnailModel(sortColNames);
        samplesToThumbnailMap = new HashMap();
        sampleThumbnails = new ArrayList();

        // From here on, every model notification runs update and rebuilds the thumbnails.
        model.addObserver(this);
        this.addPaintListener(this);
        this.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                handleDisposed();
            }
        });
        // Handles clicks on the child composite: a right click opens the context menu, and a left
        // click whose point lies in no thumbnail's bounds clears the selection. The event point
        // and the thumbnail bounds share the child's coordinates.
        child.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseUp(MouseEvent e) {
                setFocus();
                if (SwingToSwt.isRightClick(e)) {
                    Point displayPt = toDisplay(e.x, e.y);
                    showContextMenu(displayPt);
                } else {
                    Point pt = new Point(e.x, e.y);
                    boolean found = false;
                    for (Iterator it = sampleThumbnails.iterator(); it.hasNext(); ) {
                        SampleThumbnail nail = (SampleThumbnail) it.next();
                        if (nail.getBounds().contains(pt)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        model.unselectAll();
                    }
                }
            }
        });


        changeListeners = new HashSet();
        this.setupDragAndDrop();

        // The thread gets this panel; paintControl resumes it, hidden pauses it and dispose
        // finishes it.
        multiImageThread = new MultipleImageThread(this);
        multiImageThread.start();
    }

    public ThumbnailPanel(Composite parent, ISampleHandle[] samples) {
        // Full setup runs first, so the observer is registered before the samples reach the model.
        this(parent);
        model.addSamples(samples);
    }

    private void createHeaderGroup() {
        headerGroup = new Composite(this, SWT.NONE);
        headerGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        RowLayout rowLayout = new RowLayout();
        rowLayout.wrap = true;
        rowLayout.pack = true;
        rowLayout.type = SWT.HORIZONTAL;
        rowLayout.spacing = 25;
        headerGroup.setLayout(rowLayout);
        headerGroup.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));

        Label thumbnailLabel = new Label(headerGroup, SWT.LEFT);
        thumbnailLabel.setText(MainViewPlugin.getString("ThumbnailPanel.9"));
        thumbnailLabel.setFont(S3FontRegistry.getFont("view.header.font"));
        thumbnailLabel.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));
        thumbnailLabel.setForeground(S3ColorRegistry.getColor("view.header.font.color"));

        this.createSortPanel(headerGroup);

        this.createYScaleGroup(headerGroup);
    }

    /**
     * Replaces the shown thumbnails with model entries from start (inclusive) to end (exclusive),
     * then sets the page by rounding end / 96 up: end 100 gives 1.04, so page 2, and end 96 gives
     * page 1. Callers keep end - start at or below MAX_THUMB_PER_PAGE, because createThumbNails
     * drops anything past the free slots.
     */
    protected void handleScroll(int start, int end) {
        ArrayList modelSamples = this.model.getEntries();
        ISampleHandle[] array = new ISampleHandle[end - start];
        // Clearing first frees all 96 slots for the new window.
        this.clear();
        int index = 0;
        for (int i = start; i < end; i++) {
            array[index] = ((ThumbnailEntry) modelSamples.get(i)).getHandle();
            index++;
        }
        this.createThumbNails(array);

        double page = end / (double) MAX_THUMB_PER_PAGE;
        int thisPage = 0;
        if (page % MAX_THUMB_PER_PAGE == 0) {
            thisPage = (int) page;
        } else {
            thisPage = (int) Math.ceil(page);
        }
        this.setCurrentPage(thisPage);
    }

    /**
     * Builds the sort controls: a read-only combo of tag names from the extension's "Sort"
     * category, and an ascending and a descending toggle button, each re-sorting by the combo's
     * current item.
     */
    private void createSortPanel(Composite headerGroup) {
        Composite sortGroup = new Composite(headerGroup, SWT.NONE);

        RowLayout rowLayout = new RowLayout();
        rowLayout.wrap = true;
        rowLayout.pack = true;
        rowLayout.justify = true;
        rowLayout.type = SWT.HORIZONTAL;
        sortGroup.setLayout(rowLayout);
        sortGroup.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));

        Label label = new Label(sortGroup, SWT.LEFT);
        label.setText(MainViewPlugin.getString("ThumbnailPanel.10"));
        label.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));


        this.sortComboBox = new CCombo(sortGroup, SWT.BORDER | SWT.READ_ONLY |
            SWT.FLAT | SWT.RIGHT);
        Hashtable table = TagsUtil.getInstance().getTagCategoryFromExtension(THUMB_NAIL_EXTENSION);
        TagCategory cat = (TagCategory) table.get("Sort");

        this.sortColNames = cat.getTagNames();
        for (int i = 0; i < this.sortColNames.size(); i++)
            this.sortComboBox.add((String) sortColNames.get(i));
        this.sortComboBox.setVisibleItemCount(sortColNames.size());

        // Picking a column sorts by it in the current direction.
        this.sortComboBox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                int index = ((CCombo) event.widget).getSelectionIndex();
                String sortCol = sortComboBox.getItem(index);
                sort(sortCol);
            }
        });
        this.sortComboBox.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));
        // A selection set in code sends no selection event, so no sort runs here.
        this.sortComboBox.select(0);

        this.ascendingSortBtn = new Button(sortGroup, SWT.TOGGLE);
        SORT_STATE = SORT_STATE_ASCENDING;
        this.ascendingSortBtn.setImage(sortAscendingOnImage);
        this.ascendingSortBtn.setToolTipText(this.SORT_ASCENDING_TOOLTIP);
        this.ascendingSortBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = sortComboBox.getSelectionIndex();
                String sortCol = sortComboBox.getItem(index);
                // Acts only when switching from descending, so clicking the active direction
                // neither changes state nor re-sorts.
                if (SORT_STATE == SORT_STATE_DESCENDING) {
                    SORT_STATE = SORT_STATE_ASCENDING;
                    processAscendingBtnToggling();
                    sort(sortCol);
                }
            }
        });

        this.descendingSortBtn = new Button(sortGroup, SWT.TOGGLE);
        this.descendingSortBtn.setImage(sortDescendingOnImage);
        this.descendingSortBtn.setToolTipText(this.SORT_DESCENDING_TOOLTIP);
        this.descendingSortBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                int index = sortComboBox.getSelectionIndex();
                String sortCol = sortComboBox.getItem(index);
                // Mirror of the ascending handler: acts only when switching from ascending.
                if (SORT_STATE == SORT_STATE_ASCENDING) {
                    SORT_STATE = SORT_STATE_DESCENDING;
                    processAscendingBtnToggling();
                    sort(sortCol);
                }
            }
        });
        // Shows the initial ascending state on the buttons.
        processAscendingBtnToggling();
    }

    /**
     * Keeps the pair consistent with SORT_STATE: the active button is selected with a yellow
     * background, the other is unselected with the white background.
     */
    private void processAscendingBtnToggling() {
        boolean ascending = SORT_STATE == SORT_STATE_ASCENDING;
        this.ascendingSortBtn.setSelection(ascending);
        this.descendingSortBtn.setSelection(!ascending);
        if (ascending) {
            this.ascendingSortBtn.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
            this.descendingSortBtn.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));

        } else {
            this.ascendingSortBtn.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));
            this.descendingSortBtn.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
        }
    }

    /**
     * Builds the radio pair for Y scaling; individual starts selected, matching the initial yScale
     * of 0.
     */
    private void createYScaleGroup(Composite headerGroup) {
        Composite group = new Composite(headerGroup, SWT.NONE);

        RowLayout rowLayout = new RowLayout();
        rowLayout.wrap = true;
        rowLayout.pack = true;
        rowLayout.justify = true;
        rowLayout.type = SWT.HORIZONTAL;
        group.setLayout(rowLayout);
        group.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));


        Label label = new Label(group, SWT.RIGHT);
        label.setText("Y Scaling:");
        label.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));

        // yScale 0: each thumbnail scaled individually
        Button individualY = new Button(group, SWT.RADIO);
        individualY.setText(MainViewPlugin.getString("ThumbnailPanel.0"));
        individualY.setToolTipText(MainViewPlugin.getString("ThumbnailPanel.3"));
        individualY.setSelection(true);
        individualY.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));
        individualY.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
                // Skips the rescale when this mode is already active.
                if (yScale == 0) {
                    return;
                }
                yScale = 0;
                handleYScaleChange();
            }

            public void widgetSelected(SelectionEvent arg0) {
                if (yScale == 0) {
                    return;
                }
                yScale = 0;
                handleYScaleChange();
            }
        });
        // yScale 1: all thumbnails share one y range
        Button uniformY = new Button(group, SWT.RADIO);
        uniformY.setText(MainViewPlugin.getString("ThumbnailPanel.4"));
        uniformY.setToolTipText(MainViewPlugin.getString("ThumbnailPanel.5"));
        uniformY.setBackground(this.getDisplay().getSystemColor(BACKGROUND_COLOR));
        uniformY.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
                // Skips the rescale when uniform scaling is already active.
                if (yScale == 1) {
                    return;
                }
                yScale = 1;
                handleYScaleChange();
            }

            public void widgetSelected(SelectionEvent e) {
                if (yScale == 1) {
                    return;
                }
                yScale = 1;
                handleYScaleChange();
            }
        });
    }

    /**
     * Observer callback: it passes every model entry to createThumbNails, which stops at
     * MAX_THUMB_PER_PAGE, so after any model change the first page is shown. For example, 200
     * entries show entries 0 to 95 as page 1 of 3.
     */
    public void update(Observable o, Object arg) {
        this.clear();
        ArrayList entries = model.getEntries();
        ArrayList samples = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            samples.add(((ThumbnailEntry) it.next()).getHandle());
        }
        this.createThumbNails((ISampleHandle[]) samples.toArray(new ISampleHandle[0]));
        totalPageNum = (int) Math.ceil(model.getEntries().size() / (double) MAX_THUMB_PER_PAGE);
        this.setCurrentPage(1);
        relayout();
    }

    /**
     * Sizes every thumbnail from the zoom factor, e.g. zoom 1.25 gives 187 by 125, and writes the
     * size into its RowData too, since the RowLayout sizes children from that data. It then
     * updates the scroll minimum, lays the child out again and wakes waiting threads.
     */
    private void relayout() {
        int w = (int) (zoomFactor * A_THUMB_WIDTH);
        int h = (int) (zoomFactor * A_THUMB_HEIGHT);
        for (int i = 0; i < sampleThumbnails.size(); i++) {
            SampleThumbnail nail = (SampleThumbnail) sampleThumbnails.get(i);
            // Each thumbnail's layout data must be a RowData, or this cast throws.
            RowData gridData = (RowData) nail.getLayoutData();
            nail.setSize(w, h);
            gridData.width = w;
            gridData.height = h;
        }
        scrollPane.setMinSize(this.calcChildSize());
        child.layout(true);
        if (isVisible()) {
            // notifyAll needs this panel's monitor; it wakes any thread waiting on the panel.
            synchronized (this) {
                this.notifyAll();
            }
        }
    }

    /**
     * Adds thumbnails for handles that have none yet, limited to the free page slots: with 90
     * shown and 20 given, only the first 6 array positions are looked at. Duplicates still use up
     * a position. Afterwards the Y scaling is applied again and the grid is laid out.
     */
    private void createThumbNails(ISampleHandle[] newSamples) {
        int availSlots = MAX_THUMB_PER_PAGE - sampleThumbnails.size();
        int size = newSamples.length;
        for (int i = 0; i < size && i < availSlots; i++) {
            if (!samplesToThumbnailMap.containsKey(newSamples[i])) {
                SampleThumbnail nail = new SampleThumbnail(child,
                    model.getThumbnailEntry(newSamples[i]));
                samplesToThumbnailMap.put(newSamples[i], nail);
                sampleThumbnails.add(nail);
                nail.addThumbnailMouseListener(new SampleThumbnail.IThumbnailMouseListener() {

                    public void thumbnailMouseClick(SampleThumbnail thumbnail, MouseEvent e) {
                        handleThumbnailMouseDown(thumbnail, e);
                    }

                    public void thumbnailDoubleMouseClick(SampleThumbnail thumbnail, MouseEvent e) {
                        handleThumbnailDoubleMouseClick(thumbnail, e);
                    }
                });
            }
        }

        this.handleYScaleChange();

        relayout();

        // Closes the data source of every handle in the array, including those skipped as
        // duplicates or for lack of a slot.
        for (int i = 0; i < newSamples.length; i++) {
            newSamples[i].getSampleData().closeDataSource();
        }
        // Requests a garbage collection once the data sources are closed.
        System.gc();
    }

    /**
     * Disposes and unmaps the thumbnails of the given handles; handles with no thumbnail are
     * ignored.
     */
    private void removeThumbNails(ISampleHandle[] deletedSamples) {
        for (int i = 0; i < deletedSamples.length; i++) {
            SampleThumbnail nail =
                (SampleThumbnail) samplesToThumbnailMap.get(deletedSamples[i]);
            if (nail != null) {
                sampleThumbnails.remove(nail);
                samplesToThumbnailMap.remove(deletedSamples[i]);
                nail.dispose();
            }
        }
    }

    /**
     * Disposes every thumbnail and empties both collections together, so the list and the map stay
     * in step.
     */
    private void clear() {
        for (Iterator tnIt =
             sampleThumbnails.iterator(); tnIt.hasNext(); ) {
            SampleThumbnail nail = (SampleThumbnail) tnIt.next();
            nail.dispose();
        }

        sampleThumbnails.clear();
        samplesToThumbnailMap.clear();
    }

    public void handleSampleOpened(ISampleHandle sample) {
        // The handle must already be in the model's map, or entry is null here.
        ThumbnailEntry entry = (ThumbnailEntry) model.handleToEntryMap.get(sample);
        entry.setOpened(true);
    }

    public void handleSampleClosed(ISampleHandle sample) {
        ThumbnailEntry entry = (ThumbnailEntry) model.handleToEntryMap.get(sample);
        // A handle the model does not hold is ignored.
        if (entry == null) {
            return;
        }
        entry.setOpened(false);
    }

    /**
     * Adds the handles to the model, then fills only the free slots on the current page. The page
     * stays as it was, or becomes 1 if it was 0 because there were no samples before.
     */
    public void handleSamplesAdded(ISampleHandle[] newSamples) {
        model.addSamples(newSamples);
        this.createThumbNails(newSamples);
        totalPageNum = (int) Math.ceil(model.getEntries().size() / (double) MAX_THUMB_PER_PAGE);
        if (currentPageNum == 0) {
            this.setCurrentPage(1);
        } else {
            this.setCurrentPage(currentPageNum);
        }
    }

    /**
     * Model index of the last shown thumbnail, or -1 when none is shown.
     */
    private int getLastThumbnailIndex() {
        SampleThumbnail tn;
        ThumbnailEntry entry;
        int index = -1;
        if (sampleThumbnails.size() > 0) {
            tn = (SampleThumbnail) sampleThumbnails.get(sampleThumbnails.size() - 1);
            entry = tn.getThumbnailEntry();
            index = model.getEntries().indexOf(entry);
        }
        return index;
    }

    /**
     * Model index of the first shown thumbnail, or -1 when none is shown.
     */
    private int getFirstThumbnailIndex() {
        SampleThumbnail tn;
        ThumbnailEntry entry;
        int index = -1;
        if (sampleThumbnails.size() > 0) {
            tn = (SampleThumbnail) sampleThumbnails.get(0);
            entry = tn.getThumbnailEntry();
            index = model.getEntries().indexOf(entry);
        }
        return index;
    }

    /**
     * Removes the handles from the model, then reloads the current page, stepping back a page
     * while that page would start past the remaining entries.
     */
    public void handleSamplesDeleted(ISampleHandle[] deletedSamples) {
        this.getFirstThumbnailIndex();
        model.deleteSamples(deletedSamples);
        this.clear();
        int numSamples = this.model.getEntries().size();
        // With no entries left, the page becomes 0 and nothing is rebuilt.
        if (numSamples == 0) {
            this.setCurrentPage(0);
            return;
        }
        int start;
        int currentPage = this.currentPageNum;
        // Example: 150 entries left on page 3; (3-1)*96 = 192 >= 150, so page 2; 96 < 150 stops
        // the loop, giving start 96 and end 150.
        while (numSamples <= (currentPage - 1) * MAX_THUMB_PER_PAGE) {
            currentPage--;
        }
        start = (currentPage - 1) * MAX_THUMB_PER_PAGE;
        int end = Math.min(currentPage * MAX_THUMB_PER_PAGE, numSamples);
        ISampleHandle[] array = new ISampleHandle[end - start];
        int index = 0;
        for (int i = start; i < end; i++) {
            array[index] = ((ThumbnailEntry) model.getEntries().get(i)).getHandle();
            index++;
        }
        this.createThumbNails(array);
        this.setCurrentPage(currentPage);
    }

    /**
     * Empties the model and disposes the thumbnails; the page numbers are not reset here.
     */
    public void removeAllSamples() {
        model.clear();
        this.clear();
    }

    /**
     * Steps by 1.25 up to 3.0: from 1.0 it goes 1.25, 1.5625, 1.953, 2.441, and the next step
     * (3.05) is refused, so it stays at 2.441. The relayout still runs either way.
     */
    public void zoomIn() {
        double tempZoom = zoomFactor * 1.25;
        if (tempZoom <= MAX_ZOOM_FACTOR) {
            zoomFactor = tempZoom;
        }
        relayout();
    }

    /**
     * Steps by 0.75 down to 0.5: from 1.0 it goes 0.75, 0.5625, and the next step (0.42) is
     * refused.
     */
    public void zoomOut() {
        double tempZoom = zoomFactor * 0.75;
        if (tempZoom >= MIN_ZOOM_FACTOR) {
            zoomFactor = tempZoom;
        }
        relayout();
    }

    /**
     * Sorts the model in the current direction; no thumbnail is touched here, so the view changes
     * only through the model's observer notification.
     */
    public void sort(String colName) {
        boolean descending = SORT_STATE == SORT_STATE_DESCENDING;
        model.sort(colName, descending);
        sortColName = colName;
    }


    /**
     * The inner composite that holds the thumbnails; its menu serves as the context menu.
     */
    public Control getControl() {
        return child;
    }


    public String getDisplayName() {
        return MainView.VIEW_THUMBNAILS;
    }

    /**
     * A menu must already be set on the child control, since its getMenu result is used directly.
     */
    protected void showContextMenu(Point point) {
        this.getControl().getMenu().setLocation(point);
        this.getControl().getMenu().setVisible(true);
    }

    /**
     * A right click opens the menu at the click point converted from thumbnail coordinates. A left
     * click with Ctrl toggles this entry, with Shift selects the range from the anchor to it, and
     * with neither replaces the selection with it. Other buttons do nothing.
     */
    public void handleThumbnailMouseDown(SampleThumbnail thumbnail, MouseEvent e) {
        if (SwingToSwt.isRightClick(e)) {
            Point displayPt = thumbnail.toDisplay(e.x, e.y);
            this.showContextMenu(displayPt);
        } else if (SwingToSwt.isLeftClick(e)) {
            if ((e.stateMask & SWT.CTRL) == SWT.CTRL) {
                if (thumbnail.getThumbnailEntry().isSelected()) {
                    model.unselect(new ThumbnailEntry[]{thumbnail.getThumbnailEntry()});
                } else {
                    model.addSelected(new ThumbnailEntry[]{thumbnail.getThumbnailEntry()});
                }
            } else if ((e.stateMask & SWT.SHIFT) == SWT.SHIFT) {
                model.setSelected(model.getAnchorSelection(), thumbnail.getThumbnailEntry());
            } else {
                model.setSelected(new ThumbnailEntry[]{thumbnail.getThumbnailEntry()});
            }
        }
    }

    /**
     * Runs only for button number 2, and opens traces for the model's whole current selection, not
     * only the clicked thumbnail.
     */
    public void handleThumbnailDoubleMouseClick(SampleThumbnail thumbnail, MouseEvent e) {
        if (e.button == 2) {
            OpenTracesAction op = new OpenTracesAction();
            op.selectionChanged(null, model.getSelection());
            op.run(null);
        }
    }

    /**
     * Disposes the background color if one was set.
     */
    private void handleDisposed() {
        if (background != null) {
            background.dispose();
        }
    }

    /**
     * Each paint recomputes the scroll minimum, sets the vertical line step to one unscaled
     * thumbnail height (100) and the page step to half the viewport height. When the panel is
     * visible it also resumes the image thread and wakes threads waiting on the panel.
     */
    public void paintControl(PaintEvent e) {
        scrollPane.setMinSize(this.calcChildSize());

        scrollPane.getVerticalBar().setIncrement(ThumbnailPanel.A_THUMB_HEIGHT);
        scrollPane.getVerticalBar().setPageIncrement(
            scrollPane.getBounds().height / 2);
        if (isVisible()) {
            synchronized (this) {
                multiImageThread.pause(false);
                this.notifyAll();
            }
        }
    }

    public void hidden() {
        // Pauses the shared image thread while the panel is hidden.
        multiImageThread.pause(true);
    }

    /**
     * Estimates the content size from thumbnail slots. Example at zoom 1.0 with a left margin of 3
     * and a viewport 620 wide: a slot is 153 wide, so 620 / 153 = 4 per row. Ten thumbnails give
     * round(10 / 4 + 0.5) = round(2.5) = 3 rows, each 100 plus the spacing high. Eight thumbnails
     * also give 3 rows, one more than the rows they fill.
     */
    private Point calcChildSize() {
        Point pSize = child.computeSize(scrollPane.getBounds().width, scrollPane.getBounds().height);
        int w = (int) (zoomFactor * A_THUMB_WIDTH);
        int h = (int) (zoomFactor * A_THUMB_HEIGHT);
        w += this.childLayout.marginLeft;
        h += childLayout.spacing;
        Point p = new Point(0, 0);
        int numFitX = Math.round(pSize.x / w);
        // At least one column even when the viewport is narrower than one thumbnail, which also
        // avoids dividing by zero below.
        if (numFitX == 0) {
            numFitX = 1;
        }
        int numFitY = Math.round(this.sampleThumbnails.size() / numFitX + 0.5f);
        p.x = numFitX * w;
        p.y = numFitY * h;

        return p;
    }

    public SelectionModel getSelectionModel() {
        return this.model.getSelectionModel();
    }

    public ThumbnailModel getModel() {
        return this.model;
    }

    public boolean setFocus() {
        // Focus goes to the scroll pane rather than to the panel itself.
        return scrollPane.setFocus();
    }

    /**
     * Accepts dropped files as copies on the thumbnail area and hands them to
     * SampleFileDropListener.
     */
    protected void setupDragAndDrop() {
        DropTarget target = new DropTarget(this.child, DND.DROP_COPY);
        target.setTransfer(new Transfer[]{FileTransfer.getInstance()});
        target.addDropListener(new SampleFileDropListener());
    }

    @Override
    public void dispose() {
        // Stops the shared thread before the widgets go away, then disposes the static open image.
        multiImageThread.finish();
        super.dispose();

        OPEN_IMAGE.dispose();
    }


    public void handleSampleChangedEvent(SampleChangedEvent theEvent) {

        // The model applies the change first, then each shown thumbnail redraws to reflect it.
        model.handleSampleChangedEvent(theEvent);
        for (int i = 0; i < sampleThumbnails.size(); i++) {
            SampleThumbnail nail = (SampleThumbnail) sampleThumbnails.get(i);
            nail.redraw();
        }
    }

    public ArrayList getSampleThumbnails() {
        // Returns the internal list itself, not a copy.
        return this.sampleThumbnails;
    }

    /**
     * Changes the mode from code; a same-value call does nothing, and the radio buttons are left
     * as they are.
     */
    public void setYScale(int yScale) {
        if (this.yScale == yScale) {
            return;
        }
        this.yScale = yScale;
        handleYScaleChange();
    }

    /**
     * In uniform mode, collects the largest Y maximum and the smallest vertical minimum over the
     * shown plots, both starting from 0, and gives every plot that range. Example: maxima 120, 80
     * and 300 with minimums 0 set each range to 0 through 300. In individual mode, each plot zooms
     * to its own maximum Y.
     */
    public void handleYScaleChange() {
        if (this.yScale == 1) {
            int min = 0, max = 0;
            for (int i = 0; i < sampleThumbnails.size(); i++) {
                SampleThumbnail nail = (SampleThumbnail) sampleThumbnails.get(i);
                SampleThumbnailPlot plot = nail.getPlot();
                plot.setYScaleType(yScale);
                BoundedRangeModel model = plot.getVerticalZoomModel();
                int thisMax = 0;
                // A plot without loaded data computes its maximum; one with data reads it from its
                // limits.
                if (!plot.gotData()) {
                    thisMax = plot.calcMaxY();
                } else {
                    thisMax = plot.getLimits().yMax;
                }
                int thisMin = model.getMinimum();
                if (max < thisMax) {
                    max = thisMax;
                }
                if (min > thisMin) {
                    min = thisMin;
                }
            }
            System.out.println("y  " + max);
            // Only a positive range is applied; if every maximum is 0, min equals max and the
            // plots are left unchanged.
            if (max > min) {
                for (int i = 0; i < sampleThumbnails.size(); i++) {
                    SampleThumbnail nail = (SampleThumbnail) sampleThumbnails.get(i);
                    SampleThumbnailPlot plot = nail.getPlot();
                    plot.setYUniformMax(max);
                    BoundedRangeModel model = plot.getVerticalZoomModel();
                    model.setRangeProperties(min, max - min, min, max, false);
                }
            }
        } else {
            for (int i = 0; i < sampleThumbnails.size(); i++) {
                SampleThumbnail nail = (SampleThumbnail) sampleThumbnails.get(i);
                SampleThumbnailPlot plot = nail.getPlot();
                plot.setYScaleType(yScale);
                plot.zoomToMaxY();
            }
        }
    }

    /**
     * Shows entries 0 to min(size, 96); an empty model gives an empty window and page 0.
     */
    public void firstPage() {
        ArrayList modelSamples = this.getModel().getEntries();
        int start = 0;
        int end = Math.min(modelSamples.size(), ThumbnailPanel.MAX_THUMB_PER_PAGE);
        this.handleScroll(start, end);
    }

    /**
     * Shows the final partial block, or the final full block when the size is an exact multiple:
     * 200 entries give 192 to 200, and 192 give 96 to 192.
     */
    public void lastPage() {
        ArrayList modelSamples = this.getModel().getEntries();
        int end = modelSamples.size();
        int start = 0;
        int remainder = modelSamples.size() % ThumbnailPanel.MAX_THUMB_PER_PAGE;
        if (remainder == 0) {
            start = Math.max(0, end - ThumbnailPanel.MAX_THUMB_PER_PAGE);
        } else {
            start = end - remainder;
        }
        this.handleScroll(start, end);
    }

    /**
     * Shows the block after the last shown entry: if entry 95 of 200 is last, it shows 96 to 192.
     * Nothing happens when no thumbnail is shown or the last entry is already on screen.
     */
    public void nextPage() {
        ArrayList modelSamples = this.getModel().getEntries();
        ArrayList sampleThumbnails = this.getSampleThumbnails();
        int lastThumbnailIndex = -1;
        if (sampleThumbnails.size() > 0) {
            SampleThumbnail tn = (SampleThumbnail) sampleThumbnails.get(sampleThumbnails.size() - 1);
            ThumbnailEntry entrySample = tn.getThumbnailEntry();
            lastThumbnailIndex = modelSamples.indexOf(entrySample);
        }
        if (lastThumbnailIndex > -1 && lastThumbnailIndex < modelSamples.size() - 1) {
            int start = lastThumbnailIndex + 1;
            int end = Math.min(ThumbnailPanel.MAX_THUMB_PER_PAGE + start, modelSamples.size());
            this.handleScroll(start, end);
        }
    }

    /**
     * Shows up to 96 entries before the first shown one: if the first is 96, it shows 0 to 96.
     * Nothing happens when the first entry is already shown or nothing is shown.
     */
    public void prevPage() {
        ArrayList modelSamples = this.getModel().getEntries();
        int firstThumbnailIndex = -1;
        if (this.getSampleThumbnails().size() > 0) {
            SampleThumbnail tn = (SampleThumbnail) this.getSampleThumbnails().get(0);
            ThumbnailEntry entrySample = tn.getThumbnailEntry();
            firstThumbnailIndex = modelSamples.indexOf(entrySample);
        }
        if (firstThumbnailIndex > 0) {
            int end = firstThumbnailIndex;
            int start = Math.max(0, firstThumbnailIndex - ThumbnailPanel.MAX_THUMB_PER_PAGE);
            this.handleScroll(start, end);
        }
    }

    public int getCurrentPage() {
        return this.currentPageNum;
    }

    public int getTotalPageCount() {
        return this.totalPageNum;
    }

    public void addChangeListener(IThumbnailChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(IThumbnailChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Calls handlePageChange on each listener; the set gives no ordering and holds a listener only
     * once.
     */
    public void notifyChangeListeners() {
        for (Iterator it = changeListeners.iterator(); it.hasNext(); ) {
            ((IThumbnailChangeListener) it.next()).handlePageChange();
        }
    }

    /**
     * Recomputes the page count on each call, e.g. 200 entries give ceil(2.08) = 3, then notifies
     * listeners.
     */
    protected void setCurrentPage(int page) {
        this.totalPageNum = (int) Math.ceil(model.getEntries().size() / (double) MAX_THUMB_PER_PAGE);
        this.currentPageNum = page;
        notifyChangeListeners();
    }

    /**
     * Reports the panel's own visibility.
     */
    public boolean isViewVisible() {
        return isVisible();
    }
}
