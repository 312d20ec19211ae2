package com.nortaro.s3.ui.components;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The intent of this class is to contain code that is applicable to all
 * of the pages rather than duplicate all the code in the other pages.  For
 * now we make it abstract because we don't want this page to directly be used
 * but the other pages extend it.
 */
public abstract class S3PreferencePage extends PreferencePage
{
    /**
     * Space out the constructors to match PreferencePage.
     */
    public S3PreferencePage()
    {
        super();
    }

    /**
     * @param title String
     */
    public S3PreferencePage(String title)
    {
        super(title);
    }

    /**
     * @param title String
     * @param image ImageDescriptor
     */
    public S3PreferencePage(String title, ImageDescriptor image)
    {
        super(title, image);
    }
    /*
     * We hide the import/export buttons
     * @see org.eclipse.jface.preference.PreferencePage#doPostCreateContents()
     */
    protected void doPostCreateContents()
    {
        // Only a PreferenceDialog exposes buttonBar; any other container is left as it is.
        if (!(this.getContainer() instanceof PreferenceDialog))
        {
            return;
        }
        PreferenceDialog dialog = (PreferenceDialog)this.getContainer();
        // get the buttonBar and its parent (of the import/export buttones)
        Composite composite = dialog.buttonBar.getParent();
        // The search starts from the button bar's parent so that it reaches the import/export
        // buttons placed beside the bar.
        hideImportExport(composite);
        expandTree(composite);

    }
    /**
     * Search on the specified canvas and esnure only containers are visited.
     * Then hide the import/export butons.
     * @param composite Composite.
     */
    protected void hideImportExport(Composite composite)
    {
        Control[] controls = composite.getChildren();
        for (int i = 0; i < controls.length; i++)
        {
            // The class is compared exactly, so subclasses of Button or Composite are neither
            // hidden nor searched.
            if (controls[i].getClass().equals(Button.class))
            {
                Button btn = (Button)controls[i];
                // Buttons are matched by their exact English label and only when they have no
                // tooltip. A translated label, or a button with a tooltip, stays visible.
                if (( btn.getText().equals("Import...") || btn.getText().equals("Export...")) && //$NON-NLS-1$ //$NON-NLS-2$
                   ((btn.getToolTipText() == null) || (btn.getToolTipText().length() == 0))) 
                {
                    // The button is only hidden; it still exists and stays in the widget tree.
                    btn.setVisible(false);
                }
            }
            else if (controls[i].getClass().equals(Composite.class))
            {
                Composite c = (Composite)controls[i];
                hideImportExport(c);
            }
        }
    }
    /**
     * Meant to expand the tree; currently only fetches the container's children.
     * @param theContainer Composite
     */
    protected void expandTree(Composite theContainer)
    {
        theContainer.getChildren();
    }
}
