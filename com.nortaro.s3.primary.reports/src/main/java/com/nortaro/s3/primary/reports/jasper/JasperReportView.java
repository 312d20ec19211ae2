/*
 * Eclipse view that shows one Jasper screen report at a time, with a task panel on the left and a
 * page viewer on the right, plus page, zoom, print and settings actions. Workspace, sample,
 * settings and preference events set this view's dirty flag and mark every registered report entry
 * dirty; refreshReport rebuilds only while the viewer panel is visible, so a hidden view waits
 * until setFocus. viewReport attaches a report and its settings through setReport, configures the
 * report, and buildReport fills it under a busy cursor before handing it to the view panel. Report
 * change events are passed on to IReportViewListener listeners, except during a build, which ends
 * with a single notification.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.primary.messaging.CalcTagsChangedObject;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.ReportPluginManager;
import com.nortaro.s3.primary.reports.ReportSettingsDialog;
import com.nortaro.s3.primary.reports.ReportTaskPanel;
import com.nortaro.s3.primary.reports.ReportsPlugin;
import com.nortaro.s3.primary.reports.model.IDynamicScreenReport;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.IReportSettingsListener;
import com.nortaro.s3.primary.reports.model.IScreenReportListener;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;
import com.nortaro.s3.ui.actions.S3ActionFactory;
import com.nortaro.s3.ui.components.UiUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class JasperReportView extends ViewPart {
	private Composite composite;
	private ReportTaskPanel taskPanel;
	private ReportViewPanel viewPanel;
	/**
	 * Assigned before the null check in viewReport, so it can be null while an earlier report is
	 * still attached; showSettingsDialog and getReportEntry read it.
	 */
	private ReportEntry entry;
	/**
	 * The report being shown; only setReport and dispose attach or detach reportListener on it.
	 */
	private JasperScreenReport report;
    /**
     * Settings from the current entry's factory; setReport moves settingsListener from the old
     * settings to the new.
     */
    private IReportSettings settings;

	private ReportPageStatusLabel pageStatusLabel;
	
	private Action viewSummaryAction;
	
	private Action fitToPageWidthAction;
	private Action fitToPageAction;
	private Action firstPageAction;
	private Action previousPageAction;
	private Action nextPageAction;
	private Action lastPageAction;
	private Action printAction;
    private Action modifySettingsAction;
	
	/**
	 * IReportViewListener set; being a HashSet, a listener added twice is registered and notified
	 * once.
	 */
	private HashSet listeners = new HashSet();
	
	private IWorkspaceChangeListener workspaceListener;
    private ISampleChangeListener sampleListener;
	private IScreenReportListener reportListener;
    private IReportSettingsListener settingsListener;
    /**
     * True only while buildReport runs, so change events fired during filling are not passed on
     * one by one.
     */
    private boolean suppressReportChange = false;
    private Preferences.IPropertyChangeListener preferenceListener;
    
    /**
     * Set by every event handler and cleared only by buildReport; refreshReport rebuilds only
     * while this is true.
     */
    private boolean dirty = false;
	
	public void createPartControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// Two columns: the task panel at its preferred width and the view panel taking the rest.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = 0;

		composite.setLayout(layout);
		
		taskPanel = new ReportTaskPanel(composite);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_VERTICAL);
		// -1 is SWT.DEFAULT, so the hint is the task panel's preferred width and its column does
		// not stretch.
		gd.widthHint = taskPanel.computeSize(-1,-1).x;
		taskPanel.setLayoutData(gd);
		
		viewPanel = new ReportViewPanel(composite);
		viewPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Actions must exist before createToolbar adds them, and listeners are registered before
		// the default report is shown.
		createActions();
		createToolbar();
		
		registerForEvents();
		
		viewDefaultReport();
	}
	
	private void viewDefaultReport() {
		ReportEntry entry = ReportPluginManager.getInstance().getDefaultEntry();
		// With no default entry the view stays empty until viewReport is called.
		if (entry == null) return;
		viewReport(entry);
	}
	
	private void registerForEvents() {
		workspaceListener = new IWorkspaceChangeListener() {
			public void workspaceChange(IWorkspaceChangeEvent event) {
                // on any workspace event, our report may be dirty
                setReportEntriesDirty();
                dirty = true;
				refreshReport();
			}
		};
		
        sampleListener = new ISampleChangeListener() {
            public void sampleChanged(SampleChangedEvent event) {
                SampleChangeObject obj = event.getChangeObject();
                // dirty is set on both branches, so a later refreshReport, such as the one from
                // setFocus, rebuilds a report that was only disabled here, and buildReport enables
                // it again.
                dirty = true;
                setReportEntriesDirty();
                // for calc tags, our report may be dirty and we do want to refresh
                if (obj instanceof CalcTagsChangedObject) {
                    refreshReport();
                }
                // for all other event types, we mark the report entries as dirty
                // but disable our active report and wait for the user to ask for a
                // refresh before we bother with the work
                else {
                    setReportActive(false);
                }
            }
        };
        
		// Both workspace listeners are removed in dispose.
		PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(workspaceListener);
        PrimaryAnalysisModelManager.getWorkspace().addBatchSampleChangeListeners(sampleListener);
		
		reportListener = new IScreenReportListener() {
			@Override
			public void reportChanged() {
                // Drops events raised while buildReport runs; buildReport sends one notification
                // when it finishes.
                if (!suppressReportChange) {
                    notifyChangeListeners();
                }
			}
		};
        
        settingsListener = new IReportSettingsListener() {
            @Override
            public void settingsChanged() { handleSettingsChanged(); }
        };
        
        preferenceListener = new Preferences.IPropertyChangeListener() {
            public void propertyChange(Preferences.PropertyChangeEvent theEvent) {
                PropertyChangeEvent evt = new PropertyChangeEvent(theEvent.getSource(), theEvent.getProperty(), theEvent.getOldValue(), theEvent.getNewValue());
                // Which property changed is not examined; any change in the trace view preferences
                // triggers a rebuild.
                handlePreferencePropChange();
            }
        };
        TraceViewPreferenceHelper.getPref().addPropertyChangeListener(preferenceListener);
	}

    /**
     * Marks the report of every entry known to ReportPluginManager, not just the one shown, so
     * each report's isDirty flag is set.
     */
    private void setReportEntriesDirty() {
        HashMap entryMap = ReportPluginManager.getInstance().getReportEntries();
        Collection values = entryMap.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            ReportEntry oneEntry = (ReportEntry) iterator.next();
            oneEntry.getReport().setDirty(true);
        }
    }

	private void createToolbar() {
		IToolBarManager mgr = this.getViewSite().getActionBars().getToolBarManager();
		mgr.add(pageStatusLabel);
		mgr.add(firstPageAction);
		mgr.add(previousPageAction);
		mgr.add(nextPageAction);
		mgr.add(lastPageAction);
		// "additions" is the standard group where other contributions are placed; the zoom group
		// comes after the page navigation buttons.
		mgr.add(new Separator("zooms"));
		mgr.add(fitToPageAction);
		mgr.add(fitToPageWidthAction);
		mgr.add(new Separator("temp"));
		mgr.add(new Separator("additions"));
	}
	
	private void createActions() {
		viewSummaryAction = new Action(
                "View", UiUtils.getPluginImageDescriptor(ReportsPlugin.getDefault(),
                "samplefile_obj.gif")) { //$NON-NLS-2$
			public void run() {
				// Goes through viewReport(String), so an unknown id leaves entry null and nothing
				// else changes.
				viewReport("com.nortaro.s3.primary.reports.summary");
			}
		};
		viewSummaryAction.setText("View");

		pageStatusLabel = new ReportPageStatusLabel(this);
		fitToPageWidthAction = new FitToPageWidthAction(this);
		fitToPageAction = new FitToPageAction(this);
		firstPageAction = new FirstPageAction(this);
		previousPageAction = new PreviousPageAction(this);
		nextPageAction = new NextPageAction(this);
		lastPageAction = new LastPageAction(this);
		printAction = new PrintReportAction(this);
        modifySettingsAction = new ModifyReportSettingsAction(this);
		
		// hijack the file/print action
		this.getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(), printAction);
		
		ReportPrintPreviewAction printPreview = new ReportPrintPreviewAction(this);
		// Print preview is bound the same way, through the application's own action id.
		this.getViewSite().getActionBars().setGlobalActionHandler(S3ActionFactory.PRINT_PREVIEW.getId(), printPreview);
	}
	
    protected void setReport(JasperScreenReport report, IReportSettings settings) {
		// The same instance is neither disposed nor re-registered; its settings are swapped only
		// when the report instance changes.
		if (this.report == report) {
			return;
		}
			
		if (this.report != null) {
			// The outgoing report is detached and disposed before the new one is attached.
			this.report.removeChangeListener(reportListener);
            this.report.dispose();
		}
        
        if (this.settings != null) {
            this.settings.removeSettingsListener(settingsListener);
        }
		
		this.report = report;
        this.settings = settings;
	
		if (this.report != null) {
			this.report.addChangeListener(reportListener);
		}
        
        if (this.settings != null) {
            this.settings.addSettingsListener(settingsListener);
        }
	}
	
	public void viewReport(ReportEntry entry) {
        this.entry = entry;
        if (entry == null) return;
        
		IDynamicScreenReport rpt = entry.getReport();
		
		// Logs and returns, leaving the previously attached report in place.
		if (rpt == null) {
	        System.err.println("error while constructing report");
			return;
		}
		
		// The cast expects every entry viewed here to return a JasperScreenReport.
		setReport((JasperScreenReport) rpt, entry.getReportFactory().getSettings());
		// Display, base name, name and reports dir must be set before buildReport, because
		// JasperScreenReport builds the design path from reportsDir and reportBase and names the
		// filled report from reportName.
		report.setDisplay(composite.getDisplay());
		report.setReportBase(entry.getBaseName());
		report.setReportName(entry.getName());
		report.setReportsDir(entry.getReportDir());
		report.setOutputDir(ReportsPlugin.getDefault().getOutputDir());
		buildReport();
	}

	public void viewReport(String id) {
		this.viewReport(ReportPluginManager.getInstance().getEntryById(id));
	}

	private void buildReport() {
        suppressReportChange = true;
        // Copied into finals for the Runnable; showWhile runs it synchronously on the UI thread
        // behind a busy cursor.
        final JasperScreenReport fReport = this.report;
        final IReportSettings fSettings = this.settings;
        BusyIndicator.showWhile(this.getSite().getShell().getDisplay(), new Runnable() {
            @Override
            public void run() {
        		try {
            		fReport.build(PrimaryAnalysisModelManager.getWorkbook(), fSettings, new NullProgressMonitor());
        		}
        		catch (ReportBuildException e) {
        			// A failed build is only printed; the report is still enabled and handed to
        			// the view panel below.
        			e.printStackTrace();
        		}
            }
        });
        // setDisabled fires reportChanged, which is swallowed here because suppression is still
        // on.
        report.setDisabled(false);
        viewPanel.setReport(report);
        suppressReportChange = false;
        dirty = false;
    	// The single notification for the whole build, sent after dirty is cleared.
    	notifyChangeListeners();
	}
	
	/**
	 * Used the refresh the report.
	 */
	public void refreshReport() {
        // No report, or a missing or disposed panel, means there is nothing to rebuild.
        if (report == null) return;
        if (getViewPanel() == null) return;
        if (getViewPanel().isDisposed()) return;

        if (dirty) {
            if (getViewPanel().isVisible()) {
                buildReport();
            }
            // if we are not visible, then we remain dirty ...
            // next notification that we are visible will then reresh us
        }
	}
	
	public void setFocus() {
        if (report != null) {
            System.out.println("setFocus");
            // Focusing the view is where a rebuild deferred by a hidden panel takes place.
            refreshReport();
        }
        // Keyboard focus then goes to the viewer's page panel.
        if (viewPanel != null) viewPanel.pagePanel.setFocus();
	}
	
	public ReportViewPanel getViewPanel() {
		return viewPanel;
	}
	
	public JasperScreenReport getReport() {
		return report;
	}
    
    /**
     * @return Returns the entry.
     */
    public ReportEntry getReportEntry() {
        return entry;
    }
	
    protected void setReportActive(boolean active) {
        if (report == null) {
            return;
        }
        // Acts only when the requested state differs: active=false on an enabled report
        // (isDisabled false) calls setDisabled(true). setDisabled also fires reportChanged, which
        // reportListener passes on, so listeners can get two calls for one change.
        if (active == report.isDisabled()) {
            report.setDisabled(!active);
            notifyChangeListeners();
        }
    }
    
	public void addChangeListener(IReportViewListener listener) {
		listeners.add(listener);
	}
	
	public void removeChangeListener(IReportViewListener listener) {
		listeners.remove(listener);
	}
	
	protected void notifyChangeListeners() {
		// Iterates the live HashSet, so listeners must not add or remove listeners from inside
		// reportViewChanged.
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			IReportViewListener listener = (IReportViewListener)iterator.next();
			listener.reportViewChanged();
		}
	}
	
    public void showSettingsDialog() {
        if (entry == null) return;
        ReportSettingsDialog dialog = new ReportSettingsDialog(getViewSite().getShell(), entry.getReportFactory().getSettingsPage());
        // The result of open is not read; the view reacts to settings through settingsListener.
        dialog.open();
    }
    
    protected void releaseReport() {
        if (report != null) {
            // Disposes the report but keeps the reference; dispose removes the listener first.
            this.report.dispose();
        }
    }
    
	@Override
	public void dispose() {
        super.dispose();
        
		// Unregisters from the workspace, preferences, report and settings, the reverse of
		// registerForEvents and setReport.
		PrimaryAnalysisModelManager.getWorkspace().removeBatchSampleChangeListeners(sampleListener);
		PrimaryAnalysisModelManager.getWorkspace().removeWorkspaceChangeListener(workspaceListener);
		if (preferenceListener != null) {
			TraceViewPreferenceHelper.getPref().removePropertyChangeListener(preferenceListener);
		}
		
		if (report != null) {
			this.report.removeChangeListener(reportListener);
            releaseReport();
		}
        
        if (settings != null) {
            this.settings.removeSettingsListener(settingsListener);
        }
	}
    
    protected void handleSettingsChanged() {
        // Same steps as a preference change: mark this view and all entries dirty, then refresh,
        // which waits if the panel is hidden.
        dirty = true;
        setReportEntriesDirty();
        refreshReport();
    }
    
    private void handlePreferencePropChange() {
        dirty = true;
        setReportEntriesDirty();
        refreshReport();
    }
    
}
