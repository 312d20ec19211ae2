package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This specifies the dialog which is displayed in response to the preference
 * menu item. It contains default trace print setup.
 * 
 */
public class TracePrintSetupPreferencePage extends S3PreferencePage implements
		IWorkbenchPreferencePage {

	// Error message constants
	private static final String POINTS_PER_PANEL_ERROR_MSG = UiModelMessages
			.getString("TracePrintSetupPreferencePage.0"); //$NON-NLS-1$

	private static final String Y_SCALE_MAXIMUM_ERROR_MSG = UiModelMessages
			.getString("TracePrintSetupPreferencePage.1"); //$NON-NLS-1$

	/**
	 * Shown when no page is left selected for printing.
	 */
	private static final String INCLUDE_PAGE_ERROR_MSG = UiModelMessages
			.getString("TracePrintSetupPreferencePage.2"); //$NON-NLS-1$

	/**
	 * Inclusive limits on points per panel, checked on every edit of any field through
	 * checkPointsPerPanel.
	 */
	public static final int MIN_POINTS_PER_PANEL = 100;

	public static final int MAX_POINTS_PER_PANEL = 12000;

	/** The preferences chosen by the page */
	private Preferences preferences;

	/** The parent composite that is used for the UI. */
	private Composite parent;

	/** The page holding the print setting options. */
	private PrintSettingsPage settingsPage;

	/**
	 * Creates and returns the SWT control for the customized body
	 * of this preference page under the given parent composite.
	 * 
	 * @param theParent
	 *            parent composite
	 * @return the Control
	 */
	@Override
	protected Control createContents(Composite theParent) {

		parent = theParent;

		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		createPrintSettingsPage(parent);
		doPostCreateContents();
		return null;
	}

	/**
	 * Create page allowing end user to specify default trace print options
	 * including panel layout, y scale, quality value display, orientation and
	 * the pages to include.
	 * 
	 * @param theParent
	 *            the parent composite (location of this page)
	 */
	private void createPrintSettingsPage(Composite theParent) {

		final TracePrintSetupPreferencePage prefPage = this;

		PrintSettingsModel dataModel = new PrintSettingsPreferenceModel(false);
		settingsPage = new PrintSettingsPage(theParent, dataModel, false) {

			@Override
			public int handlePointsInputModified(ModifyEvent e) {

				// Get the control source of the modification.
				initState(null);
				Text text = (Text) e.getSource();
				String value = text.getText();

				// Validate user entry.
				int result = 0;
				try {
					result = Integer.parseInt(value);
					if (result < MIN_POINTS_PER_PANEL
							|| result > MAX_POINTS_PER_PANEL) {
						initState(POINTS_PER_PANEL_ERROR_MSG);
					}
				} catch (NumberFormatException e1) {
					initState(POINTS_PER_PANEL_ERROR_MSG);
				}

				getDataModel().setPointsPerPanel(result);

				// Return result so caller knows what it is (good or bad).
				return result;
			}

			@Override
			public int handleYScaleInputModified(ModifyEvent e) {
				// Clearing the state would hide a points error still held by the model, so the
				// points value is checked again right after. A y-scale error set below replaces
				// that message, because the last initState call wins.
				initState(null);
				checkPointsPerPanel(getDataModel().getPointsPerPanel());
				Text text = (Text) e.getSource();
				String value = text.getText();

				// Validate user entry.
				int result = 0;
				try {
					result = Integer.parseInt(value);
					// Zero and negative maximums are rejected. Non-numeric text stores 0, which
					// also fails this rule on the next check.
					if (result <= 0) {
						initState(Y_SCALE_MAXIMUM_ERROR_MSG);
					}
				} catch (NumberFormatException e1) {
					initState(Y_SCALE_MAXIMUM_ERROR_MSG);
				}

				getDataModel().setYScaleMax(result);
				return result;
			}

			@Override
			public void handleIncludedPageSelectionChanged(SelectionEvent e,
					int theIndex) {
				initState(null);
				checkPointsPerPanel(getDataModel().getPointsPerPanel());
				Button button = (Button) e.getSource();
				boolean selected = button.getSelection();
				// The selection is stored before the count is taken, so the count reflects this
				// click; e.g. unchecking the last selected page gives 0 and the error.
				getDataModel().setIncludedPageSelected(theIndex, selected);

				// Make sure user has selected at least one page to include.
				if (getIncludedPagesCount() <= 0) {
					initState(INCLUDE_PAGE_ERROR_MSG);
				}
			}
		};

	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferences(PrimaryCorePlugin.getDefault()
				.getPluginPreferences());
	}

	/** Sets the value to be used for the "preferences" instance variable. */
	private void setPreferences(Preferences thePreferences) {
		preferences = thePreferences;
	}

	/**
	 * Set fields to their default values.
	 */
	@Override
	protected void performDefaults() {

		// Use default values for all settings.
		super.performDefaults();
		// Every key read here with getDefault* must match the key written in updatePreferences, or
		// Restore Defaults would reset a different setting.
		settingsPage.getDataModel().setPanelsPerPage(
				PreferenceHelper
						.getDefaultInt("sample.print.panels.per.page")); //$NON-NLS-1$
		settingsPage.getDataModel().setPointsPerPanel(
				PreferenceHelper
						.getDefaultInt("sample.print.points.per.panel")); //$NON-NLS-1$

		settingsPage
				.getDataModel()
				.setUserDefinedYScaleMax(
						PreferenceHelper
								.getDefaultBoolean("sample.print.is.user.defined.y.scale.max")); //$NON-NLS-1$
		settingsPage.getDataModel().setYScaleMax(
				PreferenceHelper
						.getDefaultInt("sample.print.y.scale.max")); //$NON-NLS-1$

		settingsPage
				.getDataModel()
				.setShowQvBars(
						PreferenceHelper
								.getDefaultBoolean("sample.print.is.show.qv.bars")); //$NON-NLS-1$
		settingsPage
				.getDataModel()
				.setShowQvValues(
						PreferenceHelper
								.getDefaultBoolean("sample.print.is.show.qv.values")); //$NON-NLS-1$
		settingsPage
				.getDataModel()
				.setOrientationLandscape(
						PreferenceHelper
								.getDefaultBoolean("sample.print.is.orientation.landscape")); //$NON-NLS-1$

		// Restore inclusion settings.
		PrintSettingsPageSelection ePage = settingsPage.getDataModel()
				.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"); //$NON-NLS-1$
		ePage.setSelected(PreferenceHelper
				.getDefaultBoolean("sample.print.electropherogram")); //$NON-NLS-1$
		ePage.setTrimSelected(PreferenceHelper
				.getDefaultBoolean("sample.print.electropherogram.isTrim")); //$NON-NLS-1$

		PrintSettingsPageSelection aPage = settingsPage.getDataModel()
				.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.annotation"); //$NON-NLS-1$
		aPage.setSelected(PreferenceHelper
				.getDefaultBoolean("sample.print.annotation")); //$NON-NLS-1$

		PrintSettingsPageSelection sPage = settingsPage.getDataModel()
				.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.sequence"); //$NON-NLS-1$
		sPage.setSelected(PreferenceHelper
				.getDefaultBoolean("sample.print.sequence")); //$NON-NLS-1$

		// The model changes above are shown in the widgets only after this refresh.
		settingsPage.refresh();
	}

	/**
	 * Method declared on IPreferencePage. Save state.
	 */
	@Override
	public boolean performOk() {
		updatePreferences();
		return true;
	}

	/**
	 * Stores the settings chosen by the end user in the preferences.
	 */
	private void updatePreferences() {

		PrintSettingsModel data = settingsPage.getDataModel();
		PreferenceHelper.setInt("sample.print.panels.per.page", //$NON-NLS-1$
				data.getPanelsPerPage());
		PreferenceHelper.setInt("sample.print.points.per.panel", //$NON-NLS-1$
				data.getPointsPerPanel());

		PreferenceHelper.setBoolean(
				"sample.print.is.user.defined.y.scale.max", //$NON-NLS-1$
				data.isUserDefinedYScaleMax());
		PreferenceHelper.setInt("sample.print.y.scale.max", //$NON-NLS-1$
				data.getYScaleMax());

		PreferenceHelper.setBoolean("sample.print.is.show.qv.bars", //$NON-NLS-1$
				data.isShowQvBars());
		PreferenceHelper.setBoolean(
				"sample.print.is.show.qv.values", //$NON-NLS-1$
				data.isShowQvValues());

		PreferenceHelper.setBoolean(
				"sample.print.is.orientation.landscape", //$NON-NLS-1$
				data.isOrientationLandscape());

		// Persist inclusion settings.
		boolean isSelected = settingsPage
				.isPageSelected("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"); //$NON-NLS-1$
		PreferenceHelper.setBoolean("sample.print.electropherogram", //$NON-NLS-1$
				isSelected);
		isSelected = settingsPage
				.isPageTrimSelected("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"); //$NON-NLS-1$
		PreferenceHelper.setBoolean(
				"sample.print.electropherogram.isTrim", //$NON-NLS-1$
				isSelected);

		isSelected = settingsPage.isPageSelected("com.nortaro.s3.primary.actions.tracePrintDefault.annotation"); //$NON-NLS-1$
		PreferenceHelper.setBoolean("sample.print.annotation", //$NON-NLS-1$
				isSelected);

		isSelected = settingsPage.isPageSelected("com.nortaro.s3.primary.actions.tracePrintDefault.sequence"); //$NON-NLS-1$
		PreferenceHelper.setBoolean("sample.print.sequence", //$NON-NLS-1$
				isSelected);

	}

	private void checkPointsPerPanel(int thePoints) {
		if (thePoints < MIN_POINTS_PER_PANEL
				|| thePoints > MAX_POINTS_PER_PANEL) {
			initState(POINTS_PER_PANEL_ERROR_MSG);
		}
	}

	/**
	 * Set the state of the OK button as well as any messages.
	 * 
	 * @param theMessage
	 *            error message, null when the state is valid
	 */
	private void initState(String theMessage) {

		setErrorMessage(theMessage);
		if (theMessage == null) {
			setValid(true);
		} else {
			setValid(false);
		}

	}

}
