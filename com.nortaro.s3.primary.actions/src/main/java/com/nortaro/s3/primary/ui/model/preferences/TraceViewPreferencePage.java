/*
 * Builds a workbench preference page for trace view colors: a grid of foreground and background
 * color buttons for bases A, C, G, T, N and mixed bases, two quality-bar range editors (pure and
 * mixed), and a preview canvas that draws sample quality bars under base letters. The starting
 * button colors come from TraceViewPreferenceHelper through static Color fields, which are filled
 * just before the buttons are built. A button's own property event and a range change in either
 * quality model both lead to updateBasePreviewPanel, which repaints the preview from the live
 * button values and models. OK and Apply write the buttons and both models back; Restore Defaults
 * reloads them without saving.
 */
package com.nortaro.s3.primary.ui.model.preferences;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.s3.primary.ui.model.PrimaryActionsPlugin;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.s3.ui.components.MultiColorRangeControl;
import com.nortaro.s3.ui.components.S3PreferencePage;
import com.nortaro.s3.ui.model.IMultiColorRangeListener;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The page keeps two kinds of state: per-base colors held in the selector buttons, and quality-bar
 * colors held in models reached through QualityColorPreferences' static getters.
 */
public class TraceViewPreferencePage extends S3PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The static base colors are set by initNtBaseColors each time the base color group is built.
	 * They are read only to seed the selector buttons, and being static they are shared by every
	 * instance of this page.
	 */
	static Color ntABackground;
	static Color ntAForeground;

	static Color ntCBackground;
	static Color ntCForeground;

	static Color ntGBackground;
	static Color ntGForeground;

	static Color ntTBackground;
	static Color ntTForeground;
	
	static Color ntNBackground;
	static Color ntNForeground;
	
	static Color ntMixBackground;
	static Color ntMixForeground;
	private static final String QV_BAR_TOOLTIP = UiModelMessages.getString("TraceViewPreferencePage.0"); //$NON-NLS-1$

	/**
	 * Sample calls shown in the preview, paired by index with VALUES. Both arrays hold 70 entries.
	 * Any letter other than A, C, G, T and N falls through to the mixed-base foreground and
	 * background colors.
	 */
	private static final String[] BASES = { "N", "A", "W", "T", "A", "C", "G", "A", "A", "K", "A", "A", "A", "G", "T", "C", "T", "G", "A", "A", "A", "C", "T",
			"G", "T", "T", "G", "A", "G", "A", "G", "Y", "A", "C", "A", "C", "A", "C", "T", "C", "T", "T", "G", "A", "G", "A", "G", "T", "A", "C", "T", "G",
			"T", "G", "G", "T", "C", "A", "T", "T", "A", "C", "G", "A", "A", "G", "A", "A", "A", "G" };

	/**
	 * Bar heights in pixels for the preview, one per entry of BASES. Bars grow upward from
	 * barBottom 52, so the largest entry, 49, puts a bar's top at y=3.
	 */
	private static final int[] VALUES = { 0, 5, 10, 7, 18, 41, 3, 27, 33, 18, 12, 44, 21, 17, 9, 35, 8, 23, 38, 24, 11, 47, 34, 4, 15, 36, 25, 14, 43, 22, 1, 39, 16, 26, 29, 45, 6,
			13, 19, 31, 2, 32, 40, 46, 28, 49, 37, 10, 48, 42, 12, 34, 8, 26, 19, 38, 43, 29, 4, 17, 27, 32, 11, 40, 21, 37, 13, 5, 9, 29 };

	private Preferences preferences;
	/**
	 * Kept from createContents so that TraceColorSelector.getColor can reach a Display when it
	 * builds a new Color.
	 */
	private Composite parent;

	private TraceColorSelector ntAColorFore;
	private TraceColorSelector ntAColorBack;

	private TraceColorSelector ntCColorFore;
	private TraceColorSelector ntCColorBack;

	private TraceColorSelector ntGColorFore;
	private TraceColorSelector ntGColorBack;

	private TraceColorSelector ntTColorFore;
	private TraceColorSelector ntTColorBack;
	
	private TraceColorSelector ntNColorFore;
	private TraceColorSelector ntNColorBack;
	
	private TraceColorSelector ntMixedColorFore;
	private TraceColorSelector ntMixedColorBack;

	private MultiColorRangeControl pureQvControl;
	private MultiColorRangeControl mixedQvControl;

	/**
	 * Shared by both quality-bar models, so a range change in either one repaints the preview. It
	 * is added in the two QV group builders and removed in dispose.
	 */
	private IMultiColorRangeListener multiColorModelListener = new IMultiColorRangeListener() {

		public void rangeChanged(int nRange) {
			updateBasePreviewPanel();
		}

	};

	/**
	 * Created by createPreviewPanelGroup, which runs after both QV groups register
	 * multiColorModelListener; updateBasePreviewPanel relies on it being set.
	 */
	private BasePreviewPanel basePreviewPanel;

	public TraceViewPreferencePage() {
		super();
	}

	public TraceViewPreferencePage(String title) {
		super(title);
	}

	public TraceViewPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	@Override
	protected Control createContents(Composite theParent) {
		parent = theParent;
		// Two equal columns: the base color group fills the left column over two rows, the pure
		// and mixed QV groups stack in the right column, and the preview spans both columns
		// underneath.
		parent.setLayout(new GridLayout(2, true));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The order matters, because GridLayout places children in creation order, and the preview
		// panel must exist before any redraw is requested.
		createNtColorGroup(parent);
		createPureQVColorGroup(parent);
		createMixedQVColorGroup(parent);
		createPreviewPanelGroup(parent);

		doPostCreateContents();

		return null;
	}

	public void init(IWorkbench workbench) {
		// Stores the helper's Preferences object; colors are later read and written through
		// TraceViewPreferenceHelper's static methods rather than through this field.
		setPreferences(TraceViewPreferenceHelper.getPref());
	}

	private void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Creates the Nucleotide Base color selection group
	 * 
	 * @param parent
	 */
	private void createNtColorGroup(Composite parent) {
		Group ntBaseColorGroup = new Group(parent, SWT.SHADOW_NONE);
		ntBaseColorGroup.setText(UiModelMessages.getString("TraceViewPreferencePage.181")); //$NON-NLS-1$
		// Three columns, holding the base label, the foreground button and the background button;
		// the header labels below name them in that order.
		ntBaseColorGroup.setLayout(new GridLayout(3, true));
		GridData data = new GridData(GridData.FILL_BOTH);
		// Spanning two rows lets this group sit beside both the pure and mixed QV groups in the
		// right-hand column.
		data.verticalSpan = 2;
		ntBaseColorGroup.setLayoutData(data);

		// This must run before any selector is seeded, since the setColorValue calls below read
		// the static Color fields it fills.
		initNtBaseColors(parent);

		// create column label group
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		Label col1 = new Label(ntBaseColorGroup, SWT.CENTER);
		col1.setText(UiModelMessages.getString("TraceViewPreferencePage.156")); //$NON-NLS-1$
		col1.setLayoutData(data);

		Label col2 = new Label(ntBaseColorGroup, SWT.CENTER);
		col2.setText(UiModelMessages.getString("TraceViewPreferencePage.157")); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		col2.setLayoutData(data);

		Label col3 = new Label(ntBaseColorGroup, SWT.CENTER);
		col3.setText(UiModelMessages.getString("TraceViewPreferencePage.158")); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		col3.setLayoutData(data);

		// ///////////////////
		// add the ntA color row
		// ///////////////////
		Label ntAColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntAColorLab.setText("A"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntAColorLab.setLayoutData(data);

		// foreground ntA color
		ntAColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntAColorFore.setColorValue(ntAForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntAColorFore.getButton().setLayoutData(data);
		// Each selector registers itself as its own listener, so choosing a color calls its
		// propertyChange, which redraws the preview.
		ntAColorFore.addListener(ntAColorFore);

		// background ntA color
		ntAColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntAColorBack.setColorValue(ntABackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntAColorBack.getButton().setLayoutData(data);
		ntAColorBack.addListener(ntAColorBack);

		// ///////////////////
		// add the ntC color row
		// ///////////////////
		Label ntCColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntCColorLab.setText("C"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntCColorLab.setLayoutData(data);

		// foreground ntC color
		ntCColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntCColorFore.setColorValue(ntCForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntCColorFore.getButton().setLayoutData(data);
		ntCColorFore.addListener(ntCColorFore);

		// background ntC color
		ntCColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntCColorBack.setColorValue(ntCBackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntCColorBack.getButton().setLayoutData(data);
		ntCColorBack.addListener(ntCColorBack);

		// ///////////////////
		// add the ntG color row
		// ///////////////////
		Label ntGColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntGColorLab.setText("G"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntGColorLab.setLayoutData(data);

		// foreground ntG color
		ntGColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntGColorFore.setColorValue(ntGForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntGColorFore.getButton().setLayoutData(data);
		ntGColorFore.addListener(ntGColorFore);

		//background ntG color
		ntGColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntGColorBack.setColorValue(ntGBackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntGColorBack.getButton().setLayoutData(data);
		ntGColorBack.addListener(ntGColorBack);

		// ///////////////////
		// add the ntT color row
		// ///////////////////
		Label ntTColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntTColorLab.setText("T"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntTColorLab.setLayoutData(data);

		// foreground ntT color
		ntTColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntTColorFore.setColorValue(ntTForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntTColorFore.getButton().setLayoutData(data);
		ntTColorFore.addListener(ntTColorFore);

		//background ntT color
		ntTColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntTColorBack.setColorValue(ntTBackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntTColorBack.getButton().setLayoutData(data);
		ntTColorBack.addListener(ntTColorBack);
		
		// add an empty label
		Label emptyLab1 = new Label(ntBaseColorGroup, SWT.CENTER);
		emptyLab1.setText(""); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		// Spanning all three columns makes this label a blank row, which sets the N row apart from
		// A to T. The second blank label below does the same for the mixed row.
		data.horizontalSpan = 3;
		emptyLab1.setLayoutData(data);

		// ///////////////////
		// add the ntN color row
		// ///////////////////
		Label ntNColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntNColorLab.setText("N"); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntNColorLab.setLayoutData(data);

		// foreground ntN color
		ntNColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntNColorFore.setColorValue(ntNForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntNColorFore.getButton().setLayoutData(data);
		ntNColorFore.addListener(ntNColorFore);

		//background ntN color
		ntNColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntNColorBack.setColorValue(ntNBackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntNColorBack.getButton().setLayoutData(data);
		ntNColorBack.addListener(ntNColorBack);

		// add an empty label
		Label emptyLab2 = new Label(ntBaseColorGroup, SWT.CENTER);
		emptyLab2.setText(""); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		data.horizontalSpan = 3;
		emptyLab2.setLayoutData(data);

		// ///////////////////
		// add the Mixed Base color row
		// ///////////////////
		Label ntMixedColorLab = new Label(ntBaseColorGroup, SWT.CENTER);
		ntMixedColorLab.setText(UiModelMessages.getString("TraceViewPreferencePage.82")); //$NON-NLS-1$
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntMixedColorLab.setLayoutData(data);

		// foreground MIX color
		ntMixedColorFore = new TraceColorSelector(ntBaseColorGroup);
		ntMixedColorFore.setColorValue(ntMixForeground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntMixedColorFore.getButton().setLayoutData(data);
		ntMixedColorFore.addListener(ntMixedColorFore);

		//background Mixed color
		ntMixedColorBack = new TraceColorSelector(ntBaseColorGroup);
		ntMixedColorBack.setColorValue(ntMixBackground.getRGB());
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		ntMixedColorBack.getButton().setLayoutData(data);
		ntMixedColorBack.addListener(ntMixedColorBack);
	}

	/**
	 * Creates the Pure base QVBar color selection group
	 * 
	 * @param parent
	 */
	private void createPureQVColorGroup(Composite parent) {
		Group pureQVColorGroup = new Group(parent, SWT.SHADOW_NONE);
		pureQVColorGroup.setText(UiModelMessages.getString("TraceViewPreferencePage.83")); //$NON-NLS-1$
		pureQVColorGroup.setLayout(new GridLayout(1, false));
		GridData data = new GridData(GridData.FILL_BOTH);
		pureQVColorGroup.setLayoutData(data);

		// The anonymous subclass only supplies the title text for the control's sash input; the
		// range data lives in the shared pure-base model.
		pureQvControl = new MultiColorRangeControl(pureQVColorGroup, QualityColorPreferences.getPureQvBarModel()) {

			@Override
			protected String getSashInputTitle() {
				return UiModelMessages.getString("TraceViewPreferencePage.166"); //$NON-NLS-1$
			}

		};
		pureQvControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Model changes, including ones made through pureQvControl, reach the preview through this
		// listener.
		QualityColorPreferences.getPureQvBarModel().addChangeListener(multiColorModelListener);
	}

	/**
	 * Creates the Mixed base QVBar color selection group
	 * 
	 * @param parent
	 */
	private void createMixedQVColorGroup(Composite parent) {
		Group mixedQVColorGroup = new Group(parent, SWT.SHADOW_NONE);
		mixedQVColorGroup.setText(UiModelMessages.getString("TraceViewPreferencePage.84")); //$NON-NLS-1$
		mixedQVColorGroup.setLayout(new GridLayout(1, false));
		GridData data = new GridData(GridData.FILL_BOTH);
		mixedQVColorGroup.setLayoutData(data);

		mixedQvControl = new MultiColorRangeControl(mixedQVColorGroup, QualityColorPreferences.getMixedQvBarModel()) {

			@Override
			protected String getSashInputTitle() {
				return UiModelMessages.getString("TraceViewPreferencePage.167"); //$NON-NLS-1$
			}

		};
		mixedQvControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		QualityColorPreferences.getMixedQvBarModel().addChangeListener(multiColorModelListener);
	}

	/**
	 * Creates the QVBar preview panel area
	 * 
	 * @param parent
	 */
	private void createPreviewPanelGroup(Composite parent) {
		Group previewPanelGroup = new Group(parent, SWT.SHADOW_NONE);
		previewPanelGroup.setText(UiModelMessages.getString("TraceViewPreferencePage.1")); //$NON-NLS-1$
		previewPanelGroup.setLayout(new GridLayout(1, true));
		GridData data = new GridData(GridData.FILL_BOTH);
		// Spanning both columns puts the preview across the full page width below the other
		// groups.
		data.horizontalSpan = 2;
		previewPanelGroup.setLayoutData(data);

		basePreviewPanel = new BasePreviewPanel(previewPanelGroup);
		basePreviewPanel.setSize(400, 85); // set a preferred size..
		data = new GridData(GridData.FILL_BOTH);
		// setSize only gives an initial size. Under GridLayout the heightHint of 85 keeps the
		// canvas tall enough for the bars (up to y=52) and the two text rows below them.
		data.heightHint = 85;
		basePreviewPanel.setLayoutData(data);
	}

	private void updateBasePreviewPanel() {
		// Repaints from current state: the selectors' RGB values and both quality models. Nothing
		// is cached in the panel.
		basePreviewPanel.redraw();
	}

	/**
	 * Each value is read from its button, so colors the user picked but never applied are saved
	 * here too.
	 */
	private void saveNtBaseForegroundColors() {
		TraceViewPreferenceHelper.setNtAForeground(ntAColorFore.getColorValue());
		TraceViewPreferenceHelper.setNtCForeground(ntCColorFore.getColorValue());
		TraceViewPreferenceHelper.setNtGForeground(ntGColorFore.getColorValue());
		TraceViewPreferenceHelper.setNtTForeground(ntTColorFore.getColorValue());
		TraceViewPreferenceHelper.setNtNForeground(ntNColorFore.getColorValue());
		TraceViewPreferenceHelper.setNtMixedForeground(ntMixedColorFore.getColorValue());
	}

	private void saveNtBaseBackgroundColors()  {
		TraceViewPreferenceHelper.setNtABackground(ntAColorBack.getColorValue());
		TraceViewPreferenceHelper.setNtCBackground(ntCColorBack.getColorValue());
		TraceViewPreferenceHelper.setNtGBackground(ntGColorBack.getColorValue());
		TraceViewPreferenceHelper.setNtTBackground(ntTColorBack.getColorValue());
		TraceViewPreferenceHelper.setNtNBackground(ntNColorBack.getColorValue());
		TraceViewPreferenceHelper.setNtMixedBackground(ntMixedColorBack.getColorValue());
	}

	private void saveQvColors() {
		// Both models write into the plugin's preference store, not into the Preferences object
		// held by this page.
		QualityColorPreferences.getPureQvBarModel().save(PrimaryActionsPlugin.getDefault().getPluginPreferences(), false);
		QualityColorPreferences.getMixedQvBarModel().save(PrimaryActionsPlugin.getDefault().getPluginPreferences(), false);
	}

	private void saveDefaults() {
		saveNtBaseForegroundColors();
		saveNtBaseBackgroundColors();
		saveQvColors();
	}

	@Override
	public boolean performOk() {
		// Always returns true, so the dialog accepts OK without any validation.
		saveDefaults();
		return true;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The models come from static getters and are not owned by this page, so the listener is
		// unhooked here; otherwise a later range change would try to redraw a disposed canvas.
		removeListeners();
	}

	private void removeListeners() {
		QualityColorPreferences.getPureQvBarModel().removeChangeListener(multiColorModelListener);
		QualityColorPreferences.getMixedQvBarModel().removeChangeListener(multiColorModelListener);
	}

	@Override
	protected void performApply() {
		// Apply saves exactly what OK saves.
		performOk();
	}

	@Override
	protected void performDefaults() {
		// JFace ColorSelector.setColorValue does not notify listeners, so after the buttons and
		// models are reset the preview is redrawn explicitly at the end.
		super.performDefaults();
		restoreNtBaseBackgroundColorDefaults();
		restoreNtBaseForegroundColorDefaults();
		restoreQvDefaults();
		updateBasePreviewPanel();
	}

	private void restoreNtBaseBackgroundColorDefaults() {
		// Defaults are looked up by these preference keys and only shown in the buttons. They are
		// not stored until OK or Apply.
		ntAColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.a.background")); //$NON-NLS-1$
		ntCColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.c.background")); //$NON-NLS-1$
		ntGColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.g.background")); //$NON-NLS-1$
		ntTColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.t.background")); //$NON-NLS-1$
		ntNColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.n.background")); //$NON-NLS-1$
		ntMixedColorBack.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.mixed.background")); //$NON-NLS-1$
	}
	
	private void restoreNtBaseForegroundColorDefaults() {
		ntAColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.a.foreground")); //$NON-NLS-1$
		ntCColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.c.foreground")); //$NON-NLS-1$
		ntGColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.g.foreground")); //$NON-NLS-1$
		ntTColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.t.foreground")); //$NON-NLS-1$
		ntNColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.n.foreground")); //$NON-NLS-1$
		ntMixedColorFore.setColorValue(TraceViewPreferenceHelper.getDefaultRGB("nt.mixed.foreground")); //$NON-NLS-1$
	}

	private void restoreQvDefaults() {
		QualityColorPreferences.getPureQvBarModel().loadDefaults(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		QualityColorPreferences.getMixedQvBarModel().loadDefaults(PrimaryActionsPlugin.getDefault().getPluginPreferences());
		// The sashes are reset after loadDefaults so that their positions follow the reloaded
		// ranges.
		mixedQvControl.resetSash();
		pureQvControl.resetSash();
	}

	/**
	 * Initialize all the color values used by this page to the values from the
	 * preferences.
	 * 
	 * @param parent
	 */
	private void initNtBaseColors(Composite parent) {
		// background colors
		ntABackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtABackground());
		// foreground colors
		ntAForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtAForeground());

		// background colors
		ntCBackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtCBackground());
		// foreground colors
		ntCForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtCForeground());

		// background colors
		ntGBackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtGBackground());
		// foreground colors
		ntGForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtGForeground());

		// background colors
		ntTBackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtTBackground());
		// foreground colors
		ntTForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtTForeground());

		// background colors
		ntNBackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtNBackground());
		// foreground colors
		ntNForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtNForeground());
		
		// background colors
		ntMixBackground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtMixedBackground());
		// foreground colors
		ntMixForeground = new Color(parent.getDisplay(), TraceViewPreferenceHelper.getNtMixedForeground());
	}

	/*
	 * ========================================================================
	 * SUPPORT CLASSES
	 * ========================================================================
	 */

	private class TraceColorSelector extends ColorSelector implements IPropertyChangeListener {
		/**
		 * Cached Color for the current RGB, rebuilt by getColor when the button's value no longer
		 * matches it.
		 */
		private Color color;

		public TraceColorSelector(Composite parent) {
			super(parent);
		}

		public Color getColor() {
			RGB currentRGB = getColorValue();
			// The cache is compared by RGB. For example, after the user changes a button from red
			// to blue, the next paint finds a mismatch and creates a blue Color; later paints
			// reuse it.
			if (color == null || !currentRGB.equals(color.getRGB())) {
				// The outer page's parent supplies the Display, so this method depends on
				// createContents having run.
				color = new Color(parent.getDisplay(), currentRGB);
			}
			return color;
		}

		public void setColor(final Color color) {
			this.color = color;
			// Storing the Color first means getColor returns this same object while the RGB is
			// unchanged.
			setColorValue(color.getRGB());
		}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			System.out.println("\nTraceColorSelector.propertyChange()"); //$NON-NLS-1$
			// Repaints the preview so that it shows the newly picked color.
			updateBasePreviewPanel();
		}
		
	}

	private class BasePreviewPanel extends DoubleBufferedCanvas {

		/**
		 * FONT_SIZE is used as a pixel offset: base letters sit 8 pixels below the bar bottom, and
		 * index numbers sit 2*8+2 pixels below it.
		 */
		static final int FONT_SIZE = 8;
		static final int FONT_SPACING = 1;
		/**
		 * An index number is printed under every tenth bar.
		 */
		static final int LABEL_SPACING = 10;

		/**
		 * A letter found in this string uses the pure-base quality model; every other letter,
		 * including N, uses the mixed model.
		 */
		static final String PURE_BASE = "ATCG"; //$NON-NLS-1$

		
		/**
		 * Held for its Display, to get the system black used for the index numbers.
		 */
		private Composite parent;
		
		public BasePreviewPanel(Composite parent) {
			super(parent);
			// The white system color set here also serves as the background restored before
			// drawing index numbers.
			this.setBorderColor(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			this.setBorder(true, true, true, true);
			this.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			this.parent = parent;
		}

		@Override
		protected void paint(GC gc) {
			Rectangle r = getBounds();
			// Clears the whole canvas before drawing, using the GC's current background.
			gc.fillRectangle(0, 0, r.width, r.height);
			
			int height = r.height;
			int width = r.width;
			int barWidth = 8;
			int barHeight = 0;
			int barBottom = 52;
			int barSpace = 6;
			int baseNum = 0;
			int x = 0;
			int y = 40;
			
			// Bars start at x=6 and step by 14 pixels (8 wide plus 6 gap), stopping at the canvas
			// edge or after the last sample. For example, a 400-pixel width allows x=6,20,…,384,
			// which is 28 bars.
			for (x = barSpace; x < (width - barWidth) && baseNum < VALUES.length; x += (barWidth + barSpace)) {
				barHeight = VALUES[baseNum];
				// Bar color comes from the quality model for the bar's value. The bar is filled
				// upward from barBottom, so a value of 0 draws nothing.
				gc.setBackground(valueToColor(VALUES[baseNum], BASES[baseNum]));
				gc.fillRectangle(x, barBottom - barHeight, barWidth, barHeight);
				// drawString fills behind the text with the GC background, so setting it here
				// shows each letter on its base's background color.
				gc.setBackground(baseToBackgroundColor(BASES[baseNum]));
				gc.setForeground(baseToForegroundColor(BASES[baseNum]));
				gc.drawString(BASES[baseNum], x, barBottom + FONT_SIZE);
				baseNum++;
				// baseNum has already been incremented, so the label names the 1-based position.
				// For example, after the tenth bar it prints "10" one pixel left of that bar, at
				// y=52+16+2=70.
				if ((baseNum % LABEL_SPACING) == 0) {
					gc.setBackground(getBackground());
					gc.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
					// The background and foreground are reset to white and black so the index
					// number is not drawn in the base colors.
					gc.drawString("" + baseNum, x-1, (barBottom + (2 * FONT_SIZE) + 2)); //$NON-NLS-1$
				}
			}
		}

		private Color valueToColor(int value, String base) {
			// indexOf matches the one-letter base against the characters A, T, C and G.
			if (PURE_BASE.indexOf(base) != -1) {
				return QualityColorPreferences.getPureQvBarModel().getColorForValue(value);
			}
			return QualityColorPreferences.getMixedQvBarModel().getColorForValue(value);
		}

		private Color baseToBackgroundColor(String base) {
			// Both color lookups check the same letters in the same order, so a given base always
			// pairs its foreground and background buttons.
			if (base.equals("A")) { //$NON-NLS-1$
				return ntAColorBack.getColor();
			} else if (base.equals("C")) { //$NON-NLS-1$
				return ntCColorBack.getColor();
			} else if (base.equals("T")) { //$NON-NLS-1$
				return ntTColorBack.getColor();
			} else if (base.equals("G")) { //$NON-NLS-1$
				return ntGColorBack.getColor();
			} else if (base.equals("N")) { //$NON-NLS-1$
				return ntNColorBack.getColor();
			} else {
				// Ambiguity letters in BASES, such as W, K and Y, land here and share the
				// mixed-base colors.
				return ntMixedColorBack.getColor();
			}
		}
		
		private Color baseToForegroundColor(String base) {
			if (base.equals("A")) { //$NON-NLS-1$
				return ntAColorFore.getColor();
			} else if (base.equals("C")) { //$NON-NLS-1$
				return ntCColorFore.getColor();
			} else if (base.equals("T")) { //$NON-NLS-1$
				return ntTColorFore.getColor();
			} else if (base.equals("G")) { //$NON-NLS-1$
				return ntGColorFore.getColor();
			} else if (base.equals("N")) { //$NON-NLS-1$
				return ntNColorFore.getColor();
			} else {
				return ntMixedColorFore.getColor();
			}
		}
	}
}
