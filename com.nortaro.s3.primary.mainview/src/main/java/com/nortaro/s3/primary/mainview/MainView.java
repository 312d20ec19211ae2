package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.core.model.CachedSampleData;
import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.core.tags.TagMap;
import com.nortaro.s3.primary.mainview.filelist.FileListPane;
import com.nortaro.s3.primary.mainview.thumbnail.ThumbnailPanel;
import com.nortaro.s3.primary.mainview.thumbnail.action.FirstPageAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.LastPageAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.NextPageAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.PageStatusLabel;
import com.nortaro.s3.primary.mainview.thumbnail.action.PrevPageAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.ZoomInThumbnailAction;
import com.nortaro.s3.primary.mainview.thumbnail.action.ZoomOutThumbnailAction;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.messaging.SampleRenamedChangeObject;
import com.nortaro.s3.primary.messaging.SamplesAddedChangeObject;
import com.nortaro.s3.primary.messaging.SamplesDeletedChangeObject;
import com.nortaro.s3.primary.model.CompositeSelectionProvider;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.print.PrintPreviewSelectedSamplesAction;
import com.nortaro.s3.primary.print.PrintSelectedSamplesAction;
import com.nortaro.s3.primary.ui.model.SampleHandleEditorInput;
import com.nortaro.s3.ui.actions.S3ActionFactory;
import com.nortaro.s3.ui.components.UiUtils;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.IVolatileData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;

public class MainView extends ViewPart implements IWorkspaceChangeListener,
		ISampleChangeListener, IPartListener2 {

	public static final String VIEW_THUMBNAILS = MainViewPlugin
			.getString("ToggleViewCheckboxAction.0");

	public static final String VIEW_DETAILS = MainViewPlugin
			.getString("ToggleViewCheckboxAction.1");

	private FormToolkit toolkit;

	private Composite parent;

	private Composite rightPanel;

	private ListenerTaskPane taskPane;
	private FileListPane listPane;

	private ThumbnailPanel tnailPane;
	private IMainViewPane currentViewPane;

	private MainViewContextMenuCreator listPaneMenu;
	private MainViewContextMenuCreator thumbnailMenu;

	private boolean listVisible;

	private StackLayout stackLayout;

	private Action[] viewActions;
	private ToggleViewCheckboxAction toggleViewCheckbox;

	private PrintPreviewSelectedSamplesAction printPreviewAction;
	private PrintSelectedSamplesAction printAction;

	private HashSet listeners;

	private CompositeSelectionProvider selectionProvider;

	private ISelectionChangedListener statusLineListener;

	private boolean isRegister = false;
	
	private IContributionItem[] thumbnailToolbarActions;
	
	public MainView() {
		listeners = new HashSet();
		PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(
				this);
		PrimaryAnalysisModelManager.getWorkspace().addSampleChangeListener(
				this);
	}

	private void registerForPartEvents() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Check earlier if this method should be called only once even though
		// we
		// could get multiple events.
		IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow()
				.getActivePage();
		activePage.addPartListener(this);
	}

	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		createCustomControls(parent);
		createMenu();
		createToolbar();
	}

	protected void createMenu() {
	}

	protected void createToolbar() {
		IToolBarManager mgr = getViewSite().getActionBars()
				.getToolBarManager();

		// add the view thumbnails toggle
		mgr.add(toggleViewCheckbox);
		
		mgr.add(new Separator("additions"));
		mgr.add(new Separator());

		// add the thumbnail controls to the toolbar
		createThumbnailToolbarActions();
		for (int i = 0; i < thumbnailToolbarActions.length; i++) {
			mgr.add(thumbnailToolbarActions[i]);
		}
		
		
		updateToolBar();
	}

	private void createThumbnailToolbarActions() {
		thumbnailToolbarActions = new IContributionItem[7];
		thumbnailToolbarActions[0] = new ActionContributionItem(new ZoomInThumbnailAction(tnailPane));
		thumbnailToolbarActions[1] = new ActionContributionItem(new ZoomOutThumbnailAction(tnailPane));
		thumbnailToolbarActions[2] = new PageStatusLabel(this);
		thumbnailToolbarActions[3] = new ActionContributionItem(new FirstPageAction(this));
		thumbnailToolbarActions[4] = new ActionContributionItem(new PrevPageAction(this));
		thumbnailToolbarActions[5] = new ActionContributionItem(new NextPageAction(this));
		thumbnailToolbarActions[6] = new ActionContributionItem(new LastPageAction(this));
	}
	

	/**
	 * Creates the custom controls for the view
	 */
	private void createCustomControls(Composite parent) {

		this.parent = parent;

		parent.getShell();
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));


		// Create the left and right halves
		taskPane = new ListenerTaskPane(parent, toolkit);
		GridData td = new GridData(GridData.FILL_VERTICAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		td.widthHint = taskPane.computeSize(-1, -1).x;
		taskPane.setLayoutData(td);

		rightPanel = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();

		rightPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		rightPanel.setLayout(stackLayout);

		 selectionProvider = PrimaryAnalysisModelManager.getWorkspace()
				.getSelectionProvider();
		getSite().setSelectionProvider(selectionProvider);
		selectionProvider.addSelectionChangedListener(this.taskPane);
		statusLineListener = new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent evt) {
				updateStatusLine();
			}
		};
		selectionProvider.addSelectionChangedListener(statusLineListener);
		

		createActions();

		initFileListPane();
		initThumbnailPane();

		currentViewPane = listPane;
		stackLayout.topControl = listPane;

		notifyListeners();
	}

	private void createActions() {
		// create and register the actions
		printPreviewAction =new PrintPreviewSelectedSamplesAction(this);
		getViewSite().getActionBars().setGlobalActionHandler(
				S3ActionFactory.PRINT_PREVIEW.getId(), printPreviewAction);
		printAction =new PrintSelectedSamplesAction(this);
		getViewSite().getActionBars().setGlobalActionHandler(
				ActionFactory.PRINT.getId(), printAction);

		toggleViewCheckbox = new ToggleViewCheckboxAction(this);
	}

	private void initFileListPane() {
		listPane = new FileListPane(rightPanel);

		listPane.initialize();

		GridData td2 = new GridData(GridData.FILL_BOTH);
		td2.grabExcessHorizontalSpace = true;
		td2.grabExcessVerticalSpace = true;

		listPane.setLayoutData(td2);

		listPane.setBackground(parent.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));

		// create the context menu and viewActions
		viewActions = new Action[1];
		viewActions[0] = new ToggleViewAction(this, VIEW_THUMBNAILS,
				VIEW_THUMBNAILS);
		viewActions[0].setImageDescriptor(UiUtils.getPluginImageDescriptor(
				MainViewPlugin.getDefault(), "thumbnail.gif"));

		listPaneMenu = new MainViewContextMenuCreator(listPane);
		listPaneMenu.setViewActions(viewActions);
		getSite().registerContextMenu("com.nortaro.s3.primary.mainview.popup",
				listPaneMenu.menuMgr, selectionProvider);

		selectionProvider.addSelectionProvider(listPane.getSelectionModel());
		selectionProvider.addSelectionChangedListener(listPane
				.getSelectionModel());
	}

	private void initThumbnailPane() {

		tnailPane = new ThumbnailPanel(rightPanel);

		GridData td2 = new GridData(GridData.FILL_BOTH);
		td2.grabExcessHorizontalSpace = true;
		td2.grabExcessVerticalSpace = true;
		tnailPane.setLayoutData(td2);

		// create the context menu and viewActions
		viewActions = new Action[1];
		viewActions[0] = new ToggleViewAction(this, VIEW_DETAILS, VIEW_DETAILS);
		viewActions[0].setImageDescriptor(UiUtils.getPluginImageDescriptor(
				MainViewPlugin.getDefault(), "details.gif"));

		thumbnailMenu = new MainViewContextMenuCreator(tnailPane);
		thumbnailMenu.setViewActions(viewActions);
		getSite().registerContextMenu(
				"com.nortaro.s3.primary.thumbnailview.popup",
				thumbnailMenu.menuMgr, selectionProvider);

		selectionProvider.addSelectionProvider(tnailPane.getSelectionModel());
		selectionProvider.addSelectionChangedListener(tnailPane
				.getSelectionModel());
	}

	private void handleSamplesAdded(ISampleHandle[] samples) {

		// get our global tag map
		ArrayList tags = TagMap.getTags();

		// go through each sample and load in its data
		for (int i = 0; i < samples.length; i++) {
			CachedSampleData cache = (CachedSampleData) samples[i]
					.getSampleData();
			cache.loadData(tags, false);
		}

		listPane.handleSamplesAdded(samples);
		tnailPane.handleSamplesAdded(samples);

		// register for part events for the edit view switcher
		if (!isRegister) {
			registerForPartEvents();
		}
	}

	private void handleSamplesDeleted(ISampleHandle[] samples) {
		listPane.handleSamplesDeleted(samples);
		tnailPane.handleSamplesDeleted(samples);
		selectionProvider.deselectAll();
	}

	public void workspaceChange(IWorkspaceChangeEvent event) {
		// 0: samples added, 1: samples deleted
		if (event.getType() == 0) {
			ISampleHandle[] samples = ((SamplesAddedChangeObject) event
					.getChangeObject()).getSamples();
			handleSamplesAdded(samples);
		} else if (event.getType() == 1) {
			ISampleHandle[] samples = ((SamplesDeletedChangeObject) event
					.getChangeObject()).getDeletedSamples();
			handleSamplesDeleted(samples);
		} else if (event.getType() == 2) {
			// saved under another file: show it with its new name and path
			ISampleHandle[] samples = { ((SampleRenamedChangeObject) event.getChangeObject()).getSample() };
			handleSamplesDeleted(samples);
			handleSamplesAdded(samples);
		}
		updateStatusLine();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		((Composite) currentViewPane).setFocus();
	}

	public void dispose() {
		PrimaryAnalysisModelManager.getWorkspace().removeWorkspaceChangeListener(
				this);
		PrimaryAnalysisModelManager.getWorkspace().removeSampleChangeListener(this);
		getSite().getPage().removePartListener(this);
		selectionProvider.removeSelectionChangedListener(this.taskPane);
		selectionProvider.removeSelectionChangedListener(statusLineListener);
		selectionProvider.removeSelectionChangedListener(listPane
				.getSelectionModel());
		selectionProvider.removeSelectionChangedListener(tnailPane
				.getSelectionModel());
		selectionProvider.removeSelectionProvider(listPane.getSelectionModel());
		selectionProvider.removeSelectionProvider(tnailPane.getSelectionModel());
		printPreviewAction.dispose();
		printAction.dispose();
		
		toolkit.dispose();
		listPaneMenu.dispose();
		thumbnailMenu.dispose();
		super.dispose();



	}

	private void updateStatusLine() {
		PrimaryWorkbook book = (PrimaryWorkbook) PrimaryAnalysisModelManager
				.getWorkspace().getActiveWorkbook();
		String statusStr = book.getNumSamples()
				+ MainViewPlugin.getString("MainView.2");

		StructuredSelection sel = (StructuredSelection) PrimaryAnalysisModelManager
				.getWorkspace().getSelectionProvider().getSelection();
		int numSelected = 0;
		if (sel != null) {
			numSelected = sel.size();
		}
		statusStr += numSelected
				+ MainViewPlugin.getString("MainView.3");

		getViewSite().getActionBars().getStatusLineManager()
				.setMessage(statusStr);
	}

	public void switchViews() {

		if (currentViewPane == listPane) {
			currentViewPane = tnailPane;
		} else {
			tnailPane.hidden();
			currentViewPane = listPane;
		}

		// bring this one to the top
		stackLayout.topControl = (Composite) currentViewPane;
		rightPanel.layout();

		// update the toolbar items that should be enabled
		updateToolBar();

		// set the focus on the new pane
		((Composite) currentViewPane).setFocus();

		notifyListeners();
	}

	protected void updateToolBar() {
		IToolBarManager mgr = this.getViewSite().getActionBars()
				.getToolBarManager();

		boolean enable = currentViewPane == tnailPane;

		for (int i = 0; i < thumbnailToolbarActions.length; i++) {
			thumbnailToolbarActions[i].setVisible(enable);
		}
		
		mgr.update(true);
	}

	protected void notifyListeners() {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			IMainViewChangeListener listener = (IMainViewChangeListener) i
					.next();
			listener.onViewChanged();
		}
	}

	public IMainViewPane getCurrentViewPane() {
		return currentViewPane;
	}

	public void selectAll() {
		selectionProvider.selectAll();
	}

	public void sampleChanged(SampleChangedEvent theEvent) {
		// if we are dealing with a data swap event (type 4), we have to clear
		// out the old data and re-open it from disk. this will make sure
		// there are no resource leaks
		ISampleHandle sample = null;
		if (theEvent.getChangeObject().getType() == 4) {
			sample = theEvent.getSample();
			sample.getSampleData().clear();
			sample.getSampleData().openDataSource(false);
		}

		tnailPane.handleSampleChangedEvent(theEvent);
		listPane.handleSampleChangedEvent(theEvent);

		// close the data source after handling the event if we swapped
		// sample data.
		if (sample != null) {
			sample.getSampleData().closeDataSource();
		}
	}

	public void addViewChangeListener(IMainViewChangeListener listener) {
		listeners.add(listener);
	}

	public void removeViewChangeListener(IMainViewChangeListener listener) {
		listeners.remove(listener);
	}

	public void partActivated(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof IEditorPart) {
			IEditorInput theInput = ((EditorPart) part).getEditorInput();
			ISampleHandle sample = ((SampleHandleEditorInput) theInput)
					.getHandle();
			// update the selection in the main view when the part associated
			// with the sample is activated
			selectionProvider.setSelection(new StructuredSelection(sample));
		}
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	public void partClosed(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof IEditorPart) {
			IEditorInput theInput = ((EditorPart) part).getEditorInput();
			ISampleHandle sample = ((SampleHandleEditorInput) theInput)
					.getHandle();
			IVolatileData data = sample.getVolatileData();
			data.putValue(IMainViewPane.EDIT_OPEN_KEY, new Boolean(false));

			listPane.handleSampleClosed(sample);
			tnailPane.handleSampleClosed(sample);
		}
	}

	public void partDeactivated(IWorkbenchPartReference reference) {
	}

	public void partOpened(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof IEditorPart) {
			IEditorInput theInput = ((EditorPart) part).getEditorInput();
			ISampleHandle sample = ((SampleHandleEditorInput) theInput)
					.getHandle();
			IVolatileData data = sample.getVolatileData();
			data.putValue(IMainViewPane.EDIT_OPEN_KEY, new Boolean(true));

			listPane.handleSampleOpened(sample);
			tnailPane.handleSampleOpened(sample);
		}
	}

	public void partHidden(IWorkbenchPartReference partRef) {
	}

	public void partVisible(IWorkbenchPartReference reference) {
	}

	public void partInputChanged(IWorkbenchPartReference ref) {
	}




}
