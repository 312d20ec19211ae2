package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.s3.primary.model.PrimaryCorePlugin;
import com.nortaro.s3.primary.model.QualityMetricsPreferences;
import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.s3.ui.components.MultiColorRangeControl;
import com.nortaro.s3.ui.components.S3FontRegistry;
import com.nortaro.s3.ui.components.S3PreferencePage;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This is the preference page for all of the quality metrics. 
 */
public class QualityMetricsPreferencesPage extends S3PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Both window bounds are inclusive, so 5 and 999 are accepted; validateFields rejects 4 and
	 * 1000.
	 */
	private static final int CRL_WINDOW_MIN = 5;
	private static final int CRL_WINDOW_MAX = 999;
	
	/**
	 * Inclusive bounds for the low quality threshold. The two-character text limit lets 61 to 99
	 * be typed, and validateFields then rejects them.
	 */
	private static final int CRL_QV_MIN = 1;
	private static final int CRL_QV_MAX = 60;

	private Composite panel;
	
	private Text slidingQvWindowField;
	private Text lowQualityThresholdField;
	
	private boolean useMedian = false;
	private boolean useAverage = true;
	
	private int slidingQvWindow = 20;
	private int lowQualityThreshold = 20;

	private MultiColorRangeControl lorRangeControl;
	private MultiColorRangeControl traceScoreRangeControl;
	
	/**
	 * Constructor. Page initialized with actual values.
	 * 
	 */
	public QualityMetricsPreferencesPage() {
		// Only the window and the threshold are read here; useMedian and useAverage keep their
		// field initializers unless defaults are restored.
		initializeFromPreferences(false);
	}
	
	/**
	 * Initialize working values from preference store. 
	 * 
	 * Values come from the current preferences, or from the
	 * default preferences when useDefault is set.
	 * 
	 * @param useDefault use defaults
	 */
	private void initializeFromPreferences(boolean useDefault) {
		
		Preferences preferences = PrimaryCorePlugin.getDefault().getPluginPreferences();
		if (! useDefault) {
			slidingQvWindow = QualityMetricsPreferences.getCrlWindow();
			lowQualityThreshold = QualityMetricsPreferences.getCrlQVThreshold();
		} else {
			useMedian = preferences.getDefaultBoolean("useMedian");
			useAverage = preferences.getDefaultBoolean("useAverage");
			slidingQvWindow = QualityMetricsPreferences.getDefaultCrlWindow();
			lowQualityThreshold = QualityMetricsPreferences.getDefaultCrlQVThreshold();
		}
	}
	
	
	/**
	 * Builds the trace score section and the contig read length section.
	 */
	public Control createContents(Composite theParent) {
		
		//initialize the basic SWT Components.
		panel = new Composite(theParent, SWT.NONE);
		GridData panelGridData = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(panelGridData);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		panel.setLayout(layout);
		
		createTraceScoreSection(panel);
		new Label(panel, SWT.WRAP);
		
		createContigReadLengthSection(panel);

		refreshButtons();
		// Setting the field text fires the modify listeners attached during section creation, so
		// the working values are parsed again before the explicit validation below.
		refreshFields();
		
		validateFields();
		
		doPostCreateContents();

		return panel;
	}
	
	/**
	 * Create the trace score controls. 
	 * 
	 * @param theParent
	 */
	private void createTraceScoreSection(Composite theParent) {
		// Trace score section: a single-column group holding the help text and the trace score
		// color range control.
		Group group = new Group(theParent, SWT.SHADOW_NONE);
		group.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.16")); //$NON-NLS-1$
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setFont(S3FontRegistry.getFont("pref.header.font"));

		Label helpText = new Label(group, SWT.WRAP);
		helpText.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.1")); //$NON-NLS-1$
		helpText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createTraceScoreRangeControl(group);

		
	}
	
	/**
	 * Contig read length section: the picture and help text, then a three-column row for the
	 * window and threshold fields, then the LOR range control.
	 */
	private void createContigReadLengthSection(Composite theParent) {

		Group group = new Group(theParent, SWT.SHADOW_NONE);
		group.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.15")); //$NON-NLS-1$
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setFont(S3FontRegistry.getFont("pref.header.font"));
		
		createCrlPictureSection(group);

		
		new Label(group, SWT.WRAP);

		//Help text for LOR
		Composite lorPanel = new Composite(group, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		lorPanel.setLayout(layout);
		GridData lorGridData = new GridData(GridData.FILL_HORIZONTAL);
		lorPanel.setLayoutData(lorGridData);
		
		Label lorHelpText2 = new Label(lorPanel, SWT.WRAP);
		lorHelpText2.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.6")); //$NON-NLS-1$
		lorGridData = new GridData(GridData.FILL_HORIZONTAL);
		lorGridData.horizontalSpan= 3;
		lorHelpText2.setLayoutData(lorGridData);
		
		Label part1 = new Label(lorPanel, SWT.NONE);
		String beginText = UiModelMessages.getString("QualityMetricsPreferencesPage.7"); //$NON-NLS-1$
		
		part1.setText(beginText); 
		
		slidingQvWindowField = new Text(lorPanel, SWT.BORDER | SWT.RIGHT);
		slidingQvWindowField.setTextLimit(3);
		// The blanks are set before the modify listener is attached, so this sizing text is never
		// parsed. Three blanks give a width for three digits, matching the text limit.
		slidingQvWindowField.setText("   "); //just to give it the right size //$NON-NLS-1$
		Point desiredSize = slidingQvWindowField.computeSize(-1, -1);
		GridData pctData = new GridData();
		// Spanning two of the three columns keeps this field on the first label's row. The
		// threshold field below spans one column and leaves the third column empty.
		pctData.horizontalSpan = 2;
		pctData.widthHint = desiredSize.x; //used to give it's initial actual size
		slidingQvWindowField.setLayoutData(pctData);
		
		slidingQvWindowField.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				
					handlePctModify(e);
				
			}
		});
		Label part2 = new Label(lorPanel, SWT.NONE);
		part2.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.8")); //$NON-NLS-1$
		lowQualityThresholdField = new Text(lorPanel, SWT.BORDER | SWT.RIGHT);
		lowQualityThresholdField.setTextLimit(2);
		lowQualityThresholdField.setText("  ");  //just to give it the right size //$NON-NLS-1$
		pctData = new GridData();
      	Point p = lowQualityThresholdField.computeSize(-1, -1);
    	pctData.widthHint = p.x; //used to give it's initial actual size
		lowQualityThresholdField.setLayoutData(pctData);
		
		lowQualityThresholdField.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e) {
				
					handleLowQualityModify(e);
				
			}
		});

		//Create the LOR range control
		createLorRangeControl(group);
		
	}

	/**
	 * Refreshes button states. This page has no buttons to update.
	 */
	private void refreshButtons() {
		
		
	}

	/**
	 * Displays the window and quality values in their text fields.
	 */
	private void refreshFields() {
		slidingQvWindowField.setText(Integer.toString(slidingQvWindow));
		lowQualityThresholdField.setText(Integer.toString(lowQualityThreshold));
	}
	

	/**
	 * Make sure the settings are valid and enable or disable the Ok button
	 * based on this. Display error message if not valid.
	 * 
	
	 */
	private void validateFields() {

		if ((slidingQvWindow >= CRL_WINDOW_MIN)
				&& (slidingQvWindow <= CRL_WINDOW_MAX)) {
			//Nothing to do yet.
		} else {
			setValid(false);
			setErrorMessage(UiModelMessages.getString("QualityMetricsPreferencesPage.13")); //$NON-NLS-1$
			return;
		}

		if ((lowQualityThreshold >= CRL_QV_MIN)
				&& (lowQualityThreshold <= CRL_QV_MAX)) {
			//Nothing to do yet.
		} else {
			setValid(false);
			setErrorMessage(UiModelMessages.getString("QualityMetricsPreferencesPage.12")); //$NON-NLS-1$
			return;
		}
		
		setValid(true);
		setErrorMessage(null);

	}

	/**
	 * Handle change in sliding window line length field. Convert text to
	 * integer, then a series of validation steps.
	 * 
	
	 */
	private void handlePctModify(ModifyEvent e) {
		try {
			slidingQvWindow = Integer.parseInt(slidingQvWindowField.getText());
		} catch (NumberFormatException ex) {
			// -1 is below both minimums, so any later validateFields call keeps the page invalid
			// until a number is typed; e.g. clearing the field gives an empty string and stores
			// -1.
			slidingQvWindow = -1;
			setValid(false);
			setErrorMessage(UiModelMessages.getString("QualityMetricsPreferencesPage.13")); //$NON-NLS-1$
			return;
		}
		validateFields();
	}

	/**
	 * Handle change in low quality threshold value field. Convert text to
	 * integer, then a series of validation steps.
	 * 
	
	 */
	private void handleLowQualityModify(ModifyEvent e) {
		try {
			lowQualityThreshold = Integer.parseInt(lowQualityThresholdField.getText());
		} catch (NumberFormatException ex) {
			// Same rule as the window field: -1 keeps the page invalid until a parsable value is
			// entered.
			lowQualityThreshold = -1;
			setValid(false);
			setErrorMessage(UiModelMessages.getString("QualityMetricsPreferencesPage.12")); //$NON-NLS-1$
			return;
		}
		validateFields();
	}

	
	/**
	 * 
	 * 	Apply these values. Here, values are stuffed into the preference store.
	 * 
	 */
	@Override
    protected void performApply() {
		super.performApply();
		transferToPreferences();
		
	}
	
	/**
	 * Restores the default values of the controls. Called after user has hit
	 * the Restore Defaults button
	 * 
	 */
	@Override
	protected void performDefaults() {
		super.performDefaults();
		initializeFromPreferences(true);
		// Both color models are reloaded before the sashes are reset, so each reset works from the
		// reloaded model.
		QualityColorPreferences.getLorModel().loadDefaults(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		QualityColorPreferences.getTraceScoreModel().loadDefaults(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		lorRangeControl.resetSash();
		traceScoreRangeControl.resetSash();
		refreshButtons();
		// No explicit validateFields is needed here, because setting the text triggers the modify
		// handlers, which validate.
		refreshFields();
	}
	
	   /**
     * Saves the preferences.
     * 
     * @return <code>true</code> to close the dialog.
     */
    @Override
    public boolean performOk() {
        // Saves without calling the superclass performOk and always returns true, so the dialog
        // closes after saving.
        transferToPreferences();
        return true;
    }

	/**
	 * Transfer working values to the Preferences object and save all UI changes 
	 * to the preference store.
	 * 
	 */
	protected void transferToPreferences() {
		
		//Be sure to grab the current changes before stuffing into the prefs.
		slidingQvWindow = Integer.parseInt(slidingQvWindowField.getText());
		lowQualityThreshold = Integer.parseInt(lowQualityThresholdField.getText());
		
		Preferences preferences = PrimaryCorePlugin.getDefault().getPluginPreferences();
		
		preferences.setValue("useMedian", useMedian);
		preferences.setValue("useAverage", useAverage);
		QualityMetricsPreferences.saveCrlPreferences(slidingQvWindow, lowQualityThreshold);
		
		QualityColorPreferences.getLorModel().save(PrimaryActionsPlugin.getDefault().getPluginPreferences(), false);
		QualityColorPreferences.getTraceScoreModel().save(PrimaryActionsPlugin.getDefault().getPluginPreferences(), false);

	}
	
	
	
	public void init(IWorkbench workbench) {
		//nothing for this page
	}
	
	private void createCrlPictureSection(Group theGroup) {

		Label imageLabel = new Label(theGroup, SWT.CENTER);
		// Spacer rows here and after this section are empty wrapping labels that only add vertical
		// space.
		imageLabel.setImage(PreferenceResourceRegistry.getImage("qualityMetrics.crl"));
		
		new Label(theGroup, SWT.WRAP);
		
		Label lorHelpText = new Label(theGroup, SWT.WRAP);
		lorHelpText.setText(UiModelMessages.getString("QualityMetricsPreferencesPage.5")); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// A wrapping label reports the width of its whole text on one line. Tying the hint to the
		// image width makes the help text wrap at the picture's width instead of widening the
		// page.
		Rectangle imageRect = imageLabel.getImage().getBounds();
		gridData.widthHint = imageRect.width; //used to give it's initial actual size
		lorHelpText.setLayoutData(gridData);
		
		
	}
	
	private void createLorRangeControl(Group theGroup) {
		lorRangeControl = new MultiColorRangeControl(theGroup, QualityColorPreferences.getLorModel()) {
			
			@Override
			protected String getSashInputTitle() {
				return UiModelMessages.getString("QualityMetricsPreferencesPage.22"); //$NON-NLS-1$
			}
		};
		lorRangeControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		
	}
	
	private void createTraceScoreRangeControl(Composite parent) {
		
		traceScoreRangeControl = new MultiColorRangeControl(parent, QualityColorPreferences.getTraceScoreModel()) {
			
			@Override
			protected String getSashInputTitle() {
				return UiModelMessages.getString("QualityMetricsPreferencesPage.23"); //$NON-NLS-1$
			}
		};
		traceScoreRangeControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		
	}
}
