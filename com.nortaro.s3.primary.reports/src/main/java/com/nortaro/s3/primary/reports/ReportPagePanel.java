/*
 * Shows the pages of a screen report and keeps them current. The panel takes its image and
 * hyperlink providers from the report and, through one listener registered on it, refreshes the
 * image whenever the report signals a change. The listener is detached when the report is swapped
 * or the panel is disposed.
 */
package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.IScreenReport;
import com.nortaro.s3.primary.reports.model.IScreenReportListener;
import com.nortaro.s3.ui.components.pages.PageViewPanel;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link PageViewPanel} that displays a report.
 * If the report changes, this panel will refresh the displayed report.
 */
public class ReportPagePanel extends PageViewPanel {

    protected IScreenReport report;

    /**
     * One shared instance, so the exact object added to a report can later be removed from it.
     */
    protected IScreenReportListener listener = new IScreenReportListener() { 
        @Override
        public void reportChanged() {
            handleReportChanged();
        }
    };
    
    public ReportPagePanel(Composite parent, IScreenReport report) {
        super(parent);
        this.report = report;
        setPageImageProvider(report.getImageProvider());
        setHyperlinkProvider(report.getHyperlinkProvider());
        report.addChangeListener(listener);
        // Detaching on dispose stops the report from calling refreshImage on a disposed panel.
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                handleDisposed();
            }
        });
    }
    
    @SuppressWarnings("deprecation") 
    public void setReport(IScreenReport report){
        if (this.report != null){
            this.report.removeChangeListener(listener);
        }
        this.report = report;
        setPageImageProvider(report.getImageProvider());
        setHyperlinkProvider(report.getHyperlinkProvider());
        report.addChangeListener(listener);
        // Refreshes at once so the new report's pages appear without waiting for its first change
        // event.
        handleReportChanged();
    }
    
    protected void handleDisposed() {
        if (report != null) {
            report.removeChangeListener(listener);
        }
    }

    protected void handleReportChanged() {
        refreshImage();
    }
}
