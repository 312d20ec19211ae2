package com.nortaro.s3.primary.mainview;

import com.nortaro.s3.ui.components.taskpane.TaskGroupManager;
import com.nortaro.s3.ui.components.taskpane.TaskPane;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ListenerTaskPane extends TaskPane implements
		ISelectionChangedListener {

	public static final String TASKS_EXTENSION_POINT = "com.nortaro.s3.primary.mainview.tasks";

	protected TaskGroupManager mainGrp;

	public ListenerTaskPane(Composite parent, FormToolkit thisToolkit) {
		super(parent, thisToolkit);
		// This may return null, and both here and selectionChanged check for it; in that case the
		// pane shows no task groups.
		mainGrp = TaskGroupManager.fillFromExtensionPoint(getTasksContainer(),
				toolkit, TASKS_EXTENSION_POINT);
		if (mainGrp != null) {
			// The display parent and toolkit are set before createTaskGroups builds the groups in
			// them.
			mainGrp.setDisplayParent(getTasksContainer(), thisToolkit);
			mainGrp.createTaskGroups();
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Null when the extension-point fill returned nothing; selection changes are then ignored.
		if (mainGrp != null)
			mainGrp.update(event);
	}

}
