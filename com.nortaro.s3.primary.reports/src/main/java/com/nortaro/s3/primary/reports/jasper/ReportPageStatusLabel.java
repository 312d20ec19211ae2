/*
 * Toolbar item showing "Page n of m" for the view's current report, updated on each change event
 * the view fires.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.model.IScreenReport;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ReportPageStatusLabel extends ControlContribution {

	private Label pageLabel;

	private static final String ID = "report.pageStatus.label";
	private JasperReportView view;

	public ReportPageStatusLabel(JasperReportView view) {
		super(ID);
		this.view = view;
		// The listener is registered before the label exists, which is why handleReportChanged
		// returns early while pageLabel is null.
		view.addChangeListener(new IReportViewListener() {
			public void reportViewChanged() {
				handleReportChanged();
			}

		});
	}

	protected Control createControl(Composite parent) {
		pageLabel = new Label(parent, SWT.CENTER);

		pageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		handleReportChanged();

		return pageLabel;
	}

	protected String getPageNumberText(IScreenReport report) {
		if (report.getNumPages() == 0) {
			return "No pages";
		}

		// The current page number is zero-based, so index 0 of a 3-page report reads "Page 1 of
		// 3".
		return "Page " + Integer.toString(report.getCurrentPageNumber() + 1)
				+ " of " + report.getNumPages();
	}

	protected void handleReportChanged() {
		if (pageLabel == null) {
			return;
		}
		JasperScreenReport report = view.getReport();
		// While the report is disabled, the label keeps whatever text it showed before.
		if (report != null && report.isDisabled()) {
			return;
		}
		if (report == null) {
			pageLabel.setText("");
		} else {
			pageLabel.setText(getPageNumberText(report));
		}
	}
}
