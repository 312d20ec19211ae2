/*
 * Builds the reports task pane: one section holding a link per registered report, in the
 * registry's order, each delegating to a ShowReportAction configured with that report's id. The
 * form toolkit is created in the constructor and disposed together with the panel.
 */
package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.jasper.ShowReportAction;
import com.nortaro.s3.ui.components.UiUtils;
import com.nortaro.s3.ui.components.taskpane.TaskAction;
import com.nortaro.s3.ui.components.taskpane.TaskExpandableComposite;
import com.nortaro.s3.ui.components.taskpane.TaskPane;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The task pane of the reports view: one link per report, in the order of the report registry;
 * a link shows its report in the reports view (ShowReportAction).
 */
public class ReportTaskPanel extends TaskPane
{
	public ReportTaskPanel(Composite parent)
	{
		super(parent, new FormToolkit(parent.getDisplay()));
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				// The toolkit was created by this panel, so the panel frees it when it is
				// disposed.
				toolkit.dispose();
			}
		});
		TaskExpandableComposite section = new TaskExpandableComposite(getTasksContainer(), toolkit);
		section.setText(ReportMessages.getString("ReportTaskPanel.title")); //$NON-NLS-1$
		ArrayList ids = ReportPluginManager.getInstance().getReportIdList();
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String) ids.get(i);
			TaskAction action = new TaskAction(ReportPluginManager.getInstance().getEntryById(id).getName(),
				UiUtils.getPluginImageDescriptor(ReportsPlugin.getDefault(), "samplefile_obj.gif")); //$NON-NLS-1$
			ShowReportAction delegate = new ShowReportAction();
			try
			{
				// The report id is passed as the delegate's initialization data and selects the
				// report it shows; a failure is only printed, and the link is still added.
				delegate.setInitializationData(null, null, id);
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
			action.setActionDelegate(delegate);
			section.addTaskItem(action);
		}
	}
}
