package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.IScreenReport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The status line below a report: the link under the mouse, or a note that the report is out
 * of date and waits for a refresh.
 */
public class ReportStatusPanel extends Composite
{
	private CLabel statusLabel;

	public ReportStatusPanel(Composite parent)
	{
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		statusLabel = new CLabel(this, SWT.LEFT);
	}

	public void refresh(IScreenReport report)
	{
		// Any link text is replaced: the label shows the out-of-date note for a disabled report,
		// and is empty otherwise.
		statusLabel.setText(report.isDisabled() ? ReportMessages.getString("ReportStatusPanel.outOfDate") : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void updateStatus(String linkText)
	{
		// A null link clears the label.
		statusLabel.setText(linkText == null ? "" : linkText); //$NON-NLS-1$
	}
}
