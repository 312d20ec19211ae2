/*
 * Toolbar action that moves the preview panel to page zero, with a localized label, tooltip and
 * icon, and enables itself only when leaving the current page makes sense.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class FirstPageAction extends PrintPreviewPanelAction {

    /**
     * Read once from the plugin resources when the class loads.
     */
    private static final String TEXT =
                                PrintingPlugin.getResourceString("printPreview_goToFirstPage_text");
    private static final String TOOLTIP_TEXT =
                             PrintingPlugin.getResourceString("printPreview_goToFirstPage_tooltip");

    public FirstPageAction(PrintPreviewPanel panel) {
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                             "firstPage.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }

    @Override
    public void run() {
        panel.firstPage();
    }

    /**
     * The "first page" action is only enabled when the
     * current page is not zero, and there are multiple pages.
     * @see com.nortaro.s3.ui.printing.preview.PrintPreviewPanelAction#handlePageChanged()
     */
    @Override
    protected void handlePageChanged() {
        // Pages are zero-based: with 3 pages, page 0 disables the action and pages 1 and 2 enable
        // it, while a single page always disables it.
        int currentPage = this.panel.getImageProvider().getPageNumber();
        int nPages = this.panel.getImageProvider().getNumPages();
        this.setEnabled(nPages > 1 && currentPage != 0);
    }
}
