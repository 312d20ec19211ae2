package com.nortaro.s3.ui.actions;

import com.nortaro.s3.ui.components.S3UiPlugin;
import com.nortaro.s3.ui.components.UiUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The Class TileOpenEditorsAction.
 */
public class TileOpenEditorsAction extends Action implements IWorkbenchWindowActionDelegate, IExecutableExtension  {
    
    /** The num stacks. */
    private int numStacks;
    
    /** The geometry hint. */
    private int geometryHint = SWT.HORIZONTAL;
    
    /** The window. */
    private IWorkbenchWindow window;
    
    /** The action. */
    private IAction action;
    
    /** The drop down. */
    private TileEditorsPulldownAction dropDown;
    
    /**
     * Instantiates a new tile open editors action.
     */
    public TileOpenEditorsAction() {
        
    }
    
    /**
     * Instantiates a new tile open editors action.
     *
     * @param numStacks the num stacks
     */
    public TileOpenEditorsAction(int numStacks) {
        this.numStacks = numStacks;
    }
    
    /**
     * Sets the drop down action.
     *
     * @param theDropDown the new drop down action
     */
    public void setDropDownAction(TileEditorsPulldownAction theDropDown) {
        dropDown = theDropDown;
    }
    
    /**
     * Instantiates a new tile open editors action.
     *
     * @param numStacks the num stacks
     * @param text the text
     * @param imageFile the image file
     * @param disabledImage the disabled image
     */
    public TileOpenEditorsAction(int numStacks, String text, String imageFile, String disabledImage) {
        this(numStacks);
        setText(text);
        setImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), 
                imageFile));
        if (disabledImage != null) {
        setDisabledImageDescriptor(UiUtils.getPluginImageDescriptor(S3UiPlugin.getDefault(), 
                disabledImage));
        }
    }
    
    /**
     * Instantiates a new tile open editors action.
     *
     * @param numStacks the num stacks
     * @param text the text
     * @param imageFile the image file
     * @param disabledImage the disabled image
     * @param geometryHint the geometry hint
     */
    public TileOpenEditorsAction(int numStacks, String text, String imageFile, String disabledImage, int geometryHint) {
        this(numStacks, text, imageFile, disabledImage);
        this.geometryHint = geometryHint;
    }

    
    /**
     * Dispose.
     */
    public void dispose() {
    }

    /**
     * Initializes the action for the given window and registers the part listener.
     *
     * @param window the window
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
        // Requires the window to have an active page. The listener keeps enablement in step with
        // the open editors.
        window.getActivePage().addPartListener(partListener);
        update();
    }

    /**
     * Run.
     */
    public void run() {
        run(null);
    }
    
    /**
     * Run.
     *
     * @param action the action
     */
    public void run(IAction action) {
        // When run as a delegate, the proxy action is kept so that update() enables it instead of
        // this one.
        if (action != null) {
            this.action = action;
        }
        // set the current action to checked.
        this.setChecked(true);
        if (dropDown != null) {
            dropDown.setCurrentAction(this);
        }
        IWorkbenchPage fPage = window.getActivePage();
        //first step: minimize all view stacks.
        IViewReference[] refs = fPage.getViewReferences();
        for (int i=0; i<refs.length;i++) {
            fPage.setPartState(refs[i], IWorkbenchPage.STATE_MINIMIZED);
        }
        final Runnable runnable = new TileRunnable(fPage, numStacks, geometryHint);
        // The tiling runs after the current event, under a busy cursor.
        window.getShell().getDisplay().asyncExec(new Runnable() {

            public void run() {
                BusyIndicator.showWhile(window.getShell().getDisplay(), runnable);
            }
        });    }

    /**
     * Selection changed.
     *
     * @param action the action
     * @param selection the selection
     */
    public void selectionChanged(IAction action, ISelection selection) {
        this.action = action;
        update();
    }    

    
    /**
     * Update.
     */
    protected void update() {
        IWorkbenchPage page = window.getActivePage();
        if (page != null) {
            int nEditors = page.getEditorReferences().length;
            if (action != null) {
                // At least numStacks editors are required, the same condition under which
                // splitEditorArea does any splitting.
                action.setEnabled(nEditors >= numStacks);
            } else {
                this.setEnabled(nEditors >= numStacks);
            }
        }
    }  
    
    /**
     * This runnable does the actual work.  
     * It is encapsulated so that we can call it asynchronously with a "busy" indicator spinning.
     */
    private static class TileRunnable implements Runnable {
        
        /** The page. */
        private IWorkbenchPage page;
        
        /** The num stacks. */
        private int numStacks;
        
        /** The geometry hint. */
        private int geometryHint = SWT.HORIZONTAL;
        
        /**
         * Instantiates a new tile runnable.
         *
         * @param page the page
         * @param numStacks the num stacks
         * @param geometry the geometry
         */
        public TileRunnable(IWorkbenchPage page, int numStacks, int geometry) {
            this.page = page;
            this.numStacks = numStacks;
            geometryHint = geometry;
        }
        
        /**
         * Run.
         */
        public void run() {
            IEditorPart activeEditor = page.getActiveEditor();
            // the editor area is laid out in the window even if it was minimized (e.g. by the reports view)
            page.setPartState(page.getReference(activeEditor), IWorkbenchPage.STATE_RESTORED);
            EditorTilingUtil.splitEditorArea(page, numStacks, geometryHint);
            // The editor that was active before the tiling is activated again.
            page.activate(activeEditor);
        }
        
    }
    
    
    /**
     * Sets the number of stacks from the initialization data (2 if none is given).
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
     */
    public void setInitializationData(IConfigurationElement element,
            String propertyName, Object data)
            throws CoreException {
        // Null data gives 2 stacks, and a String is parsed, throwing NumberFormatException if it
        // is not a number. Any other type leaves numStacks unchanged.
        if (data == null) {
            this.numStacks = 2;
        } else if (data instanceof String) {
            String sNumStacks  = (String) data;
            this.numStacks = Integer.parseInt(sNumStacks);
        }
    }
    
    /**
     * When parts are opened, closed, hidden or shown,
     * we need to recalculate whether this action should be
     * enabled or not. 
     */
    private IPartListener2 partListener = new IPartListener2() {
        public void partActivated(IWorkbenchPartReference partRef) {
            return;
        }

        public void partBroughtToTop(IWorkbenchPartReference partRef) {
            return;
        }

        public void partClosed(IWorkbenchPartReference partRef) {
            update();
        }

        public void partDeactivated(IWorkbenchPartReference partRef) {
            return;
        }

        public void partOpened(IWorkbenchPartReference partRef) {
            update();
        }

        public void partHidden(IWorkbenchPartReference partRef) {
            update();
        }

        public void partVisible(IWorkbenchPartReference partRef) {
            update();
        }

        public void partInputChanged(IWorkbenchPartReference partRef) {
            return;
        }
    };
}
