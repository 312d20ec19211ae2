package com.nortaro.s3.ui.components;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

public abstract class PersistableExportDialog extends TitleAreaDialog
{
    /** Location where settings will be persisted. */
    public static final String STATE_LOCATION_FILENAME = "settings.txt"; //$NON-NLS-1$
    /**Export settings */
    public static final String EXPORT_SETTINGS = "ExportSettings"; //$NON-NLS-1$
    /**Export directory key. */
    public static final String EXPORT_DIR_KEY = "directory"; //$NON-NLS-1$
    /** Persisted properties file name.*/
    protected String persistedFileName = null;

    /** Persisted properties.*/
    protected DialogSettings persistedSettings = null;
    /** State location.*/
    protected IPath stateLocation = null;

    /**
     * @param theShell
     */
    public PersistableExportDialog(Shell theShell)
    {
        super(theShell);
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers; it should set the location through setStateLocation rather than rely
        // on subclass fields.
        initStateLocation();
    }

    /**
     * persist current directory for export
     * @param theDir directory name.
     */
    protected void persistDirectory(String theDir)
    {
        // Both fields are set only by getPersistedDirectory, so nothing is saved until that method
        // has run with a non-null state location.
        if ( (this.persistedFileName == null) || (this.persistedSettings == null) )
        {
            return;
        }
        try
        {
            persistedSettings.put(EXPORT_DIR_KEY, theDir);
            persistedSettings.save(persistedFileName);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the persisted export directory, falling back to the default one.
     * @return directory.
     */
	protected String getPersistedDirectory() {
		String exportDir = null;

		if (this.getStateLocation() == null) {
			return getDefaultExportDir();
		}
		// For a state location "dir" this yields "dir/settings.txt", written with the platform's
		// separators.
		this.persistedFileName = getStateLocation().append(
				STATE_LOCATION_FILENAME).toOSString();

		this.persistedSettings = new DialogSettings(EXPORT_SETTINGS);
		try {
			this.persistedSettings.load(persistedFileName);
			exportDir = this.persistedSettings.get(EXPORT_DIR_KEY);
		} catch (FileNotFoundException ex) {
			// the state file doesn't exist yet; it is created when
			// persistDirectory(dir) is called

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Placed in finally so that a missing file, a read error, or an absent or empty stored
			// value all fall back to the default directory.
			if (exportDir == null || exportDir.length() == 0) {
				exportDir = getDefaultExportDir();
			}
		}
		return exportDir;

	}

    /**
     * Gets state location.
     * @return path.
     */
    protected IPath getStateLocation()
    {
        return this.stateLocation;
    }

    /**
     * Sets state location.
     * @param theStateLocation IPath state location.
     */
    protected void setStateLocation(IPath theStateLocation)
    {
        this.stateLocation = theStateLocation;
    }

    /**
     * Returns default export directory.
     * @return directory.
     */
    protected abstract String getDefaultExportDir();

    /**
     * initialize state location for this dialog.
     */
    protected abstract void initStateLocation();
}
