package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.primary.reports.ReportEntry;
import com.nortaro.s3.primary.reports.ReportMessages;
import com.nortaro.s3.primary.reports.ReportPluginManager;
import com.nortaro.s3.primary.reports.model.IReportSettingsPage;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;

/**
 * Preference page for the plate report's well image type, shown as two radio buttons. Choices
 * reach the settings only through performOk or performDefaults.
 */
public class PlateReportSettingsPage extends S3PreferencePage implements IReportSettingsPage {

    private Button showFileNameButton;
    private Button showThumbsButton;

    private PlateReportSettings settings;

    // The following value flags whether the "Apply" and "Restore Defaults" buttons should be shown.
    private boolean showApplyButtons = true;

    /**
     * Both strings are looked up once, when the class is loaded.
     */
    private static final String TITLE = ReportMessages.getString("PlateReportSettingsPage.title");
            //$NON-NLS-1$
    private static final String MESSAGE = ReportMessages.getString("PlateReportSettingsPage.message");
            //$NON-NLS-1$

    /**
     * Default constructor - Called by the platform.
     */
    public PlateReportSettingsPage() {
        // The platform constructor finds the plate report entry by its id. It expects that
        // factory's settings to be a PlateReportSettings; anything else fails the cast.
        ReportEntry entry = ReportPluginManager.getInstance().getEntryById(
                "com.nortaro.s3.primary.reports.plate");
        settings = (PlateReportSettings) (entry.getReportFactory().getSettings());
        // Only this constructor sets a description; the other sets title and message instead.
        setDescription(ReportMessages.getString("PlateReportSettingsPage.description"));
    }

    /**
     * Constructor
     * 
     * @param settings
     *            A reference to the plate report's settings/preferences data structure.
     */
    public PlateReportSettingsPage(PlateReportSettings settings) {
        this.settings = settings;
        setTitle(TITLE);
        setMessage(MESSAGE);
    }

    /**
     * Called by the Framework to create this preference page's area.
     * 
     * @param parent
     *            The parent of the content to be created.
     * @returns Composite - The composite to be shown for this Preference Page.
     */
    public Control createContents(Composite parent) {

        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        layout.marginHeight = 2;
        layout.marginWidth = 2;
        panel.setLayout(layout);

        Group settingsGroup = new Group(panel, SWT.NONE);
        settingsGroup.setText(ReportMessages.getString("PlateReportSettingsPage.settingGroup")); //$NON-NLS-1$
        settingsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        settingsGroup.setLayout(new GridLayout());

        showThumbsButton = new Button(settingsGroup, SWT.RADIO);
        showThumbsButton.setText(ReportMessages.getString("PlateReportSettingsPage.btnWider"));
                //$NON-NLS-1$
        showThumbsButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        showThumbsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                toggleShowButtons();
            }
        });
        // The radios start from the stored type. A stored value other than 0 or 1 leaves neither
        // selected.
        showThumbsButton.setSelection(settings.getWellImageType() == PlateReportSettings.IMAGE_THUMBNAILS);

        showFileNameButton = new Button(settingsGroup, SWT.RADIO);
        showFileNameButton.setText(ReportMessages.getString("PlateReportSettingsPage.btnSmaller"));
                //$NON-NLS-1$
        showFileNameButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        showFileNameButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                toggleShowButtons();           
            }
        });
        showFileNameButton.setSelection(settings.getWellImageType() == PlateReportSettings.IMAGE_WITHFILENAME);

        doPostCreateContents();
        return panel;
    }

    /**
     * Always leaves exactly one of the two radios selected: the one selected on entry is cleared
     * and the other is set.
     */
    protected void toggleShowButtons() {
        if (showFileNameButton.getSelection()) {
            showThumbsButton.setSelection(true);
            showFileNameButton.setSelection(false);
        }
        else {
            showThumbsButton.setSelection(false);
            showFileNameButton.setSelection(true);  
        }
    }
    
    /**
     * Called upon creation of the preference page's UI.
     * 
     * @param parent
     *            The parent of this page's contents.
     */
    @Override
    public void createControl(Composite parent) {
        // setShowApplyRestoreButtons must be called before this runs to have any effect. Without
        // the buttons, the superclass control creation is bypassed and only createContents runs.
        if (showApplyButtons) {
            super.createControl(parent);
        }
        else {
            // Without the buttons only the page's own contents are created.
            createContents(parent);
        }
    }

    /**
     * Tells this preference page to show or hide its "Apply" and "Restore Defaults" buttons.
     * 
     * @param showButtons
     *            If <code>true</code>, the "Apply" and "Restore Defaults" buttons will be visible on this preference
     *            page. If <code>false</code>, these buttons will be hidden.
     */
    @Override
    public void setShowApplyRestoreButtons(boolean showButtons) {
        showApplyButtons = showButtons;
    }

    /**
     * Called when the user attempts to save their changes to this preference page.
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performOk
     * @returns boolean - Tells the Framework if the save is successful.
     */
    @Override
    public boolean performOk() {
        // Saving cannot fail here, so the page never blocks closing.
        applySettings();
        return true;
    }

    /**
     * Saves the user's UI selections into our settings file.
     */
    private void applySettings() {
        // Any state other than the file-name radio being selected saves thumbnails, including
        // neither radio selected.
        if (showFileNameButton.getSelection()) {
            settings.setWellImageType(PlateReportSettings.IMAGE_WITHFILENAME);
        }
        else {
            settings.setWellImageType(PlateReportSettings.IMAGE_THUMBNAILS);
        }
    }

    /**
     * Called when the UI is assigned to the preference page.
     * 
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Not needed
    }

    /**
     * Called when the user hits the restore defaults button of this preference page.
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults
     */
    protected void performDefaults() {
        // The default is written to the store right away; the radios are then resynced from the
        // settings.
        settings.performDefaults();
        showFileNameButton.setSelection(settings.getWellImageType() == PlateReportSettings.IMAGE_WITHFILENAME);
        showThumbsButton.setSelection(settings.getWellImageType() == PlateReportSettings.IMAGE_THUMBNAILS);
    }

}
