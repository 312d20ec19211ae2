/*
 * Fills a print-settings model from stored preferences instead of built-in defaults. The override
 * of doOptionalInit returns at once when useDefaults is true; otherwise it reads the panel, point,
 * y-scale, QV and orientation values through PreferenceHelper and then sets the include flags of
 * three included pages found by key, plus the trim flag of one of them. Both constructors just
 * forward to the base model.
 */
package com.nortaro.s3.primary.ui.model.preferences;

public class PrintSettingsPreferenceModel extends PrintSettingsModel {

    public PrintSettingsPreferenceModel() {
        super();
    }

    public PrintSettingsPreferenceModel(boolean useDefaults) {
        super(useDefaults);
    }

    @Override
    public void doOptionalInit(boolean useDefaults) {

        // if (!useDefaults) then initialize based on Preference data
        if (useDefaults) {
            return;
        }

        // These are the same setters that the print settings page's listeners call.
        setPanelsPerPage(PreferenceHelper.getInt("sample.print.panels.per.page")); //$NON-NLS-1$
        setPointsPerPanel(PreferenceHelper.getInt("sample.print.points.per.panel")); //$NON-NLS-1$
        setUserDefinedYScaleMax(PreferenceHelper.getBoolean("sample.print.is.user.defined.y.scale.max")); //$NON-NLS-1$
        setYScaleMax(PreferenceHelper.getInt("sample.print.y.scale.max")); //$NON-NLS-1$
        setShowQvBars(PreferenceHelper.getBoolean("sample.print.is.show.qv.bars")); //$NON-NLS-1$
        setShowQvValues(PreferenceHelper.getBoolean("sample.print.is.show.qv.values")); //$NON-NLS-1$
        setOrientationLandscape(PreferenceHelper.getBoolean("sample.print.is.orientation.landscape")); //$NON-NLS-1$

        // Each lookup result is used without a check, so the base model must already hold entries
        // for all three keys. Only this page gets a trim flag from preferences; the annotation and
        // sequence pages get only their include flag.
        PrintSettingsPageSelection ePage = super.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.analyzedEPG"); //$NON-NLS-1$
        // get values from Preference store
        ePage.setSelected(PreferenceHelper.getBoolean("sample.print.electropherogram")); //$NON-NLS-1$
        ePage.setTrimSelected(PreferenceHelper.getBoolean("sample.print.electropherogram.isTrim")); //$NON-NLS-1$

        PrintSettingsPageSelection aPage = super.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.annotation"); //$NON-NLS-1$
        // get values from Preference store
        aPage.setSelected(PreferenceHelper.getBoolean("sample.print.annotation")); //$NON-NLS-1$

        PrintSettingsPageSelection sPage = super.getIncludedPage("com.nortaro.s3.primary.actions.tracePrintDefault.sequence"); //$NON-NLS-1$
        // get values from Preference store
        sPage.setSelected(PreferenceHelper.getBoolean("sample.print.sequence")); //$NON-NLS-1$
    }
}
