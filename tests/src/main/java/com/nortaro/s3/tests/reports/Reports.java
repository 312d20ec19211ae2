package com.nortaro.s3.tests.reports;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import com.nortaro.s3.primary.global.IPrimaryConstants;
import com.nortaro.s3.primary.model.PrimaryAnalysisModelManager;
import com.nortaro.s3.primary.operations.DeleteSamplesOperation;
import com.nortaro.s3.primary.reports.jasper.JasperReportView;
import com.nortaro.s3.primary.reports.jasper.ShowReportViewAction;
import com.nortaro.s3.tests.Ui;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * What the report tests share, as their superclass: the eight samples imported and the reports
 * view opened from the menu action before their tests, a report shown, the text of its pages,
 * its toolbar actions and dialogs.
 */
class Reports
{
	static final String SUMMARY = "com.nortaro.s3.primary.reports.summary"; //$NON-NLS-1$

	static final String PLATE = "com.nortaro.s3.primary.reports.plate"; //$NON-NLS-1$

	static final String SIGNAL = "com.nortaro.s3.primary.reports.chart.SignalStrengthReport"; //$NON-NLS-1$

	static final String QV20 = "com.nortaro.s3.primary.reports.chart.QV20Chart"; //$NON-NLS-1$

	/** The eight samples, in file order. */
	static ISampleHandle[] samples;

	/** Imports the eight samples and opens the reports view. */
	@BeforeAll
	static void open() throws Exception
	{
		samples = Ui.importFiles(Ui.samples("sample_01", "sample_02", "sample_03", "sample_04", "sample_05", "sample_06", "sample_07", "sample_08")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		Ui.run(() -> new ShowReportViewAction().run(null));
		Ui.settle(300);
	}

	/** Closes the reports view and the editors, and deletes every sample. */
	@AfterAll
	static void close() throws Exception
	{
		Ui.call(() ->
		{
			Ui.page().hideView(view());
			Ui.page().closeAllEditors(false);
			return new DeleteSamplesOperation(PrimaryAnalysisModelManager.getWorkbook().getSamples()).run(null);
		});
		Ui.settle(100);
	}

	static JasperReportView view() throws Exception
	{
		return Ui.call(() -> (JasperReportView) Ui.page().findView(IPrimaryConstants.REPORT_VIEW_ID));
	}

	/** Shows the report of that name: clicks its link in the view's task panel. */
	static void show(String name) throws Exception
	{
		Ui.call(() ->
		{
			for (ImageHyperlink link : Ui.controls(view().getViewPanel().getParent(), ImageHyperlink.class))
			{
				if (name.equals(link.getText()))
				{
					Event event = new Event();
					event.button = 1;
					link.notifyListeners(SWT.MouseDown, event);
					link.notifyListeners(SWT.MouseUp, event);
					return null;
				}
			}
			throw new IllegalStateException("no report link " + name); //$NON-NLS-1$
		});
		Ui.settle(100);
	}

	/** The filled report (JasperPrint) the view shows. */
	static Object print() throws Exception
	{
		return Ui.call(() -> view().getReport().getClass().getMethod("getReport").invoke(view().getReport())); //$NON-NLS-1$
	}

	/** The texts of every page of the shown report, one a line, in page order. */
	static String text() throws Exception
	{
		return Ui.call(() ->
		{
			Object print = print();
			StringBuilder text = new StringBuilder();
			for (Object page : (List<?>) print.getClass().getMethod("getPages").invoke(print)) //$NON-NLS-1$
			{
				for (Object element : (List<?>) page.getClass().getMethod("getElements").invoke(page)) //$NON-NLS-1$
				{
					for (Method method : element.getClass().getMethods())
					{
						if (method.getName().equals("getText") && method.getParameterTypes().length == 0) //$NON-NLS-1$
						{
							text.append(method.invoke(element)).append('\n');
						}
					}
				}
			}
			return text.toString();
		});
	}

	/** The action of that class on the view's toolbar. */
	static IAction toolbarAction(Class<?> actionClass) throws Exception
	{
		for (IAction action : Ui.call(() -> Ui.actions(view().getViewSite().getActionBars().getToolBarManager())))
		{
			if (actionClass.isInstance(action))
			{
				return action;
			}
		}
		return null;
	}

	/** The action of that id the plug-ins contribute to the view's toolbar. */
	static IAction toolbarAction(String id) throws Exception
	{
		for (IAction action : Ui.call(() -> Ui.actions(view().getViewSite().getActionBars().getToolBarManager())))
		{
			if (id.equals(action.getId()))
			{
				return action;
			}
		}
		return null;
	}

	/** Waits until the dialogs the code under test opened are closed. */
	static void waitForDialogs() throws Exception
	{
		for (int i = 0; i < 600 && Ui.call(() -> Arrays.stream(Ui.display().getShells()).filter(Shell::isVisible).count()) > 1; i++)
		{
			Thread.sleep(100);
		}
		Ui.settle(100);
	}

	/**
	 * Presses the button of that text under the parent; a radio button is selected as a click does:
	 * its selected sibling is told first that it lost the selection.
	 */
	static void press(Composite parent, String text)
	{
		for (Button button : Ui.controls(parent, Button.class))
		{
			if (text.equals(button.getText()))
			{
				if ((button.getStyle() & SWT.CHECK) != 0)
				{
					button.setSelection(!button.getSelection());
				}
				if ((button.getStyle() & SWT.RADIO) != 0)
				{
					button.setSelection(true);
					for (Button sibling : Ui.controls(button.getParent(), Button.class))
					{
						if (sibling != button && (sibling.getStyle() & SWT.RADIO) != 0 && sibling.getSelection())
						{
							sibling.setSelection(false);
							sibling.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new IllegalStateException("no button " + text); //$NON-NLS-1$
	}
}
