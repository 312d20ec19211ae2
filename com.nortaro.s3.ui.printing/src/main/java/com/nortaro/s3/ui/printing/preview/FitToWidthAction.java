/*
 * Toolbar action that asks the preview panel's PageViewPanel to scale the page to its width, using
 * the fitToPageWidth icon and localized text, and unlike the page actions it does not override
 * handlePageChanged.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class FitToWidthAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                             PrintingPlugin.getResourceString("printPreview_fitToWidth_text");
    private static final String TOOLTIP_TEXT =
                          PrintingPlugin.getResourceString("printPreview_fitToWidth_tooltip");


    /**
     * Creates a new FitToWidthAction
     */
    protected FitToWidthAction(PrintPreviewPanel panel) {
        // Protected constructor, so the preview panel in this package creates it.
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                            "fitToPageWidth.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        this.panel.getViewPanel().fitToWidth();
    }
}
