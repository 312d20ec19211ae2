/*
 * Shows one sample's trace data as six tabs of a multi-page editor and tracks which tab is active.
 * init takes the sample handle from the editor input. createPages loads the sample's properties
 * and, for analyzed samples, builds a sequence search model that several pages share. It then
 * creates the pages in a fixed order; the tab indices 0 to 5 that result are what every switch
 * below relies on. pageChange deactivates the old page, activates the new one with the search
 * model, and updates the status line and the Find action. Sample and preference changes are
 * forwarded to the pages, and dispose unregisters listeners and releases the pages and the
 * sample's data source.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterModel;
import com.nortaro.algorithms.shared.swtplot.editable.ILetterModelChangeListener;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.traceview.actions.FindAction;
import com.nortaro.s3.primary.traceview.helper.TraceHelper;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * The <code>MainTracePage</code> class is the main trace page, hosting
 * various other pages.
 */

public class MainTracePage extends MultiPageEditorPart implements
        ISampleChangeListener {

    // ///////////////////////////////////////////////////
    // instance variables
    // ///////////////////////////////////////////////////

    // pages
    private ElectropherogramTracePage egramPage;
    /**
     * Each page field is assigned once in createPages, at the tab index its switch case uses:
     * electropherogram 0, raw 1, mixed 2, annotation 3, sequence 4, EPT 5.
     */
    private RawPage rawPage;
    private MixedPage mixedPage;
    private AnnotationPage annotationPage;
    private SequencePage sequencePage;
    private EPTPage eptPage;

    // the index number of the current active page
    private int currentActivePage = -1; // uninitialized
    /**
     * Set to 0 in createPages only when the sample is analyzed, since the electropherogram tab is
     * opened first in that case.
     */
    private int prevSearchablePage = -1;

    // Colors used to show four nucleotides in mixed sequence pane
    protected static Color COLOR_A;
    protected static Color COLOR_C;
    protected static Color COLOR_G;
    protected static Color COLOR_T;
    
    /**
     * Read from the sample in getPropertiesFromData; it decides whether a search model exists and
     * which tab opens first.
     */
    private boolean isAnalyzed;
    private ISampleHandle sample;
    /**
     * Stays null for unanalyzed samples, so every page that receives it must accept null.
     */
    private S3SequenceSearchModel searchModel;
    /**
     * Toggled by partVisible and partHidden and reported by isPartVisible.
     */
    private boolean isVisible = false;
    /**
     * Created once and reused so that dispose removes the same instance that
     * createSequenceSearchModel added.
     */
    private ILetterModelChangeListener letterListener;

    // ///////////////////////////////////////////////////
    // constructor and init
    // ///////////////////////////////////////////////////

    @SuppressWarnings("unused")
	public MainTracePage() {
        // Touches the TraceViewManager singleton before any page exists; the returned instance is
        // not kept.
        TraceViewManager.getInstance();
    }

    /**
     * Accepts only a SampleHandleEditorInput or null: any other input type fails with
     * PartInitException, and a null input leaves sample null and gets a placeholder part name.
     */
    public void init(IEditorSite theSite, IEditorInput theInput)
            throws PartInitException
    {
        // set parent sites. We expect a sample handle editor input
        setSite(theSite);
        setInput(theInput);
        
        if (theInput != null) {
            System.out.println("MainTracePage.init() input.class=" + theInput.getClass().getName());
            
            if (theInput instanceof SampleHandleEditorInput) {
                sample = ((SampleHandleEditorInput) theInput).getHandle();
            } else {
                throw new PartInitException("Invalid input to the trace page");
            }

            SampleHandleEditorInput editorInput = (SampleHandleEditorInput) theInput;

            // set title/tab name to the sample name
            // [scheme://protocol:sampleName]
            setTitleToolTip(editorInput.getToolTipText());
            // The tab shows only the last segment of the handle's name, while the tooltip and
            // content description keep the full text.
            String name = TraceHelper.getLastSegmentName(((SampleHandleEditorInput)theInput).getHandle());
            setPartName(name);

            // set status line
            setContentDescription(editorInput.getToolTipText());
        } else {
            setSite(theSite);
            setInput(theInput);
            setPartName(TraceViewPlugin.getResourceString("NullTraceInput_name"));
        }
    }

    /**
     * Runs first in createPages: if loading the sample fails, it shows an error dialog and returns
     * false, so no pages are built and neither listener is registered.
     */
    private boolean validateData() {
        // try to create data
        try {
            getPropertiesFromData();
        } catch (Exception e) {
            MessageDialog.openError(Display.getDefault()
                    .getActiveShell(), "Open Trace Error",
                    "Cannot open trace.\n The trace may be corrupted.");
            
            return false;
        }

        // Listeners are registered only after the data loads, so events never reach an editor
        // whose pages were never created.
        PrimaryAnalysisModelManager.getWorkspace().addSampleChangeListener(this);
        initWithPreferences();
        return true;
    }

    /**
     * Deactivates the shown page before closing the sample's data source, so no page is left
     * active on closed streams.
     */
    public void partHidden() {
        deactivateCurrentPage();
        isVisible = false;
        
        // free up the data input streams
        sample.getSampleData().closeDataSource();
    }
    
    /**
     * If a tab was chosen for all editors with a shift-click, that tab is shown; otherwise the
     * remembered tab is reselected. For an unchanged index, pageChange only refreshes the status
     * line and, on the EPT tab, activates that page again.
     */
    public void partVisible() {
    	isVisible = true;
        if(TraceGlobalPrefManager.getInstance().getActivePage() !=
        	TraceGlobalPrefManager.NOT_SET && 
        		TraceGlobalPrefManager.getInstance().getApplyToAll()) {
            activatePage(TraceGlobalPrefManager.getInstance().getActivePage());
        } else {
            activatePage(currentActivePage);
        }

        CTabFolder tab = (CTabFolder)getContainer();
        tab.setFocus();
    }

    public boolean isPartVisible() {
    	return isVisible;
    }

    private void initWithPreferences() {
        TraceViewPreferenceHelper.getPref()
                .addPropertyChangeListener(preferenceListener);
    }

    /**
     * Any exception from fetching the sample data, reading the analyzed flag or building the
     * search model propagates to validateData, which reports the trace as possibly corrupted.
     */
    private void getPropertiesFromData() {
        final int dyeCh = 0;
        final int NUM_DYES = 4; // A, C, G, T

        sample.getSampleData();
        isAnalyzed = sample.isAnalyzed();

        createSequenceSearchModel();
    }

    /**
     * Leaves searchModel untouched for unanalyzed samples. Otherwise it builds the model from the
     * clear-range sequence and the edited peak locations and subscribes the letter listener, so
     * edits in the model refresh the status line.
     */
    private void createSequenceSearchModel() {
        if (!isAnalyzed) {
            return;
        }

        ClearRangeNtSequence sequence = sample.getSampleData().getSequence();
        ElectropherogramSequenceMapping ploc = sample.getSampleData().getEditedPeakLocations();

        searchModel = new S3SequenceSearchModel(sequence, ploc);
        searchModel.addChangeListener(getLetterListener());
    }

    private ILetterModelChangeListener getLetterListener() {
        if (letterListener == null) {
            letterListener = new ILetterModelChangeListener() {
                public void modelChanged(int theEventType, EditableLetterModel theModel) {
                        updateStatusLine();
                }
            };
        }

        return letterListener;
    }

    // ///////////////////////////////////////////////////
    // other methods
    // ///////////////////////////////////////////////////

    private void updateStatusLine() {
        // No-op for unanalyzed samples, which have no model and so no message.
        if (searchModel != null) {
            resetStatusLine(searchModel.getMessage());
        }
    }

    private void resetStatusLine(String theText) {
        PrimaryWorkbook book = (PrimaryWorkbook) PrimaryAnalysisModelManager.getWorkspace()
        		.getActiveWorkbook();

        // Writes to this editor's status line; handlePageChangeStatusUpdate passes null to blank
        // it on tabs that show no message.
        getEditorSite().getActionBars().getStatusLineManager().setMessage(theText);
    }

    /**
     * Called after every page change: tabs listed in TraceHelper.MESSAGEABLE_PAGE show the search
     * model's message, and all others get a cleared status line.
     */
    private void handlePageChangeStatusUpdate() {
        if (isCurrentActivePageMessageable()) {
            updateStatusLine();
        } else {
            resetStatusLine(null);
        }
    }

    private boolean isCurrentActivePageMessageable() {
        boolean rslt = false;

        // Linear scan. With currentActivePage still -1, the result is false unless the array
        // contains -1.
        for (int i = 0; i < TraceHelper.MESSAGEABLE_PAGE.length; i++) {
            if (currentActivePage == TraceHelper.MESSAGEABLE_PAGE[i]) {
                return true;
            }
        }

        return rslt;
    }

    // ///////////////////////////////////////////////////
    // override "MultiPageEditorPart" methods
    // ///////////////////////////////////////////////////

    @Override
    protected void createPages() {
        // On a load failure, no tab is created and the editor stays empty.
        boolean validData = validateData();
        if (!validData) {
            return;
        }

        try {
            // The counter follows the addPage order, so each setPageText labels the page just
            // added and the indices match the switch cases elsewhere.
            int i = 0;

            egramPage = new ElectropherogramTracePage();
            egramPage.setDataAnalyzed(isAnalyzed, searchModel);

            addPage(egramPage, getEditorInput());
            setPageText(i++, TraceHelper.ELECTROPHEROGRAM_TAB_NAME);

            rawPage = new RawPage();
            // The raw page gets no search model even for analyzed samples, while the
            // electropherogram and mixed pages share the one from createSequenceSearchModel.
            rawPage.setDataAnalyzed(isAnalyzed, null);
            addPage(rawPage, getEditorInput());
            setPageText(i++, TraceHelper.RAW_TAB_NAME);

            mixedPage = new MixedPage();
            mixedPage.setDataAnalyzed(isAnalyzed, searchModel);
            addPage(mixedPage, getEditorInput());
            setPageText(i++, TraceHelper.MIXED_TAB_NAME);

            annotationPage = new AnnotationPage();
            addPage(annotationPage, getEditorInput());
            setPageText(i++, TraceHelper.ANNOTATION_TAB_NAME);

            sequencePage = new SequencePage();
            addPage(sequencePage, getEditorInput());
            setPageText(i++, TraceHelper.SEQUENCE_TAB_NAME);

            eptPage = new EPTPage();
            addPage(eptPage, getEditorInput());
            setPageText(i++, TraceHelper.EPT_TAB_NAME);
        } catch (PartInitException e) {
            // If one addPage fails, the pages after it are never created and their fields stay
            // null.
            e.printStackTrace();
        }

        // Unanalyzed samples open on the raw tab (index 1); analyzed ones open on the
        // electropherogram tab (index 0).
        if (!isAnalyzed) {
            // activate to raw data page
            pageChange(1);
            setActivePage(1);
        } else {
            prevSearchablePage = 0;
            pageChange(0);
        }

        ((CTabFolder) getContainer()).addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent theEvent) {
            }

            public void mouseDown(MouseEvent event) {
                // Exact comparison: only a click with Shift alone records the selected tab as the
                // tab for all editors. Any other click, including Shift combined with another
                // modifier, turns that setting off.
                if(event.stateMask == SWT.SHIFT) {
                    CTabFolder tab = (CTabFolder)getContainer();
                    int index  = tab.getSelectionIndex();
                    TraceGlobalPrefManager.getInstance().setApplyToAll(true);
                    TraceGlobalPrefManager.getInstance().setActivePage(index);
                } else
                    TraceGlobalPrefManager.getInstance().setApplyToAll(false);
            }

            public void mouseUp(MouseEvent theEvent) {
            }
        });
    }

    /**
     * Maps the tab index from the superclass straight to a page, so it returns null when the
     * superclass reports -1, unlike the overridden getActivePage.
     */
    public IEditorPart getActiveNestedEditor() {
        int pageIndex = super.getActivePage();

        switch (pageIndex) {
        case 0:
            return egramPage;
        case 1:
            return rawPage;
        case 2:
            return mixedPage;
        case 3:
            return annotationPage;
        case 4:
            return sequencePage;
        case 5:
            return eptPage;
        default:
            return null;
        }
    }

    // ///////////////////////////////////////////////////
    // handle changes from the model
    // ///////////////////////////////////////////////////

    public void sampleChanged(SampleChangedEvent theEvent) {

        // Only this change type makes the properties be reread and the search model rebuilt, and
        // then the new model is handed to the electropherogram and mixed pages before they handle
        // the event.
        if(theEvent.getChangeObject().getType() == 4) {
            // a new sample already analyzed
            getPropertiesFromData();
            egramPage.setDataAnalyzed(isAnalyzed, searchModel);
            mixedPage.setDataAnalyzed(isAnalyzed, searchModel);
        }

        // The raw and EPT pages are not notified; the sequence page receives the current search
        // model with the event.
        egramPage.handleSampleChanged(theEvent);
        mixedPage.handleSampleChanged(theEvent);
        annotationPage.handleSampleChanged(theEvent);
        sequencePage.handleSampleChanged(theEvent, searchModel);

        // A visible electropherogram or mixed tab is activated again so that it picks up a search
        // model that may have been replaced.
        if (getActiveNestedEditor() == egramPage) {
            egramPage.onActivate(searchModel);
        } else if (getActiveNestedEditor() == mixedPage) {
            mixedPage.onActivate(searchModel);
        }
    }

    /**
     * The null check covers preference events that arrive after validateData registers the
     * listener but before the sequence page exists.
     */
    private void handlePreferencePropChange() {
        if (sequencePage != null) {
            sequencePage.handlePreferencePropChange();
        }
    }

    // ///////////////////////////////////////////////////
    // utility methods
    // ///////////////////////////////////////////////////

    // Deactivate current active page
    private void deactivateCurrentPage() {
        // Does nothing before the first page change, while the index is -1.
        if (currentActivePage >= 0) {
            switch (currentActivePage) {
            case 0:
                egramPage.onDeactivate();
                break;
            case 1:
                rawPage.onDeactivate();
                break;
            case 2:
                mixedPage.onDeactivate();
                break;
            case 3:
                annotationPage.onDeactivate();
                break;
            case 4:
                sequencePage.onDeactivate();
                break;
            case 5:
                eptPage.onDeactivate();
                break;
            }
        }
    }

    // super class returns -1 on click of also the selected page tab
    @Override
    public int getActivePage() {
        // Falls back to the remembered index, which is itself -1 only before the first pageChange.
        int activePage = super.getActivePage();

        if (activePage == -1) {
            return currentActivePage;
        } else {
            return activePage;
        }
    }

    /**
     * Reselecting the current tab only refreshes the status line, and the EPT page (index 5) is
     * activated again. A real switch deactivates the old page, activates the new one, records its
     * index, updates the status line and the Find action, and calls the superclass last. An index
     * outside 0 to 5 still deactivates the old page but leaves currentActivePage unchanged.
     */
    @Override
    protected void pageChange(int newPageIndex) {
        if (currentActivePage == newPageIndex) {
            switch (newPageIndex) {
            case 5:
                eptPage.onActivate();
                break;
            }
            handlePageChangeStatusUpdate();

            return;
        }
        deactivateCurrentPage();

        switch (newPageIndex) {
        case 0:
            egramPage.onActivate(searchModel);
            currentActivePage = 0;
            break;
        case 1:
            rawPage.onActivate();
            currentActivePage = 1;
            break;
        case 2:
            mixedPage.onActivate(searchModel);
            currentActivePage = 2;
            break;
        case 3:
            annotationPage.onActivate();
            currentActivePage = 3;
            break;
        case 4:
            sequencePage.onActivate(searchModel);
            currentActivePage = 4;
            break;
        case 5:
            eptPage.onActivate();
            currentActivePage = 5;
            break;
        }

        handlePageChangeStatusUpdate();

        // update actions's active editor
        boolean enabled = false;

        // Find is enabled only on the electropherogram, mixed and sequence tabs, which are also
        // the tabs given the search model on activation.
        if ((newPageIndex == 0)
         || (newPageIndex == 4)
         || (newPageIndex == 2)) {
            enabled = true;
        }

        // The Find action is a static field of ElectropherogramTracePage, so one instance is
        // pointed at whichever trace editor changed page most recently.
        FindAction findAction = ElectropherogramTracePage.findAction;
        
        if (findAction != null) {
        	findAction.setEnabled(enabled);
        	if(enabled)
            findAction.setCurrentEditor(getActiveNestedEditor());
        }

        super.pageChange(newPageIndex);
    }

    /**
     * The page shown before the switch reapplies the global preferences through restoreGlobalPref
     * when it is an EPGCommonPage, then the new index is selected and activated.
     */
    public void activatePage(int newPageIndex) {
        if(getActiveNestedEditor() instanceof EPGCommonPage)
            ((EPGCommonPage)getActiveNestedEditor()).restoreGlobalPref();

        setActivePage(newPageIndex);
        pageChange(newPageIndex);
    }

    // ///////////////////////////////////////////////////
    // MultiPageEditorPart abstract methods
    // ///////////////////////////////////////////////////

    public void doSave(IProgressMonitor theMonitor) {
    }

    public void doSaveAs() {
    }

    /**
     * The editor never saves, so Save As is always refused and the save methods do nothing.
     */
    public boolean isSaveAsAllowed() {
        return false;
    }

    // ///////////////////////////////////////////////////
    // dispose
    // ///////////////////////////////////////////////////

    public void dispose() {
        // Unregisters the same listener instances that validateData and createSequenceSearchModel
        // added, then disposes the page objects this editor created.
        super.dispose();

        PrimaryAnalysisModelManager.getWorkspace()
                .removeSampleChangeListener(this);
        TraceViewPreferenceHelper.getPref()
                .removePropertyChangeListener(preferenceListener);
        
        if (searchModel != null) {
        	searchModel.removeChangeListener(getLetterListener());
        }

        if (egramPage != null)
            egramPage.dispose();
        if (rawPage != null)
            rawPage.dispose();
        if (mixedPage != null)
            mixedPage.dispose();
        if (annotationPage != null)
            annotationPage.dispose();
        if (sequencePage != null)
            sequencePage.dispose();

        // free up all streams opened by this document
        sample.getSampleData().closeDataSource();
        System.gc();
    }

    // ////////////////////////////////////////////////////
    // private inner classes
    // ////////////////////////////////////////////////////

    private final Preferences.IPropertyChangeListener preferenceListener = new Preferences.IPropertyChangeListener() {
        // Every preference property change is forwarded to the sequence page, whatever the
        // property.
        public void propertyChange(Preferences.PropertyChangeEvent theEvent) {
            PropertyChangeEvent theNewEvent = new PropertyChangeEvent(theEvent
                    .getSource(), theEvent.getProperty(), theEvent.getOldValue(),
                    theEvent.getNewValue());

            handlePreferencePropChange();
        }
    };
}
