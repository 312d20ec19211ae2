/*
 * Base for actions tied to a JasperReportView: it gives an empty label and an optional icon, and
 * calls handleReportChanged on every view change for subclasses to override.
 */
package com.nortaro.s3.primary.reports.jasper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ReportViewAction extends Action {
	protected JasperReportView view;

	protected ReportViewAction(JasperReportView view) {
		this(view, null);
	}

	protected ReportViewAction(JasperReportView view, ImageDescriptor imageFile) {
		super("", imageFile); //$NON-NLS-1$
		this.view = view;
		view.addChangeListener(new IReportViewListener() {
			public void reportViewChanged() {
				handleReportChanged();
			}
		});
	}

	protected void handleReportChanged() {
		// do nothing.
		// override
	}
}
