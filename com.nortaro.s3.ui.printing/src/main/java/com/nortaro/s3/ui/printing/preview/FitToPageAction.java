/*
 * Toolbar action that asks the preview panel's PageViewPanel to scale the page to fit, and keeps
 * no page-dependent enablement of its own.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class FitToPageAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                             PrintingPlugin.getResourceString("printPreview_fitToPage_text");
    private static final String TOOLTIP_TEXT =
                          PrintingPlugin.getResourceString("printPreview_fitToPage_tooltip");

    /**
     * Creates a new FitToPageAction
     */
    protected FitToPageAction(PrintPreviewPanel panel) {
        // The constructor is protected, so only classes in this package, such as the preview
        // panel, or subclasses create it.
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                            "fitToPage.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        this.panel.getViewPanel().fitToPage();
    }
}
