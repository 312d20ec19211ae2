/*
 * Composite that stacks a header label, a paged report canvas and a status strip with FormLayout.
 * It always holds some report: an empty one with no pages, which reports itself disabled, until
 * setReport supplies a real one. It keeps a single change listener on the current report that
 * refreshes the status panel. The navigation methods work out a page index, pass it to the report
 * and then refresh the status. Hovering a link shows it in the status strip, and activating a link
 * to a sample handle opens that sample's traces.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.reports.ReportPagePanel;
import com.nortaro.s3.primary.reports.ReportStatusPanel;
import com.nortaro.s3.primary.reports.model.IScreenReport;
import com.nortaro.s3.primary.reports.model.IScreenReportListener;
import com.nortaro.s3.primary.ui.actions.OpenTracesOperation;
import com.nortaro.s3.ui.components.S3ColorRegistry;
import com.nortaro.s3.ui.components.S3FontRegistry;
import com.nortaro.s3.ui.components.pages.IPageViewHyperlinkListener;
import com.nortaro.s3.ui.components.pages.IPageViewHyperlinkProvider;
import com.nortaro.s3.ui.components.pages.IScalableImageProvider;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class ReportViewPanel extends Composite {
	protected ReportPagePanel pagePanel;
	protected ReportStatusPanel statusPanel;

	protected IScreenReport report;

	protected Label headerLabel;

	/**
	 * A single instance is kept so it can be removed from the old report when the report is
	 * switched.
	 */
	protected IScreenReportListener reportListener = new IScreenReportListener() {
		public void reportChanged() {
			statusPanel.refresh(report);
		}
	};

	protected PanelHyperlinkListener listener = new PanelHyperlinkListener();
	private Composite header;

	public ReportViewPanel(Composite parent) {
		super(parent, SWT.NONE);

		// Set before createWidgets because the page panel is built with this report.
		report = new NullScreenReport();

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 0;
		formLayout.marginWidth = 0;
		setLayout(formLayout);

		createWidgets();
		layoutWidgets();

		// Called with the same empty report, so it only registers the listener and refreshes; the
		// identity check in setReport stops this report from being disposed.
		setReport(report);

		// On disposal, the listener is detached from the current report, but the report itself is
		// not disposed here.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				handleDisposed();
			}
		});

	}

	protected void createWidgets() {
		headerLabel = new Label(this, SWT.LEFT);
		headerLabel.setText("Reports");
		headerLabel.setFont(S3FontRegistry.getFont("view.header.font"));
		headerLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		headerLabel.setForeground(S3ColorRegistry
				.getColor("view.header.font.color"));

		pagePanel = new ReportPagePanel(this, report);
		// Don't want to show tooltip for whole zoom/fit thing go with just the
		// corner points.
		pagePanel.getCanvas().setShowTooltip(false);

		pagePanel.addHyperlinkListener(listener);
		pagePanel.fitToWidth();
		statusPanel = new ReportStatusPanel(this);
	}

	protected void handleDisposed() {
		if (report != null) {
			report.removeChangeListener(reportListener);
		}
	}

	public void setReport(IScreenReport report) {
		// The listener always moves to the new report. Only the empty report is disposed when it
		// is replaced, which also ends its image provider's thread. A real report is left to
		// whoever owns it.
		if (this.report != null) {
			this.report.removeChangeListener(reportListener);
			if (this.report != report
					&& this.report instanceof NullScreenReport) {
				// don't leave this around
				this.report.dispose();
			}
		}
		this.report = report;
		report.addChangeListener(reportListener);
		pagePanel.setReport(report);
		statusPanel.refresh(report);

	}

	public void setPageNumber(int pageNumber) {
		// The index is passed on unchanged, for example nextPage from index 2 passes 3, and the
		// status strip is refreshed afterwards.
		report.setCurrentPageNumber(pageNumber);
		statusPanel.refresh(report);

	}

	protected void layoutWidgets() {
		FormData headerData = new FormData();
		headerData.top = new FormAttachment(0, 0);
		headerData.left = new FormAttachment(0, 0);
		headerData.right = new FormAttachment(100, 0);
		headerLabel.setLayoutData(headerData);

		FormData data = new FormData();
		data.top = new FormAttachment(headerLabel, 0, SWT.BOTTOM);
		data.left = new FormAttachment(headerLabel, 0, SWT.LEFT);
		data.right = new FormAttachment(headerLabel, 0, SWT.RIGHT);
		// The page panel ends 20 pixels above the bottom, which leaves room for the status strip.
		data.bottom = new FormAttachment(100, -20);
		pagePanel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(pagePanel, 0, SWT.BOTTOM);
		data.left = new FormAttachment(pagePanel, 0, SWT.LEFT);
		data.right = new FormAttachment(pagePanel, 0, SWT.RIGHT);
		data.bottom = new FormAttachment(100, 0);
		// An 18-pixel strip under the page panel, filling down to the bottom edge.
		data.height = 18;
		statusPanel.setLayoutData(data);
	}

	public ReportPagePanel getPagePanel() {
		return pagePanel;
	}

	public void nextPage() {
		int pageNumber = report.getCurrentPageNumber() + 1;
		setPageNumber(pageNumber);
	}

	public void previousPage() {
		int pageNumber = report.getCurrentPageNumber() - 1;
		setPageNumber(pageNumber);
	}

	public void lastPage() {
		// With 5 pages this gives index 4; with the empty report's 0 pages it gives -1.
		int pageNumber = report.getNumPages() - 1;
		setPageNumber(pageNumber);
	}

	public void firstPage() {
		int pageNumber = 0;
		setPageNumber(pageNumber);
	}

	public IScreenReport getReport() {
		return report;
	}

	private class PanelHyperlinkListener implements IPageViewHyperlinkListener {
		public void linkHover(String link) {
			// Hovers are ignored while the report is disabled, and that includes the empty report.
			if (report.isDisabled()) {
				return;
			}

			statusPanel.updateStatus(link);
		}

		public void linkActivate(Object o) {
			// Only sample handles are acted on; any other link target is ignored.
			if (o != null && o instanceof ISampleHandle) {
				ISampleHandle handle = (ISampleHandle) o;
				OpenTracesOperation op = new OpenTracesOperation(
						new ISampleHandle[] { handle });
				op.run(null);
			}
		}
	}

	/**
	 * Empty report held while no real one is set: it has zero pages, always reports itself
	 * disabled, and its listener and setter methods do nothing.
	 */
	private static class NullScreenReport implements IScreenReport {

		private IScalableImageProvider imageProvider;
		private ReportHyperlinkProvider hyperlinkProvider;

		public NullScreenReport() {
			// With a null report the image provider only hands out 20x20 blanks, but it still
			// starts its polling thread, which dispose stops. Display.getCurrent means this must
			// be built on the UI thread.
			imageProvider = new ReportImageProvider(Display.getCurrent(), null);
			hyperlinkProvider = new ReportHyperlinkProvider(null);
		}

		public IScalableImageProvider getImageProvider() {
			return imageProvider;
		}

		public IPageViewHyperlinkProvider getHyperlinkProvider() {
			return hyperlinkProvider;

		}

		public void addChangeListener(IScreenReportListener listener) {
			// nothing to do

		}

		public void removeChangeListener(IScreenReportListener listener) {
			// nothing to do

		}

		public int getNumPages() {
			return 0;
		}

		public int getCurrentPageNumber() {
			return 0;
		}

		public void setHyperlinkProvider(IPageViewHyperlinkProvider provider) {
			// nothing to do

		}

		public void setCurrentPageNumber(int pageNumber) {
			// nothing to do

		}

		public boolean isDisabled() {
			return true;
		}

		public void setDisabled(boolean disabled) {
			// nothing to do

		}

		/**
		 * Ends the image provider's thread; getImageProvider returns null afterwards.
		 */
		public void dispose() {
			hyperlinkProvider = null;
			imageProvider.dispose();
			imageProvider = null;
		}

		public boolean isDirty() {
			return false;
		}

		public void setDirty(boolean dirty) {
		}

	}

}
