/*
 * Shows a resizable, application-modal JFace dialog whose area is a PrintPreviewPanel over the
 * given paged image provider. The OK button is relabelled as the print button, and PRINT equals
 * the OK id, so a caller can compare the open result with PRINT to tell that printing was chosen.
 * Closing the dialog also disposes the panel.
 */
package com.nortaro.s3.ui.printing.preview;

import com.nortaro.s3.ui.components.pages.IPagedImageProvider;
import com.nortaro.s3.ui.printing.PrintingPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PrintPreviewDialog extends Dialog {

    public static final int PRINT = IDialogConstants.OK_ID;

    private PrintPreviewPanel panel;
    private IPagedImageProvider imageProvider;

    private static final int WIDTH = 700;
    private static final int HEIGHT = 500;
    private static final String DIALOG_TITLE =
                    PrintingPlugin.getResourceString("printPreview_dialogTitle");

    /**
     * Fixed at true, so create always picks SWT.APPLICATION_MODAL.
     */
    private static final boolean MODAL = true;

    public PrintPreviewDialog(Shell shell, IPagedImageProvider imageProvider) {
        super(shell);
        this.imageProvider = imageProvider;
    }

    @Override
    public void create() {
        // The shell style must be set before super.create builds the shell, or it has no effect.
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | (MODAL ? SWT.APPLICATION_MODAL : SWT.MODELESS));
        super.create();
        getShell().setText(DIALOG_TITLE);
    }


    @Override
    protected Control createDialogArea(Composite parent) {
        this.panel = new PrintPreviewPanel(parent, this.imageProvider);
        this.panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        return this.panel;
    }


    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // Runs after the superclass sizes the shell, so 700 by 500 replaces the computed size.
        getShell().setSize(WIDTH, HEIGHT);
    }


    /**
     * Changes the text of the button when it's the print button.
     * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, java.lang.String, boolean)
     */
    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = super.createButton(parent, id, label, defaultButton);
        // Only the OK button is relabelled, and other buttons keep their labels.
        if (id == PrintPreviewDialog.PRINT) {
            button.setText(PrintingPlugin.getResourceString("printPreview_printButton_text"));
        }
        return button;
    }

    /**
     * Overridden so we can dispose the print preview widget, which has
     * to dispose of resources.
     */
    @Override
    public boolean close() {
        // The superclass result is returned unchanged after the panel is disposed and its
        // reference dropped.
        boolean result = super.close();
        this.panel.dispose();
        this.panel = null;
        return result;
    }
}
