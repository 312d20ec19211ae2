package com.nortaro.s3.primary.reports;

import com.nortaro.s3.primary.reports.model.IReportSettingsPage;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;

/**
 * Settings page for the general report settings. Allows users to choose the report
 * sort order (by run name or by capillary) and the dye signal type (signal intensity
 * or signal to noise ratio).
 */
public class GeneralReportSettingsPage extends S3PreferencePage
    implements IReportSettingsPage {

    /** The settings being managed by this page. */
    private GeneralReportSettings settings;

    /**
     * When false, createControl builds only the page contents, without the base page's Apply and
     * Restore Defaults buttons.
     */
    private boolean showApplyButtons = true;

    /** The sort by run name radio button. */
    private Button sortByRunNameRadio;

    /** The sort by capillary radio button. */
    private Button sortByCapillaryRadio;

    /** The signal intensity radio button. */
    private Button signalIntensityRadio;

    /** The signal two noise radio button. */
    private Button signalNoiseRadio;

    /** The title for the page. */
    private static final String TITLE =
            ReportMessages.getString("GeneralReportSettingsPage.0"); //$NON-NLS-1$

    /** The message for the page. */
    private static final String MESSAGE =
            ReportMessages.getString("GeneralReportSettingsPage.1"); //$NON-NLS-1$

    /** The description for the sort order section of the page. */
    private static final String SORT_MESSAGE =
            ReportMessages.getString("GeneralReportSettingsPage.2"); //$NON-NLS-1$

    /** The description for the signal settings section of the page. */
    private static final String SIGNAL_MESSAGE =
            ReportMessages.getString("GeneralReportSettingsPage.3"); //$NON-NLS-1$

    /** Create and initialize the settings page. */
    public GeneralReportSettingsPage() {
        super();
        // This constructor uses the shared settings of the signal strength report. That report
        // must be registered, and its factory's settings must be a GeneralReportSettings, or this
        // fails.
        ReportEntry entry = ReportPluginManager.getInstance()
                .getEntryById("com.nortaro.s3.primary.reports.chart.SignalStrengthReport"); //$NON-NLS-1$
        settings = (GeneralReportSettings) entry.getReportFactory().getSettings();
        // Unlike the other constructor, no title or message is set here.
        setDescription(null);
    }

    /**
     * Create the page for the given settings.
     * 
     * @param theSettings
     *            The settings managed by this page.
     */
    public GeneralReportSettingsPage(GeneralReportSettings theSettings) {
        super();
        settings = theSettings;

        setTitle(TITLE);
        setDescription(MESSAGE);
        setMessage(MESSAGE);
    }

    /**
     * Create the contents of the page.
     *
     * @param theParent
     *            The parent of the content.
     */
     protected Control createContents(Composite theParent) {
        Composite panel = new Composite(theParent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 2;
        layout.marginWidth = 2;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        createSortSettingsSection(panel);
        new Label(panel, SWT.NONE);
        createSignalSettingsSection(panel);
        doPostCreateContents();
        return panel;
    }

    /**
     * Create the contents for the sort order settings section.
     *
     * @param theParent
     *            The panel that is the parent of the page section.
     */
    private void createSortSettingsSection(Composite theParent) {
        Group group = new Group(theParent, SWT.SHADOW_NONE);
        group.setText(ReportMessages.getString("GeneralReportSettingsPage.6")); //$NON-NLS-1$
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label text = new Label(group, SWT.NONE);
        text.setText(SORT_MESSAGE);
        new Label(group, SWT.NONE);
        sortByRunNameRadio = new Button(group, SWT.RADIO);
        sortByRunNameRadio.setText(ReportMessages.getString("GeneralReportSettingsPage.7")); //$NON-NLS-1$
        sortByRunNameRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        // The two sort radios are set as complements, so exactly one starts selected.
        sortByRunNameRadio.setSelection(settings.isSortByRunName());
        sortByCapillaryRadio = new Button(group, SWT.RADIO);
        sortByCapillaryRadio.setText(ReportMessages.getString("GeneralReportSettingsPage.8")); //$NON-NLS-1$
        sortByCapillaryRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        sortByCapillaryRadio.setSelection(!settings.isSortByRunName());
    }

    /**
     * Create the contents for the signal settings section.
     *
     * @param theParent
     *            The panel that is the parent of the page section.
     */
    private void createSignalSettingsSection(Composite theParent) {
        Group group = new Group(theParent, SWT.SHADOW_NONE);
        group.setText(ReportMessages.getString("GeneralReportSettingsPage.13")); //$NON-NLS-1$
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Label text = new Label(group, SWT.NONE);
        text.setText(SIGNAL_MESSAGE);
        new Label(group, SWT.NONE);
        signalIntensityRadio = new Button(group, SWT.RADIO);
        // If the stored signal type is neither constant, both radios start unselected, and
        // applySettings then saves SIGNAL_TO_NOISE.
        signalIntensityRadio.setSelection(
            settings.getSignalType() == GeneralReportSettings.SIGNAL_INTENSITY);
        signalIntensityRadio.setText(ReportMessages.getString("GeneralReportSettingsPage.9")); //$NON-NLS-1$
        signalIntensityRadio
                .setToolTipText(ReportMessages.getString("GeneralReportSettingsPage.10")); //$NON-NLS-1$
        signalIntensityRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        signalNoiseRadio = new Button(group, SWT.RADIO);
        signalNoiseRadio.setSelection(
            settings.getSignalType() == GeneralReportSettings.SIGNAL_TO_NOISE);
        signalNoiseRadio.setText(ReportMessages.getString("GeneralReportSettingsPage.11")); //$NON-NLS-1$
        signalNoiseRadio
                .setToolTipText(ReportMessages.getString("GeneralReportSettingsPage.12")); //$NON-NLS-1$
        signalNoiseRadio.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    }

    // From PreferencePage
    @Override public void createControl(Composite parent) {
        // Only the base createControl adds the Apply and Restore Defaults buttons. Calling
        // createContents directly embeds the bare panel.
        if (showApplyButtons) {
            super.createControl(parent);
        } else {
            createContents(parent);
        }
    }

    // From IReportSettingsPage
    @Override public void setShowApplyRestoreButtons(boolean showButtons) {
        showApplyButtons = showButtons;
    }

    // From IWorkbenchPreferencePage.
    public void init(IWorkbench workbench) {
        // Do nothing.
    }

    // From IPreferencePage
    @Override public boolean performOk() {
        // Always returns true, so this page never blocks closing.
        applySettings();
        return true;
    }

    private void applySettings() {
        // Anything other than intensity being selected is stored as signal to noise.
        if (signalIntensityRadio.getSelection()) {
            settings.setSignalType(GeneralReportSettings.SIGNAL_INTENSITY);
        } else {
            settings.setSignalType(GeneralReportSettings.SIGNAL_TO_NOISE);
        }
        settings.setSortByRunName(sortByRunNameRadio.getSelection());
    }

    /**
     * Restore the default settings and update the controls to match.
     */
    @Override protected void performDefaults() {
        // The settings are reset first, and the radios are then reread from them, so the controls
        // show the stored defaults.
        settings.performDefaults();
        signalIntensityRadio.setSelection(
            settings.getSignalType() == GeneralReportSettings.SIGNAL_INTENSITY);
        signalNoiseRadio.setSelection(
            settings.getSignalType() == GeneralReportSettings.SIGNAL_TO_NOISE);
        sortByRunNameRadio.setSelection(settings.isSortByRunName());
        sortByCapillaryRadio.setSelection(!settings.isSortByRunName());
    }
}
