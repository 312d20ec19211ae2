/*
 * Toolbar action that moves the preview panel to the final page and disables itself when already
 * there or when only one page exists.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.S3ImageRegistry;
import com.nortaro.s3.ui.printing.PrintingPlugin;

public class LastPageAction extends PrintPreviewPanelAction {

    private static final String TEXT =
                                PrintingPlugin.getResourceString("printPreview_goToLastPage_text");
    private static final String TOOLTIP_TEXT =
                             PrintingPlugin.getResourceString("printPreview_goToLastPage_tooltip");


    public LastPageAction(PrintPreviewPanel panel) {
        super(panel,
                S3ImageRegistry.getImageDescriptor(
                             "lastPage.gif"));
        setText(TEXT);
        setToolTipText(TOOLTIP_TEXT);
    }


    public void run() {
        panel.lastPage();
    }


    /**
     * The "last page" action is only enabled when the
     * current page is not the last, and there are multiple pages.
     * @see com.nortaro.s3.ui.printing.preview.PrintPreviewPanelAction#handlePageChanged()
     */
    @Override
    protected void handlePageChanged() {
        int currentPage = this.panel.getImageProvider().getPageNumber();
        int nPages = this.panel.getImageProvider().getNumPages();
        // With 4 pages the last index is 3, so page 3 disables the action and pages 0 to 2 enable
        // it; the nPages > 1 test also covers zero pages, where nPages - 1 is -1.
        this.setEnabled(nPages > 1 && currentPage != nPages - 1);
    }
}
