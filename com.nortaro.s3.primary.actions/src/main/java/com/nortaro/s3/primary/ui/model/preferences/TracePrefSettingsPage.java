package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the trace settings. It only shows a description text.
 */
public class TracePrefSettingsPage extends S3PreferencePage implements IWorkbenchPreferencePage {
	

	/**
	 * Page constructor.
	 */
	public TracePrefSettingsPage() {
		//nothing for now
	}
	
	/**
	 * Builds the page with its description label.
	 */
	protected Control createContents(Composite theParent) {
		
		//initialize the basic SWT Components.
		Composite panel = new Composite(theParent, SWT.NONE);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setLayout(new GridLayout());
		
		// SWT.WRAP together with horizontal fill lets the text wrap to the page width instead of
		// widening the page.
		Label description = new Label(panel, SWT.WRAP);
		description.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		description.setText(UiActionMessages.getString("TracePrefSettingsPage.0")); //$NON-NLS-1$
		
		// Called only after the page widgets exist.
		doPostCreateContents();

		return panel;
	}
	
	/**
	 * Init method to comply with IWorkbenchPreferencePage 
	 */
	public void init(IWorkbench workbench) {
		//not needed
	}
}
