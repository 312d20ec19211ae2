package com.nortaro.s3.tests.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/** Export the chosen reports as .txt, .xls, .pdf and .html files to a folder. */
public class ReportExportTest extends Reports
{
	private static final String[] FILES = { "SummaryReport", "AnalysisLogReport", "PlateReport", "ReadLengthChart", "ReadLengthFrequency", "SignalStrengthChart", "QV20Chart", "TraceScoreChart" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/** Exports every report the format allows through the view's Export action and its dialog. */
	static void export(File dir, String format) throws Exception
	{
		Ui.display().asyncExec(Reports.toolbarAction("com.nortaro.s3.primary.reports.actions.export")::run); //$NON-NLS-1$
		Shell shell = Ui.shell("Export Reports"); //$NON-NLS-1$
		Ui.run(() ->
		{
			Combo combo = Ui.controls(shell, Combo.class).get(0);
			combo.select(Arrays.asList(combo.getItems()).indexOf(format));
			combo.notifyListeners(SWT.Selection, new Event());
			for (Button button : Ui.controls(shell, Button.class))
			{
				if ((button.getStyle() & SWT.CHECK) != 0 && button.isEnabled())
				{
					button.setSelection(true);
				}
			}
			Ui.controls(shell, Text.class).get(0).setText(dir.getPath());
			Reports.press(shell, IDialogConstants.OK_LABEL);
		});
		Reports.waitForDialogs();
	}

	/** The exported text row of the sample: its name and values, tab separated. */
	static String summaryRow(ISampleHandle handle)
	{
		return ReportViewTest.row(handle).replace('\n', '\t') + "\t" + handle.getSampleData().getValue("CMNT1", String.class); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void exportsTheChosenReportsInEachFormat() throws Exception
	{
		File dir = Files.createTempDirectory("reports").toFile(); //$NON-NLS-1$
		for (String format : new String[] { ".txt", ".xls", ".pdf", ".html" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		{
			export(dir, format);
		}
		// text and tab separated files hold the summary and the chart values
		for (String format : new String[] { ".txt", ".xls" }) //$NON-NLS-1$ //$NON-NLS-2$
		{
			assertFalse(new File(dir, "AnalysisLogReport" + format).exists()); //$NON-NLS-1$
			String summary = new String(Files.readAllBytes(new File(dir, "SummaryReport" + format).toPath())); //$NON-NLS-1$
			assertTrue(summary.startsWith("Trace File Name\tWell#\tCap#\tTrace Score"), summary); //$NON-NLS-1$
			String qv20 = new String(Files.readAllBytes(new File(dir, "QV20Chart" + format).toPath())); //$NON-NLS-1$
			String signal = new String(Files.readAllBytes(new File(dir, "SignalStrengthChart" + format).toPath())); //$NON-NLS-1$
			for (ISampleHandle handle : samples)
			{
				ISampleData data = handle.getSampleData();
				assertTrue(summary.contains(summaryRow(handle) + "\r\n"), summaryRow(handle) + " in\n" + summary); //$NON-NLS-1$ //$NON-NLS-2$
				String label = handle.getName() + " " + data.getIntValue("LANE1"); //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(qv20.contains(label + "\t" + data.getIntValue("q20q20") + "\r\n"), qv20); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				String signals = ReportViewTest.row(handle).replaceAll("^(.*\n){6}", "").replace('\n', '\t'); //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(signal.contains(label + "\t" + signals + "\r\n"), signal); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// every report as .pdf and .html
		for (String name : FILES)
		{
			byte[] pdf = Files.readAllBytes(new File(dir, name + ".pdf").toPath()); //$NON-NLS-1$
			assertEquals("%PDF", new String(pdf, 0, 4), name); //$NON-NLS-1$
			assertTrue(new File(dir, name + ".html").length() > 0, name); //$NON-NLS-1$
		}
		String html = new String(Files.readAllBytes(new File(dir, "SummaryReport.html").toPath())); //$NON-NLS-1$
		assertTrue(html.contains(samples[0].getName()), html);
		assertTrue(new String(Files.readAllBytes(new File(dir, "PlateReport.html").toPath())).contains("Plate: Plate 1")); //$NON-NLS-1$ //$NON-NLS-2$
		// the chart's statistics line, which the application name overlapped, is in the .html as well
		String chart = new String(Files.readAllBytes(new File(dir, "ReadLengthChart.html").toPath())); //$NON-NLS-1$
		assertTrue(chart.contains("Traces: 8<br/>Mean: "), chart); //$NON-NLS-1$
		// the screen report keeps its screen format
		assertFalse(Ui.call(() -> Reports.view().getReportEntry().getReportFactory().getSettings().isFormatForPrinting()));
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	@Test
	public void aReportThatFailsToWriteIsReportedAndTheOthersAreStillExported() throws Exception
	{
		File dir = Files.createTempDirectory("reports").toFile(); //$NON-NLS-1$
		// a folder stands where the summary's file goes
		File summary = new File(dir, "SummaryReport.pdf"); //$NON-NLS-1$
		summary.mkdir();
		FutureTask<Void> export = new FutureTask<Void>(() ->
		{
			export(dir, ".pdf"); //$NON-NLS-1$
			return null;
		});
		new Thread(export).start();
		Shell error = Ui.shell("Export error"); //$NON-NLS-1$
		String message = Ui.call(() -> Ui.controls(error, Label.class).stream().map(Label::getText).collect(Collectors.joining("\n"))); //$NON-NLS-1$
		Ui.run(() -> Reports.press(error, IDialogConstants.OK_LABEL));
		export.get();
		assertTrue(message.contains(summary.getPath()), message);
		for (String name : Arrays.copyOfRange(FILES, 1, FILES.length))
		{
			assertTrue(new File(dir, name + ".pdf").length() > 0, name); //$NON-NLS-1$
		}
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}
}
