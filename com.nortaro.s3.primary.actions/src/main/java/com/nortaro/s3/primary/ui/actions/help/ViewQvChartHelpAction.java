package com.nortaro.s3.primary.ui.actions.help;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;
import com.nortaro.s3.ui.components.S3FontRegistry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * A simple class for viewing the help content of a the Quality Values Chart
 * view.
 */
public class ViewQvChartHelpAction implements IWorkbenchWindowActionDelegate {
	public void dispose() {
		// do nothing
	}

	public void init(IWorkbenchWindow window) {
		// do nothing
	}

	public void run(IAction action) {
		// The dialog is parented to the active window; the window passed to init is ignored.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		ViewQvChartDialog helpDialog = new ViewQvChartDialog(shell);
		helpDialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}

	/**
	 * A simple class that provides QV chart specific help.
	 * 
	 */
	private static class ViewQvChartDialog extends ViewHelpDialog {
		/** This dialog's background color */
		private static final Color BACKGROUND_COLOR = Display.getCurrent()
				.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		
		/** The header information first section 1 of n */
		private static final String HEADER_TEXT1A = UiActionMessages.getString("ViewQvChartHelpAction.0");
		
		/** The header information first section 2 of n */
		private static final String HEADER_TEXT1B = UiActionMessages.getString("ViewQvChartHelpAction.13");
				
		/** The header information second section 1 of n */
		private static final String HEADER_TEXT1C = UiActionMessages.getString("ViewQvChartHelpAction.14");

		/** The header information second section 2 of n */
		private static final String HEADER_TEXT1D = UiActionMessages.getString("ViewQvChartHelpAction.2");

		/** The body information section 1 of n */
		private static final String BODY_TEXT1 = UiActionMessages.getString("ViewQvChartHelpAction.3");
		
		/** The body information section 3 of n */
		private static final String BODY_TEXT3 = UiActionMessages.getString("ViewQvChartHelpAction.9");
		
		/** The body information section 4 of n */
		private static final String BODY_TEXT4 = UiActionMessages.getString("ViewQvChartHelpAction.10");

		/** The body information section 5 of n */
		private static final String BODY_TEXT5 = UiActionMessages.getString("ViewQvChartHelpAction.11");

		/** The footer information section 1 of n */
		private static final String FOOTER_TEXT1 = UiActionMessages.getString("ViewQvChartHelpAction.12");
		
		/**
		 * The static fields are initialised when this class is first loaded. BACKGROUND_COLOR uses
		 * Display.getCurrent(), so loading must happen on the UI thread.
		 */
		public ViewQvChartDialog(Shell shell) {
			// No image is passed, because this subclass builds its own help content.
			super(shell, UiActionMessages.getString("ViewQvChartHelpAction.1"));
		}

		/**
		 * {@inheritDoc}
		 * 
		 * Create the content of this dialog
		 */
		protected Control createDialogArea(Composite theParent) {
			super.createDialogArea(theParent);

			// Create a composite with standard margins and spacing
			Composite dialogArea = new Composite(theParent, SWT.NONE);
			// A single column, so the header, body and footer stack top to bottom in the order
			// they are created below.
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 10;
			layout.marginHeight = 0;
			dialogArea.setLayout(layout);
			// The area fills vertically only and does not stretch to the dialog's width.
			GridData gridData = new GridData(GridData.FILL_VERTICAL);
			dialogArea.setLayoutData(gridData);

			// create the header section
			createHeaderSection(dialogArea);

			// create the body section
			createBodySection(dialogArea);

			// create the footer section
			createFooterSection(dialogArea);

			return dialogArea;
		}

		/**
		 * Creates the header of information for the help content
		 * 
		 * @param theParent
		 *            the parent under which this header will be created
		 */
		private void createHeaderSection(Composite theParent) {
			// create this heading's area
			Composite container = new Composite(theParent, SWT.NONE);

			// Controls fill the columns left to right in creation order: info icon, bold heading,
			// subscript label, then the combined text.
			GridLayout layout = new GridLayout(5, false);
			layout.marginWidth = 10;
			layout.marginHeight = 0;
			container.setLayout(layout);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			container.setLayoutData(gridData);

			// create the information header image
			Label imageLabel = new Label(container, SWT.NONE);
			imageLabel.setImage(HelpResourceRegistry
					.getImage(HelpResourceRegistry.INFO_KEY));

			StyledText text1 = new StyledText(container, SWT.WRAP);
			text1.setEditable(false);
			text1.setText(HEADER_TEXT1A);
			text1.setBackground(BACKGROUND_COLOR);
			text1.setCaret(null); // hide the caret

			// Make the text bold
			StyleRange style = new StyleRange();
			style.start = 0;
			// The range must lie within the text, or setStyleRange throws. Covering the full
			// length makes the whole heading bold.
			style.length = HEADER_TEXT1A.length();
			style.fontStyle = SWT.BOLD;
			text1.setStyleRange(style);
			
			// add the subscript text in a small font
			Label subscript = new Label(container, SWT.NONE);
			// Aligned to the bottom of the row, so the small text sits low beside the heading.
			gridData = new GridData(SWT.BEGINNING | GridData.VERTICAL_ALIGN_END);
			subscript.setLayoutData(gridData);
			subscript.setText(HEADER_TEXT1B);	
			subscript.setFont(S3FontRegistry.getFont("help.xsmall.font"));
			subscript.setBackground(BACKGROUND_COLOR);
			
			// Both parts share one StyledText so they wrap as one paragraph. The style offsets
			// below depend on HEADER_TEXT1C coming first.
			StringBuffer sb = new StringBuffer();
			sb.append(HEADER_TEXT1C);
			sb.append(HEADER_TEXT1D);

			// create a layout to left justify the content of this label control
			StyledText text3 = new StyledText(container, SWT.WRAP);

			layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			text3.setLayout(layout);
			gridData = new GridData(SWT.BEGINNING);

			text3.setLayoutData(gridData);

			text3.setEditable(false);
			text3.setText(sb.toString());
			text3.setBackground(BACKGROUND_COLOR);

			// Make only the first string of this label bold.
			StyleRange style3 = new StyleRange();
			// Covers only the first part. For example, if HEADER_TEXT1C has 12 characters, the
			// bold range spans offsets 0 to 11.
			style3.start = 0;
			style3.length = HEADER_TEXT1C.length();
			style3.fontStyle = SWT.BOLD;

			// Styles for the second string but don't let them modify styles in
			// the first.
			StyleRange style4 = new StyleRange();
			// Starts where the first part ends. Continuing the example, the range starts at offset
			// 12 and runs for the length of HEADER_TEXT1D.
			style4.start = HEADER_TEXT1C.length();
			style4.length = HEADER_TEXT1D.length();
			StyleRange[] styles = { style3, style4 };
			// setStyleRanges replaces every existing range. The ranges must be in order and must
			// not overlap.
			text3.setStyleRanges(styles);
		}

		/**
		 * Creates the body of information for the help content
		 * 
		 * @param theParent
		 *            the parent under which this body will be created
		 */
		private void createBodySection(Composite theParent) {
			// create this section's area
			Composite container = new Composite(theParent, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginWidth = 10;
			layout.marginHeight = 0;
			container.setLayout(layout);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			container.setLayoutData(gridData);

			// create the chart image
			Label imageLabel = new Label(container, SWT.NONE);
			// The chart image appears above all body text.
			imageLabel.setImage(HelpResourceRegistry
					.getImage(HelpResourceRegistry.QV_CHART_HELP_KEY));

			// create the leading body text of the page
			createLeadingBodyText(container);

			// Two columns: each createBodyText call adds one row made of a bullet and its text.
			Composite container2 = new Composite(container, 0);
			layout = new GridLayout(2, false);
			container2.setLayout(layout);

			// These calls set the order of the bullets on screen.
			createBodyText(container2, BODY_TEXT3, SWT.NORMAL);
			createBodyText(container2, BODY_TEXT4, SWT.NORMAL);
			createBodyText(container2, BODY_TEXT5, SWT.NORMAL);
		}

		/**
		 * Creates the leading body text of the view help content.
		 * 
		 * @param theParent
		 *            the parent under which this body will be created
		 */
		private void createLeadingBodyText(Composite theParent) {
			// create the first paragraph of the information in the body text
			StyledText text1 = new StyledText(theParent, SWT.WRAP);
			text1.setEditable(false);
			text1.setText(BODY_TEXT1);
			text1.setBackground(BACKGROUND_COLOR);

			// Make the text bold
			StyleRange style = new StyleRange();
			style.start = 0;
			// Bold across the whole first paragraph. The length must match the text, or
			// setStyleRange throws.
			style.length = BODY_TEXT1.length();
			style.fontStyle = SWT.BOLD;
			text1.setStyleRange(style);
		}

		/**
		 * Creates the body text of the view help content and styles it
		 * accordingly.
		 * 
		 * @param theParent
		 *            the parent under which this body will be created
		 * @param theText
		 *            the text which will be set on the label
		 * @param theFontStyle
		 *            the integer style to apply to the specified text
		 */
		private void createBodyText(Composite theParent, String theText,
				int theFontStyle) {
			// create the bullet image
			createBodyImageLabel(theParent);

			// Created right after its bullet, so the pair fills one row of the two-column grid.
			StyledText text = new StyledText(theParent, SWT.WRAP);
			text.setEditable(false);
			text.setText(theText);
			text.setBackground(BACKGROUND_COLOR);

			// Apply the style
			StyleRange style = new StyleRange();
			style.start = 0;
			style.length = theText.length();
			// SWT.NORMAL adds no bold or italic, so the text keeps the widget's font.
			style.fontStyle = theFontStyle;
			text.setStyleRange(style);
		}

		/**
		 * Provides the body text image label for a bulleted item
		 * 
		 * @param theParent
		 *            the parent under which this body label will be created
		 */
		private void createBodyImageLabel(Composite theParent) {
			Label imageLabel = new Label(theParent, SWT.NONE);
			// Top-aligned, so the bullet lines up with the first line of wrapped text.
			GridData gridData = new GridData(SWT.BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
			imageLabel.setLayoutData(gridData);
			imageLabel.setImage(HelpResourceRegistry
					.getImage(HelpResourceRegistry.DOT_KEY));
		}

		/**
		 * Creates the footer of information for the help content
		 * 
		 * @param theParent
		 *            the parent under which this footer will be created
		 */
		private void createFooterSection(Composite theParent) {
			// create this section's area
			Composite container = new Composite(theParent, SWT.NONE);
			// Two columns: the footer text on the left and the example chart image on the right.
			GridLayout layout = new GridLayout(2, false);
			layout.marginWidth = 10;
			layout.marginHeight = 0;
			container.setLayout(layout);
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			container.setLayoutData(gridData);

			StyledText text1 = new StyledText(container, SWT.WRAP);
			text1.setEditable(false);
			text1.setText(FOOTER_TEXT1);
			text1.setBackground(BACKGROUND_COLOR);

			// Apply a normal style
			StyleRange style = new StyleRange();
			style.start = 0;
			style.length = FOOTER_TEXT1.length();
			style.fontStyle = SWT.NORMAL;
			text1.setStyleRange(style);

			// create the example chart image
			Label imageLabel = new Label(container, SWT.NONE);
			// Top-aligned, so the image lines up with the start of the footer text.
			gridData = new GridData(SWT.BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
			imageLabel.setLayoutData(gridData);
			imageLabel.setImage(HelpResourceRegistry
					.getImage(HelpResourceRegistry.QV_CHART_EXAMPLE_KEY));
		}
	}

}
