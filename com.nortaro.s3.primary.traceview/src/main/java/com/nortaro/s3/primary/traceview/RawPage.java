/*
 * Shows the sample's unprocessed electropherogram in a scrollable panel that is built the first
 * time the raw tab is activated, whether or not the sample is analyzed. Each activation reapplies
 * the global colour choices recorded for tab index 1. If building the panel fails, the page stays
 * empty and the next activation tries again.
 */
package com.nortaro.s3.primary.traceview;

import com.nortaro.s3.primary.ui.traceview.RawElectropherogramPanel;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class RawPage extends EPGCommonPage {
    public void createPartControl(Composite theParent) {
        // Only stores the parent, so the panel is built on the first activation.
        parent = theParent;
    }

    private void createRawPage() {
        pageSection = new ScrolledComposite(parent, SWT.V_SCROLL
                | SWT.H_SCROLL);

        pageSection.setLayout(new GridLayout());
        pageSection.setLayoutData(new GridData(GridData.FILL_BOTH));
        pageSection.setExpandHorizontal(true);
        pageSection.setExpandVertical(true);
        // Each resize sets the minimum scroll size again and lays out the panel, so the scroll
        // bars track the visible area.
        pageSection.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                pageSection.setMinSize(MIN_SIZE);
                if (activePage != null)
                    activePage.reLayout();
            }
        });

        try {
            activePage = new RawElectropherogramPanel(pageSection, sample);
            activePage.makePlotPanel();
            activePage.setLayout(new GridLayout());
            activePage.setLayoutData(new GridData(GridData.FILL_BOTH));
            pageSection.setContent(activePage);
        } catch (IOException e1) {
            e1.printStackTrace();
            // On a read failure the scrolled container is discarded and activePage is set back to
            // null, so the next onActivate builds the page again from scratch.
            pageSection.dispose();
            activePage = null;
            return;
        }

        // force initialize paint event, human coordinates need this event
        Rectangle rect = parent.getClientArea();
        // Sizing the panel from the parent's client area forces the first paint.
        final Point size = activePage.computeSize(rect.width, rect.height);
        activePage.setSize(size);
        pageSection.setSize(activePage.getSize());

        parent.layout();
    }

    /**
     * The preferences are applied only when a panel exists, so a failed build leaves the page
     * blank without an error.
     */
    public void onActivate() {
        if (activePage == null)
            createRawPage();

        if (activePage != null)
            restoreGlobalPref();
    }

    /**
     * Requires a built panel. It uses the colour mask stored for the raw tab's index, 1, and
     * NOT_SET keeps the current colours.
     */
    public void restoreGlobalPref() {
        // colors
        int yColors = TraceGlobalPrefManager.getInstance().getActiveColors(1);

        if (yColors != TraceGlobalPrefManager.NOT_SET) {
            boolean showA = (yColors & TraceGlobalPrefManager.SHOW_A) > 0;
            boolean showC = (yColors & TraceGlobalPrefManager.SHOW_C) > 0;
            boolean showG = (yColors & TraceGlobalPrefManager.SHOW_G) > 0;
            boolean showT = (yColors & TraceGlobalPrefManager.SHOW_T) > 0;

            activePage.setActiveColor(showC, showA, showG, showT);
        }

        activePage.reLayout();
    }

    /**
     * Lets the superclass release its resources first, then disposes the panel before its scrolled
     * container.
     */
    public void dispose() {
        super.dispose();

        if (activePage != null) {
            activePage.dispose();
        }
        if (pageSection != null) {
            pageSection.dispose();
        }
    }
}
