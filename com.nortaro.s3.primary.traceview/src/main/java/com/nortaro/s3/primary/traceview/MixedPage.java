/*
 * Shows the composite electropherogram of an analyzed sample as a scrollable panel in the mixed
 * tab. createPartControl only stores the parent and routes the global edit, find and print actions
 * to this page. The panel is built on the first activation of an analyzed sample. Each later
 * activation stores the current search model and reapplies the global colour and quality-value
 * display settings recorded for tab index 2.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.ui.model.preferences.TraceViewPreferenceHelper;
import com.nortaro.s3.primary.ui.traceview.CompositeElectropherogramPanel;
import com.nortaro.s3.primary.ui.traceview.S3SequenceSearchModel;
import com.nortaro.s3.ui.actions.S3ActionFactory;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.actions.ActionFactory;

public class MixedPage extends ElectropherogramTracePage {

    // /////////////////////////////////////////////////////
    // override "EPGCommonPage" abstract methods
    // /////////////////////////////////////////////////////
    
    public void createPartControl(Composite theParent) {
        // No widgets are built here, so nothing appears until onActivate builds the panel.
        parent = theParent;
        Color backgroundColor = new Color(parent.getDisplay(), 255, 255, 230);
        parent.setBackground(backgroundColor); // yellow
        backgroundColor.dispose();

        // While this page's part is active, the workbench's Undo, Redo, Find, Print Preview and
        // Print commands go to this page's actions; the undo and redo actions are also told which
        // page to edit.
        getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
        getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.FIND.getId(), getFindAction(this));
        getEditorSite().getActionBars().setGlobalActionHandler(S3ActionFactory.PRINT_PREVIEW.getId(), getPrintPreviewAction(this));
        getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(), getPrintAction(this));

        undoAction.setTracePage(this);
        redoAction.setTracePage(this);
    }
    
    /**
     * Reached only from onActivate when the sample is analyzed and the panel does not yet exist,
     * so it builds the panel at most once after a successful build.
     */
    private void createMixedPage() {
        if (!isAnalyzed) {
        	Label l = new Label(parent, SWT.LEFT);
            l.setText(TraceViewPlugin
                    .getResourceString("UnanalyzedTraceInput_msg"));
            return;
        }
        
        pageSection = new ScrolledComposite(parent, SWT.V_SCROLL
                | SWT.H_SCROLL);

        pageSection.setLayout(new GridLayout());
        pageSection.setLayoutData(new GridData(GridData.FILL_BOTH));
        pageSection.setExpandHorizontal(true);
        pageSection.setExpandVertical(true);
        // On every resize the minimum scroll size is set again and the panel is laid out, so the
        // scroll bars follow the new area.
        pageSection.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                pageSection.setMinSize(MIN_SIZE);
                
                if (activePage != null)
                    activePage.reLayout();
            }
        });

        // The search model must be set before makePlotPanel builds the plot.
        try {
            activePage = new CompositeElectropherogramPanel(pageSection, sample);
            activePage.setSequenceSearchModel(searchModel);
            activePage.makePlotPanel();
            activePage.setLayout(new GridLayout());
            activePage.setLayoutData(new GridData(GridData.FILL_BOTH));
            pageSection.setContent(activePage);
            
        } catch (IOException e1) {
            // If the constructor succeeded but a later step threw, the partly built panel is kept
            // and sized below; only a failed constructor stops here.
            e1.printStackTrace();
            if (activePage == null)
                return;
        }

        // force init paint event, human coordinates need this event
        Rectangle rect = parent.getClientArea();
        Point size = activePage.computeSize(rect.width, rect.height);
        activePage.setSize(size);
        pageSection.setSize(activePage.getSize());
        parent.layout();
    }
    
    /**
     * Stores the model on every activation, including null for unanalyzed samples, before the
     * panel is built once.
     */
    public void onActivate(S3SequenceSearchModel theModel) {
        searchModel = theModel;
        
        if (activePage == null && isAnalyzed) {
            createMixedPage();
        }

        if (activePage != null && isAnalyzed) {
        	restoreGlobalPref();
        }
    }

    /**
     * Reads the global settings stored under the mixed tab's index, 2, and does nothing until an
     * analyzed panel exists.
     */
    public void restoreGlobalPref() {
    	if(activePage != null && isAnalyzed) {
    		// colors
    		int yColors = TraceGlobalPrefManager.getInstance().getActiveColors(2);
    		if(yColors != TraceGlobalPrefManager.NOT_SET) {
    			// Each nucleotide flag is tested as a bit of the mask: a mask holding only SHOW_A
    			// and SHOW_T shows the A and T traces and hides C and G. The arguments go to
    			// setActiveColor in C, A, G, T order.
    			boolean showA = (yColors & TraceGlobalPrefManager.SHOW_A) > 0;
    			boolean showC = (yColors & TraceGlobalPrefManager.SHOW_C) > 0;
    			boolean showG = (yColors & TraceGlobalPrefManager.SHOW_G) > 0;
    			boolean showT = (yColors & TraceGlobalPrefManager.SHOW_T) > 0;

    			activePage.setActiveColor(showC, showA, showG, showT);
    		}
    		
    		// QV
    		if(hasQV) {
    			int showQVnumbers = TraceGlobalPrefManager.getInstance().getShowQVnumbers(2);
    			if(showQVnumbers != TraceGlobalPrefManager.NOT_SET)
        			setShowQvNumbers(showQVnumbers != 0);
    			int showQVbars = TraceGlobalPrefManager.getInstance().getShowQVBars(2);
    			if(showQVbars != TraceGlobalPrefManager.NOT_SET)
        			setShowQvBars(showQVbars != 0);
    		}

            activePage.reLayout();
    	}
    }

    /**
     * Removes the inherited preference listener, then disposes the panel before its scrolled
     * container.
     */
    public void dispose() {
        TraceViewPreferenceHelper.getPref().removePropertyChangeListener(
                preferenceListener);

        if (activePage != null) {
            activePage.dispose();
        }
        if (pageSection != null) {
            pageSection.dispose();
        }
    }
    
    /**
     * Requires the panel, which exists only after the page has been activated for an analyzed
     * sample.
     */
    public void nudgeRawData(int theNudgeAction) {
        activePage.nudgeRawData(theNudgeAction);
    }
    
}
