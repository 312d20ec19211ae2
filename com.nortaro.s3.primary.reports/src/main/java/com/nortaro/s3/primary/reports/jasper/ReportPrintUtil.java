/*
 * Builds a print-formatted JasperPrint from a clone of a screen report, so the report shown on
 * screen is not rebuilt. It returns null when the data source or the build fails.
 */
package com.nortaro.s3.primary.reports.jasper;

import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.reports.model.IReportSettings;
import com.nortaro.s3.primary.reports.model.ReportBuildException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ReportPrintUtil {

	public static JasperPrint buildPrintableReport(JasperScreenReport report, IReportSettings settings,
			IProgressMonitor pm) {
		// printSettings is the caller's own settings object, so the printing flag is set on it and
		// must be reset to false on the success path and on both error paths.
		IReportSettings printSettings = settings;
		printSettings.setFormatForPrinting(true);

		JasperScreenReport printReport = null;
		try {
			printReport = (JasperScreenReport) report.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		try {
			// on the copy, with the print settings: getNumPages may have built the report's with default ones
			printReport.createDataSource(PrimaryAnalysisModelManager.getWorkbook(),
					printSettings, new NullProgressMonitor());
			// The data source is rewound to its first row before the build reads it.
			printReport.getDataSource().moveFirst();
			printReport.build(printReport.getDataSource(), printSettings, pm);
		} catch (JRException e) {
			e.printStackTrace();
			printSettings.setFormatForPrinting(false);
			printReport.dispose();
			return null;
		} catch (ReportBuildException e) {
			e.printStackTrace();
			printSettings.setFormatForPrinting(false);
			printReport.dispose();
			return null;
		}

		printSettings.setFormatForPrinting(false);

		JasperPrint jasperPrint = printReport.getReport();
		// The print takes its name from the original report, not from the clone.
		jasperPrint.setName(report.getReportName());
		// The clone is disposed once its JasperPrint has been taken out, and that JasperPrint is
		// then returned to the caller.
		printReport.dispose();
		
		return jasperPrint;

	}

}
