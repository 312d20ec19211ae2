package com.nortaro.s3.primary.ui.model.preferences;

/**
 * PrintSettingsPageSelection captures the data associated with choosing to include or exclude
 * a specific page/section from the printing preferences model.
 */
public class PrintSettingsPageSelection {
    /**
     * The constructor fills in only this flag, the name and the key; the three trim flags below
     * start false until their setters are called.
     */
    private boolean isSelected;
    private String displayedName;
    private String internalKey;
    /**
     * Nothing in this class links trimDefault or isTrimSelected to isTrimmable, so all three can
     * be set independently.
     */
    private boolean isTrimmable;
    private boolean trimDefault;
    private boolean isTrimSelected;
    

    /**
     * Null name or key is stored as given. Pages that support trimming need setTrimmable,
     * setTrimDefault and setTrimSelected called afterwards.
     */
    public PrintSettingsPageSelection(boolean isSelected, String theDisplayedName, String theKey) {
        setSelected(isSelected);
        setDisplayedName(theDisplayedName);
        setInternalKey(theKey);
    }

    /**
     * @return the displayedName
     */
    public String getDisplayedName() {
        return displayedName;
    }

    /**
     * @param theDisplayedName the displayedName to set
     */
    public void setDisplayedName(String theDisplayedName) {
        this.displayedName = theDisplayedName;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the internalKey
     */
    public String getInternalKey() {
        return internalKey;
    }

    /**
     * @param theInternalKey the internalKey to set
     */
    public void setInternalKey(String theInternalKey) {
        this.internalKey = theInternalKey;
    }

    /**
     * @return the isTrimmable
     */
    public boolean isTrimmable() {
        return isTrimmable;
    }

    /**
     * @param theIsTrimmable the isTrimmable to set
     */
    public void setTrimmable(boolean theIsTrimmable) {
        this.isTrimmable = theIsTrimmable;
    }

    /**
     * @return the trimDefault
     */
    public boolean isTrimDefault() {
        return trimDefault;
    }

    /**
     * @param theTrimDefault the trimDefault to set
     */
    public void setTrimDefault(boolean theTrimDefault) {
        this.trimDefault = theTrimDefault;
    }

    /**
     * @return the isTrimSelected
     */
    public boolean isTrimSelected() {
        return isTrimSelected;
    }

    /**
     * @param theTrimSelected the isTrimSelected to set
     */
    public void setTrimSelected(boolean theTrimSelected) {
        this.isTrimSelected = theTrimSelected;
    }

    @Override
    public String toString() {
        // A null displayedName or internalKey is appended as the text "null", giving for example
        // "displayedName=null; isSelected=false; internalKey=null; ...".
        StringBuffer sb = new StringBuffer();
        sb.append("PrintSettingsPageSelection: ");

        sb.append("displayedName=");
        sb.append(displayedName);

        sb.append("; isSelected=");
        sb.append(isSelected);

        sb.append("; internalKey=");
        sb.append(internalKey);

        sb.append("; isTrimmable=");
        sb.append(isTrimmable);

        sb.append("; trimDefault=");
        sb.append(trimDefault);

        sb.append("; isTrimSelected=");
        sb.append(isTrimSelected);

        return sb.toString();
    }
}
