package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.pages.IPagedImageProvider;
import com.nortaro.s3.ui.components.pages.PageViewPanel;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A composite with a navigation toolbar above a PageViewPanel. Both read pages from the same image
 * provider, which holds the current page number.
 */
public class PrintPreviewPanel extends Composite {

    private ToolBarManager toolBarMgr;
    private PageViewPanel viewPanel;
    private IPagedImageProvider imageProvider;

    /**
     * Change listeners, are listeners used to determine
     * if the action is enabled.  For example: the "previous page"
     * action is enabled when the PrintPreviewPanel's page is not
     * the first page.  The listeners in this case are the
     * PrintPreviewPanelAction objects.
     */
    private HashSet listeners;

    /**
     * Creates a PrintPreviewPanel, which contains
     * page navigation toolbar buttons.
     * @param parent the parent container
     * @param imageProvider the image provider which will provide
     * an image on a page-by-page basis.
     */
    public PrintPreviewPanel(Composite parent, IPagedImageProvider imageProvider) {
        // Style 0x0 is SWT.NONE.
        super(parent, 0x0);
        this.imageProvider = imageProvider;
        this.listeners = new HashSet();
        this.setLayout(new GridLayout());
        // Widgets come first because createActions adds to toolBarMgr, which createWidgets builds.
        createWidgets();
        createActions();

        // Add dispose listener
        this.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                handleDisposed();
            }
        });
    }


    private void createWidgets() {
        // Create toolbar
        toolBarMgr = new ToolBarManager(SWT.FLAT);
        ToolBar toolBar = toolBarMgr.createControl(this);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        toolBar.setLayoutData(gd);

        // Create page view panel
        viewPanel = new PageViewPanel(this);
        // The view and the actions share this provider, so a page set through the panel is the
        // page the view shows.
        this.viewPanel.setPageImageProvider(this.imageProvider);
        this.viewPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
    }


    /**
     * Create the action objects and assign to buttons.
     */
    @SuppressWarnings("unused")
	private void createActions() {
        // Create actions
        Action firstPage = new FirstPageAction(this);
        Action previousPage = new PreviousPageAction(this);
        Action nextPage = new NextPageAction(this);
        Action lastPage = new LastPageAction(this);
        Action fitToPage = new FitToPageAction(this);
        Action fitToWidth = new FitToWidthAction(this);
        Action zoomIn = new ZoomInAction(this);
        Action zoomOut = new ZoomOutAction(this);

        // Assign actions to buttons
        toolBarMgr.add(firstPage);
        toolBarMgr.add(previousPage);
        toolBarMgr.add(nextPage);
        toolBarMgr.add(lastPage);
        // Separates navigation buttons from sizing buttons.
        toolBarMgr.add(new Separator());
        toolBarMgr.add(fitToPage);
        toolBarMgr.add(fitToWidth);
        toolBarMgr.add(zoomIn);
        toolBarMgr.add(zoomOut);
        toolBarMgr.update(true);

        // Update the enabled state of the buttons for the first page
        this.notifyListeners();
    }


    /**
     * The set ignores a listener that is already registered, so each listener is notified at most
     * once per change.
     */
    public void addChangeListener(IPrintPreviewListener listener) {
        listeners.add(listener);
    }


    public void removeChangeListener(IPrintPreviewListener listener) {
        listeners.remove(listener);
    }


    /**
     * The set has no fixed order, so listeners must not rely on being notified in any particular
     * order. They must also not add or remove listeners from inside pageChanged while the set is
     * being iterated.
     */
    protected void notifyListeners() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            IPrintPreviewListener listener = (IPrintPreviewListener) i.next();
            listener.pageChanged();
        }
    }


    public PageViewPanel getViewPanel() {
        return this.viewPanel;
    }


    public IPagedImageProvider getImageProvider() {
        return this.imageProvider;
    }


    /**
     * Called once when this composite is disposed; it does nothing here, and subclasses may
     * override it.
     */
    protected void handleDisposed() {
    }


    /**
     * Navigates to the first page in the image source.
     */
    public void firstPage() {
        // Pages are zero-based, so 0 is the first page.
        this.imageProvider.setPageNumber(0);
        this.notifyListeners();
    }


    /**
     * Navigates to the next page in the image source.
     */
    public void nextPage() {
        int currentPage = this.imageProvider.getPageNumber();
        // No upper bound is checked; NextPageAction is disabled on the last page.
        this.imageProvider.setPageNumber(currentPage + 1);
        this.notifyListeners();
    }


    /**
     * Navigates to the previous page in the image source.
     */
    public void previousPage() {
        int currentPage = this.imageProvider.getPageNumber();
        // No lower bound is checked; PreviousPageAction is disabled on page 0.
        this.imageProvider.setPageNumber(currentPage - 1);
        this.notifyListeners();
    }


    /**
     * Navigates to the last page in the image source.
     */
    public void lastPage() {
        // With 5 pages this sets page 4; with 0 pages it would request -1, but LastPageAction is
        // disabled unless there are at least 2 pages.
        this.imageProvider.setPageNumber(this.imageProvider.getNumPages() - 1);
        this.notifyListeners();
    }
}
