/*
 * Holds the program-wide model objects in one lazily created instance. The constructor builds the
 * workspace and tag factory first, then a shadow configuration, then the sample retriever from
 * both. It then creates the operations manager and hands it to ObservableOperation, the undo
 * manager and the sample-edit mediator. Finally it hooks workspace events so deleted samples are
 * dropped from the retriever, and workbench shutdown so all shadows are cleared. Static
 * getWorkspace and getWorkbook go through getInstance, so the first call to either builds
 * everything.
 */
package com.nortaro.s3.primary.model;

import com.nortaro.s3.core.model.IShadowedSampleDataRetrievalService;
import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.primary.global.IWorkbenchLifeCycleListener;
import com.nortaro.s3.primary.global.WorkbenchLifeCycleService;
import com.nortaro.s3.primary.messaging.SamplesDeletedChangeObject;
import com.nortaro.s3.primary.operations.IOperationsManager;
import com.nortaro.s3.primary.operations.ObservableOperation;
import com.nortaro.s3.primary.persistence.IShadowLocator;
import com.nortaro.s3.primary.persistence.PrimaryAnalysisSampleRetriever;
import com.nortaro.s3.primary.persistence.ShadowConfiguration;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * The model manager manages a set of data model objects that each encapsulate 
 * various functional areas needed by the rest of the program (e.g. workspace,
 * workbooks, samples).
 */
public class PrimaryAnalysisModelManager {
	private static PrimaryAnalysisModelManager instance;
	
	private PrimaryWorkspace workspace;
	private IShadowedSampleDataRetrievalService dataRetriever;
	private PrimaryAnalysisTagFactory tagFactory;
	private IOperationsManager operationsManager;
	private UndoManager undoManager;
	private SampleEditMessageMediator sampleEditListener;
	private CalcTagChangedMediator calTagsChangedListener;
	/**
	 * Optional override for the shadow location; while null, the locator falls back to the plugin.
	 */
	private String shadowLocation = null;
	
	/**
	 * Should only be instantiated by the static getInstance() method
	 */
	protected PrimaryAnalysisModelManager () {
		super();
		workspace = new PrimaryWorkspace();
		tagFactory = new PrimaryAnalysisTagFactory();
		// The locator reads the field at each call, so a value given to setShadowLocation after
		// construction is returned from then on. Without a running plugin it yields the fixed
		// string "noShadowLocation".
		ShadowConfiguration configuration = new ShadowConfiguration(PrimaryCorePlugin.getDefault(), new IShadowLocator() {
			public String getShadowLocation() {
				if(shadowLocation != null)
					return shadowLocation;
				
				if (PrimaryCorePlugin.getDefault() == null)
					return "noShadowLocation";
				else
					return PrimaryCorePlugin.getDefault().getShadowLocation();
			}
		});
		dataRetriever = new PrimaryAnalysisSampleRetriever(tagFactory, configuration);
		operationsManager = new PrimaryAnalysisOperationsManager();
		// Set statically, so every ObservableOperation shares this one manager; it is done before
		// the undo manager and mediators receive the same instance.
		ObservableOperation.setOperationsManager(operationsManager);
		undoManager = new UndoManager(operationsManager);
		sampleEditListener = new SampleEditMessageMediator(operationsManager, workspace);
		// The mediator registers its own sample-change listener on the workspace in its
		// constructor, so it needs no further reference here beyond the getter.
		calTagsChangedListener = new CalcTagChangedMediator(workspace);
		listenForSampleDeletions();
		listenForShutdown();
	}

	private void listenForSampleDeletions()
	{
		workspace.addWorkspaceChangeListener(new IWorkspaceChangeListener() {
			public void workspaceChange(IWorkspaceChangeEvent event) {
				// type 1: samples were deleted
				if (event.getType() == 1 ) {
					SamplesDeletedChangeObject change = (SamplesDeletedChangeObject)event.getChangeObject();
					ISampleHandle [] handles = change.getDeletedSamples();
					for (int i = 0; i < handles.length; i++)
					{
						ISampleHandle handle = handles[i];
						dataRetriever.removeSample(handle);
					}
				}
			}
		});
	}
	
	private void listenForShutdown()
	{
		WorkbenchLifeCycleService.getInstance().addListener(new IWorkbenchLifeCycleListener(){
			public void postStartup() {
			}
			
			public boolean preShutdown() {
				return true;
			}

			public void postShutdown() {
				// Runs after the workbench has shut down and clears every shadow the retriever
				// holds.
				dataRetriever.clearAllShadows();
			}
		});
	}
	
	/**
	 * Synchronized so concurrent first callers still create only one instance; the constructor is
	 * protected to steer creation through here.
	 */
	public static synchronized PrimaryAnalysisModelManager getInstance() {
		if (instance == null) {
			instance = new PrimaryAnalysisModelManager();
		}

		return instance;		
	}
	
	private PrimaryWorkspace internalGetWorkspace() {
		return workspace;
	}
	
	public static PrimaryWorkspace getWorkspace() {
		return getInstance().internalGetWorkspace();
	}
	
	public static PrimaryWorkbook getWorkbook() {
		return (PrimaryWorkbook)getInstance().internalGetWorkspace().getActiveWorkbook(); 
	}
	
	public IShadowedSampleDataRetrievalService getSampleDataRetrievalService() {
		return dataRetriever;
	}
	
	public PrimaryAnalysisTagFactory getTagFactory() {
		return tagFactory;
	}
	
	public IOperationsManager getOperationsManager() {
		return operationsManager;
	}
	
	public UndoManager getUndoManager() {
		return undoManager;
	}
	
	public CalcTagChangedMediator getTagChangedMediator() {
		return calTagsChangedListener;
	}

	/**
	 * Package-private, so only code in this package can redirect where shadows are placed.
	 */
	void setShadowLocation (String shadowLocation)
	{	
		this.shadowLocation = shadowLocation;	
	}
}
