/*
 * Builds the analysis log report: one row per sample in a primary workbook, holding the sample
 * name, the overall pipeline status and every analyzer message. Both build paths and
 * createDataSource first turn the settings into a parameter map, then read the samples' pipeline
 * results into line items and store them in a static data source. The field is static because the
 * report scriptlet reads it back through getAnalysisDataSource to draw its status histogram, so it
 * must be filled before the report is run, and every instance of this class shares it.
 */
package com.nortaro.s3.primary.reports.analysis;

import com.nortaro.s3.core.model.IWorkbook;
import com.nortaro.s3.primary.model.PrimaryWorkbook;
import com.nortaro.s3.primary.model.analysis.PipelineAnalyzerResult;
import com.nortaro.s3.primary.model.analysis.PipelineResult;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.jasper.IS3JasperDataSource;
import com.nortaro.s3.primary.reports.jasper.JasperScreenReport;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;
import com.nortaro.s3.primary.reports.model.ReportSettings;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.analysis.sample.IVolatileData;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class AnalysisLogReport extends JasperScreenReport {
	/**
	 * Null until createDataSource has run once; each later run replaces it for all instances.
	 */
	private static AnalysisLogReportDataSource dataSource;

	public AnalysisLogReport(Display display, String reportsDir) {
		super(display, reportsDir, "AnalysisLogReport"); //$NON-NLS-1$
	}

	/**
	 * Passes a null display, directory and name; this is the form the report factory creates.
	 */
	public AnalysisLogReport() {
		super(null, null, null);
	}

	/**
	 * Package access through protected is what lets the scriptlet in this package read the shared
	 * rows.
	 */
	protected static AnalysisLogReportDataSource getAnalysisDataSource() {
		return dataSource;
	}

	@Override
	public IS3JasperDataSource getDataSource() {
		return dataSource;
	}

	@Override
	public IS3JasperDataSource createDataSource(IWorkbook workbook,
			IReportSettings settings, IProgressMonitor pm)
			throws ReportBuildException {
		// Called only for its check: settings that are not ReportSettings throw here, before the
		// data source is rebuilt.
		createParameters(settings);
		createDataSource(workbook, pm);
		return dataSource;
	}

	@Override
	public void build(IWorkbook workbook, IReportSettings settings,
			IProgressMonitor pm) throws ReportBuildException {
		Map parameters = createParameters(settings);
		createDataSource(workbook, pm);
		this.buildFromDatasource(dataSource, parameters, pm);
	}

	@Override
	public void build(JRDataSource dataSource, IReportSettings settings,
			IProgressMonitor pm) throws ReportBuildException {
		// This overload fills from the source it is given, and the static field that the
		// scriptlet's histogram reads is left as it was.
		Map parameters = createParameters(settings);
		buildFromDatasource(dataSource, parameters, pm);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy gets the display and directory but always the name AnalysisLogReport; the data
		// source needs no copying since it is static.
		AnalysisLogReport report = new AnalysisLogReport(this.display, this.reportsDir);
		return report;
	}

	private Map createParameters(IReportSettings settings)
			throws ReportBuildException {
		// A null settings object also fails instanceof and throws.
		if (!(settings instanceof ReportSettings)) {
			throw new ReportBuildException(ReportMessages.getString("AnalysisLogReport.1")); //$NON-NLS-1$
		}

		ReportSettings reportSettings = (ReportSettings) settings;
		HashMap parameters = new HashMap();
		// The only entry is the print-format flag, boxed to a Boolean.
		parameters.put("addPrintHeaderFooter", reportSettings.isFormatForPrinting()); //$NON-NLS-1$
		return parameters;
	}

	private void createDataSource(IWorkbook workbook, IProgressMonitor pm) {
		// Throws ClassCastException for any workbook that is not a PrimaryWorkbook.
		PrimaryWorkbook primaryWorkbook = (PrimaryWorkbook) workbook;
		ISampleHandle[] handles = primaryWorkbook.getSamples();
		AnalysisLogReportLineItem[] items = new AnalysisLogReportLineItem[handles.length];
		// One work unit per sample; worked(1) at the end of each loop pass advances it.
		pm.beginTask(ReportMessages.getString("AnalysisLogReport.3"), handles.length); //$NON-NLS-1$
		for (int i = 0; i < items.length; i++) {
			ISampleHandle handle = handles[i];
			String name = handle.getName();
			IVolatileData volatileData = handle.getVolatileData();
			PipelineResult result = (PipelineResult) volatileData.getValue("pipelineResults", PipelineResult.class); //$NON-NLS-1$
			// A sample with no stored pipeline result gets status 0 and an empty message.
			if (result == null) {
				items[i] = new AnalysisLogReportLineItem(name, 0, ""); //$NON-NLS-1$
			} else {
				int overallStatus = result.getStatus();
				PipelineAnalyzerResult[] analyzerResults = result.AnalyzerResults;
				StringBuffer buf = new StringBuffer();
				// Every message of every analyzer is appended with a trailing newline, e.g.
				// analyzers with messages [a] and [b, c] give "a\nb\nc\n".
				for (int k = 0; k < analyzerResults.length; k++) {
					String[] messages = analyzerResults[k].getMessages();
					for (int j = 0; j < messages.length; j++) {
						buf.append(messages[j] + "\n"); //$NON-NLS-1$
					}
				}
				items[i] = new AnalysisLogReportLineItem(name, overallStatus,
						buf.toString());
			}

			pm.worked(1);
		}

		// Stored only after all samples are read, so an exception midway leaves the previous data
		// source in place.
		dataSource = new AnalysisLogReportDataSource(items);

	}
}
