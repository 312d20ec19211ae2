/*
 * Callback the preview panel invokes after navigation and when its actions are built.
 */
package com.nortaro.s3.ui.printing.preview;

public interface IPrintPreviewListener {

    public void pageChanged();

}
