/*
 * Keeps the plate report's well image type, 0 for file names or 1 for thumbnails, in a field
 * mirrored in the preference store under the key plate.imageType. load must run first, to register
 * the default and read the stored value. After that, store changes for that key update the field
 * and notify listeners, while setWellImageType and performDefaults write the store and the field
 * together.
 */
package com.nortaro.s3.primary.reports.plate;

import com.nortaro.s3.primary.reports.model.ReportSettings;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Settings of the plate report. It holds the well image type preference, along with its two valid values.
 */
public class PlateReportSettings extends ReportSettings {

    public static final int IMAGE_WITHFILENAME = 0;

    public static final int IMAGE_THUMBNAILS = 1;
    public static int IMAGE_DEFAULT = IMAGE_THUMBNAILS;

    private int wellImageType;

    private final static String SETTINGS_PREFIX = "plate.";
    private final static String IMAGE_TYPE_KEY = SETTINGS_PREFIX + "imageType";

    /**
     * @see ReportSettings#load
     */
    @Override
    public void load(IPreferenceStore ps) {
        super.load(ps);
        // Registering the default before reading makes an unset key read as 1, thumbnails, instead
        // of the store's usual 0.
        ps.setDefault(IMAGE_TYPE_KEY, IMAGE_THUMBNAILS); 
        wellImageType = ps.getInt(IMAGE_TYPE_KEY);
        
    }

    /**
     * @param e
     *            The event whose status should be considered.
     */
    @Override
    protected void handlePreferenceStoreChange(PropertyChangeEvent e) {
        if (e.getProperty().equals(IMAGE_TYPE_KEY)) {
            // The event's new value must be an Integer; changes to any other key are ignored and
            // send no notification.
            wellImageType = ((Integer) (e.getNewValue())).intValue();
            notifyListeners();
        }
    }

    //
    // PUBLIC ACCESSOR METHODS
    //
    public int getWellImageType() {
        return wellImageType;
    }

    public void setWellImageType(int wellImageType) {
        // Only a changed value is written, so setting the current type leaves the store untouched.
        if (wellImageType != this.wellImageType) {
            getPreferenceStore().setValue(IMAGE_TYPE_KEY, wellImageType);
            this.wellImageType = wellImageType;
        }

    }

    protected void performDefaults() {
        getPreferenceStore().setValue(IMAGE_TYPE_KEY, IMAGE_DEFAULT);
        wellImageType = IMAGE_DEFAULT;
    }    
}
