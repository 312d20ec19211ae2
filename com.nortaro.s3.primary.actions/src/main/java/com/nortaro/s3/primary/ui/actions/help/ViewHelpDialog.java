package com.nortaro.s3.primary.ui.actions.help;

import com.nortaro.s3.primary.ui.actions.UiActionMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A base class for viewing help content within a dialog.
 */
public class ViewHelpDialog extends Dialog {
	/** The dialog title */
	private String title;

	/** The optional help image */
	private Image helpImage;

	/**
	 * Constructs an instance of this class with the default dialog attributes.
	 * 
	 * @param theShell
	 *            the parent shell, or <code>null</code> to create a top-level
	 *            shell
	 * @param theTitle
	 *            the dialog window title
	 */
	public ViewHelpDialog(Shell theShell, String theTitle) {
		// With no image, the dialog area shows an empty label.
		this(theShell, theTitle, null);
	}

	/**
	 * Constructs an instance of this class with the specified attributes.
	 * 
	 * @param theShell
	 *            the parent shell, or <code>null</code> to create a top-level
	 *            shell
	 * @param theTitle
	 *            the dialog window title
	 * @param theHelpImage
	 *            the image to be displayed
	 */
	public ViewHelpDialog(Shell theShell, String theTitle, Image theHelpImage) {
		super(theShell);
		// This replaces the style inherited from Dialog instead of adding to it. As a result, no
		// modal or resize flag is set, and the window has close, title, border and minimize trim
		// only.
		int shellStyle = SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.MIN;
		// Keeps the inherited left-to-right or right-to-left orientation.
		shellStyle |= getDefaultOrientation();
		setShellStyle(shellStyle);
		setTitle(theTitle);
		setHelpImage(theHelpImage);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Creates the content of this dialog
	 */
	protected Control createContents(Composite theParent) {
		Control contents = super.createContents(theParent);
		// The title is set here because the shell does not exist until the dialog is opened.
		getShell().setText(getTitle());
		return contents;
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createButtonBar(Composite parent) {
		// create the composite to hold of the dialog button controls
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		// start with no columns; each created button adds one
		layout.numColumns = 0;
		// Equal widths keep the buttons the same size if more are added.
		layout.makeColumnsEqualWidth = true;
		// Dialog units scale with the dialog font. The conversions are valid only after
		// createContents has initialised the font metrics.
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);

		// center the buttons within the button bar
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// create the OK button
		createButtonsForButtonBar(composite);
		// Returned so that Dialog keeps this composite as its button bar.
		return composite;
	}

	/**
	 * Creates only an OK button deferring to the base class for its work.
	 * 
	 * {@inheritDoc}
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button. Being the default, Enter activates it and closes the dialog with the OK
		// code.
		createButton(parent, IDialogConstants.OK_ID, UiActionMessages
				.getString("ViewHelpDialog.0"), true);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createDialogArea(Composite theParent) {
		super.createDialogArea(theParent);

		// Create a composite with standard margins and spacing
		Composite dialogArea = new Composite(theParent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		// There is a 10-pixel margin on each side and no margin at the top or bottom.
		layout.marginWidth = 10;
		layout.marginHeight = 0;
		dialogArea.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		dialogArea.setLayoutData(gridData);

		// Create the image label
		Label imageLabel = new Label(dialogArea, SWT.CENTER);
		// If no image was given, the label is left blank.
		imageLabel.setImage(getHelpImage());

		return dialogArea;
	}

	/**
	 * The optional help image to be displayed
	 * 
	 * @return {@link #helpImage}
	 */
	private Image getHelpImage() {
		return helpImage;
	}

	/**
	 * Sets the optional help image to be displayed
	 * 
	 * @param theHelpImage
	 *            {@link #helpImage}
	 */
	private void setHelpImage(Image theHelpImage) {
		this.helpImage = theHelpImage;
	}

	/**
	 * The dialog title
	 * 
	 * @return {@link #title}
	 */
	private String getTitle() {
		return title;
	}

	/**
	 * Sets the dialog title
	 * 
	 * @param theTitle
	 *            {@link #title}
	 */
	private void setTitle(String theTitle) {
		this.title = theTitle;
	}

}
