/*
 * Toolbar action that steps the preview panel back one page and disables itself on the first page.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class PreviousPageAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                            PrintingPlugin.getResourceString("printPreview_goToPrevPage_text");
    private static final String TOOLTIP_TEXT =
                            PrintingPlugin.getResourceString("printPreview_goToPrevPage_tooltip");

    public PreviousPageAction(PrintPreviewPanel panel) {
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                          "previousPage.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }

    @Override
    public void run() {
        // The panel subtracts one from the provider's page number with no lower bound, so the
        // enablement below is what keeps it off -1.
        panel.previousPage();
    }

    /**
     * The "previous page" action is only enabled when the
     * current page is not the first page.
     * @see com.nortaro.s3.ui.printing.preview.PrintPreviewPanelAction#handlePageChanged()
     */
    @Override
    protected void handlePageChanged() {
        int currentPage = this.panel.getImageProvider().getPageNumber();
        // The page count is not read, so a single-page preview at page 0 leaves it disabled.
        this.setEnabled(currentPage > 0);
    }
}
