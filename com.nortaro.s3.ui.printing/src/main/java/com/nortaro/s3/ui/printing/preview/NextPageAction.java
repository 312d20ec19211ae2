/*
 * Toolbar action that advances the preview panel by one page and disables itself on the last page.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class NextPageAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                                PrintingPlugin.getResourceString("printPreview_goToNextPage_text");
    private static final String TOOLTIP_TEXT =
                             PrintingPlugin.getResourceString("printPreview_goToNextPage_tooltip");

    public NextPageAction(PrintPreviewPanel panel) {
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                            "nextPage.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }


    public void run() {
        panel.nextPage();
    }


    /**
     * The "next page" action is only enabled when the
     * current page is not the last page.
     * @see com.nortaro.s3.ui.printing.preview.PrintPreviewPanelAction#handlePageChanged()
     */
    @Override
    protected void handlePageChanged() {
        int currentPage = this.panel.getImageProvider().getPageNumber();
        int nPages = this.panel.getImageProvider().getNumPages();
        // No separate page-count check is needed: with one page 0 < 0 is false, and with no pages
        // 0 < -1 is false, while with 3 pages, pages 0 and 1 enable it and page 2 disables it.
        this.setEnabled(currentPage < nPages - 1);
    }
}
