/*
 * Toolbar action that asks which reports to preview, shows them in a print preview dialog and, if
 * the dialog returns 0, passes the same selection to PrintReportAction for printing.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.PrintReportDialog;
import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.ui.printing.preview.PrintPreviewDialog;

import java.util.Vector;

import org.eclipse.swt.widgets.Shell;

public class ReportPrintPreviewAction extends ReportViewAction {

	private JasperReportView view;
	private MultipleReportPreviewImageProvider imageProvider;

	protected ReportPrintPreviewAction(JasperReportView view) {
		super(view);
		this.view = view;
		setToolTipText(ReportMessages.getString("ReportPrintPreviewAction.0")); //$NON-NLS-1$
	}

	public void run() {
		Shell shell = view.getViewSite().getShell();
		//show dialog to choose which reports to preview
		PrintReportDialog printReportDialog = new PrintReportDialog(
				shell, view.getReportEntry().getName(), "Print Preview", "Preview");
		// Goes on only when the dialog closed with its print-role button (labelled "Preview" here)
		// and at least one report was selected.
		if (printReportDialog.open() != PrintReportDialog.PRINT_BUTTON || printReportDialog.getSelectedReports().isEmpty())
			return;

		Vector selectedReports = printReportDialog.getSelectedReports();
		setupPrintPreview(shell, selectedReports);
	}

	private void setupPrintPreview(Shell shell, Vector selectedReports) {
		// The provider combines the selected entries with the view's current entry.
		imageProvider = new MultipleReportPreviewImageProvider(
				shell, (ReportEntry[]) selectedReports
				.toArray(new ReportEntry[selectedReports.size()]), view
				.getReportEntry());
		PrintPreviewDialog dialog = new PrintPreviewDialog(shell,
				imageProvider);
		int result = dialog.open();

		// The provider is disposed as soon as the dialog closes, whatever the result, and before
		// any printing starts.
		disposeThis();

		if (result == 0) {
			PrintReportAction print = new PrintReportAction(view);
			print.setupPrint(shell, selectedReports);
		}
	}

	private void disposeThis() {
		imageProvider.dispose();
		imageProvider = null;
	}

	protected void handleReportChanged() {
		// The enabled state follows the report's disabled flag and is updated on each view change.
		setEnabled(!view.getReport().isDisabled());
	}

}
