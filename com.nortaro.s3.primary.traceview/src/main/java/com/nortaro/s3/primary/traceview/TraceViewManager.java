package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.core.model.IWorkspaceChangeEvent;
import com.nortaro.s3.core.model.IWorkspaceChangeListener;
import com.nortaro.s3.core.model.IWorkspaceChangeObject;
import com.nortaro.s3.primary.messaging.SamplesDeletedChangeObject;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.ui.actions.EditorTilingUtil;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

/**
 * This class handles changes to editors in the workspace.
 */
public class TraceViewManager implements IPartListener2, IWorkspaceChangeListener {

    private static TraceViewManager instance = null;
	private int editorCount = 0;

    /**
     * This should never be called directly
     */
    protected TraceViewManager() {
        // This needs an active workbench window and page at the time of the first getInstance
        // call. Otherwise the chain below throws a NullPointerException.
        registerForPartEvents();
        // register for notification of workspace changes
        PrimaryAnalysisModelManager.getWorkspace().addWorkspaceChangeListener(this);
    }
    //------------------------------------------
    /**
     * This is for registering for part events (editor activated, etc)
     */
    private void registerForPartEvents() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        org.eclipse.ui.IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
        IWorkbenchPage activePage = workbenchWindow.getActivePage();
        activePage.addPartListener(this);
    }



    /**
     * Get the singleton
     *
     * @return  the TraceViewManager instance
     */
    public static TraceViewManager getInstance(){
        // Lazy creation with no locking, so the first call has to come from a single thread.
        if (instance == null) {
            instance = new TraceViewManager();
        }
        return instance;
    }


    /** ---------------------------------------------------
     * implement the IPartListener2 interface in order to have control
     * over editors, etc.
     * ---------------------------------------------------
     * {@inheritDoc}
     */
    @Override
	public void partActivated(IWorkbenchPartReference part) {
    	/* nothing to do right now */
    	}

    /**
     * {@inheritDoc}
     */
    @Override
	public void partBroughtToTop(IWorkbenchPartReference part) {
    	/* nothing to do right now */
    	}

    /**
     * {@inheritDoc}
     */
    @Override
	synchronized public void partClosed(IWorkbenchPartReference reference) {
		// getPart(false) does not restore the part. An unrestored part comes back as null and is
		// not counted.
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof IEditorPart) {
			editorCount--;
		}
		// if no editors remain open, hide the editor area
		if (editorCount == 0) {
			reference.getPage().setEditorAreaVisible(false);
		}
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void partDeactivated(IWorkbenchPartReference part) {
    	/* nothing to do right now */
    	}

    /**
     * {@inheritDoc}
     */
    @Override
	synchronized public void partOpened(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof IEditorPart) {
			// Only editors opened after this listener was registered are counted.
			editorCount++;
			// when the first editor opens, reset the editor area
			if (editorCount == 1) {
				EditorTilingUtil.resetEditorArea(part.getSite().getPage());
			}
		}
     }

    /**
     * {@inheritDoc}
     */
    @Override
	public void partHidden(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		// Only MainTracePage reacts to visibility changes. All other parts are ignored.
		if (part instanceof MainTracePage) {
			MainTracePage mainPage = (MainTracePage)part;
			mainPage.partHidden(); 
		}
    	 }

    /**
     * {@inheritDoc}
     */
    @Override
	public void partVisible(IWorkbenchPartReference reference) {
		IWorkbenchPart part = reference.getPart(false);
		if (part instanceof MainTracePage) {
			MainTracePage mainPage = (MainTracePage)part;
			mainPage.partVisible(); 
		}
    	}

    /**
     * {@inheritDoc}
     */
    @Override
	public void partInputChanged(IWorkbenchPartReference reference) {
    	/* nothing to do right now */
    	}


	/** 
	 * IWorkspaceChangeListener implementation------------------------------------
	 * ---------------------------------------------------------------------------
	 */

	/**
	 * Notification that something in the workspace has changed. This is to
	 * prevent editors from staying open for samples that no longer exist.
	 */
	@Override
    public void workspaceChange(IWorkspaceChangeEvent e) {
		IWorkspaceChangeObject o  = e.getChangeObject();
		if (o instanceof SamplesDeletedChangeObject) {
			SamplesDeletedChangeObject deletedObj = (SamplesDeletedChangeObject)o;
			ISampleHandle[] handles = deletedObj.getDeletedSamples();
			for (int i=0; i<handles.length; i++) {
				ISampleHandle oneSample = handles[i];
				// find any editors for this sample and close them
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		        IEditorReference[] editorPart = page.getEditorReferences();
		        for (int k=0; k<editorPart.length; k++) {
					// Editors are matched by display name, not by input. For each deleted sample,
					// only the first editor with that name is closed.
					if (editorPart[k].getName().equals(oneSample.getName())) {
						// With true, the page is asked to save the editor first if it is dirty.
						page.closeEditor(editorPart[k].getEditor(false), true);
						break;
					}
		        }
			}

		}
	}
}
