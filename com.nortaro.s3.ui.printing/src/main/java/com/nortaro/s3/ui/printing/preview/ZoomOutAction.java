/*
 * Toolbar action that calls zoom(false) on the preview panel's PageViewPanel, the counterpart of
 * ZoomInAction's zoom(true), with its own localized text, tooltip and zoomOut icon.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class ZoomOutAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                             PrintingPlugin.getResourceString("printPreview_zoomOut_text");
    private static final String TOOLTIP_TEXT =
                           PrintingPlugin.getResourceString("printPreview_zoomOut_tooltip");


    /**
     * Creates a new ZoomOutAction.
     */
    protected ZoomOutAction(PrintPreviewPanel panel) {
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                              "zoomOut.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        // Only the view panel's zoom call is made, and the page number and enablement are left
        // untouched.
        this.panel.getViewPanel().zoom(false);
    }
}
