package com.nortaro.s3.ui.components;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * S3FontRegistry is responsible for providing the Fonts.
 */
public class S3FontRegistry
{
    /** Internal FontRegistry instance. */
    private FontRegistry registry = new FontRegistry();

    /**
     * Created on the first getInstance call and reused for the rest of the run.
     */
    private static S3FontRegistry instance = null;
    /** Registry Item */
    public final static String TASK_TITLE_FONT = "tasks.title"; //$NON-NLS-1$
    /** Registry Item */
    public final static String TASK_FONT = "tasks.actionlink"; //$NON-NLS-1$
    /** Registry Item */
    public final static String VIEW_HEADER_FONT = "view.header.font"; //$NON-NLS-1$
    /** Registry Item */
    public final static String HELP_XSMALL_FONT = "help.xsmall.font"; //$NON-NLS-1$
    /** Registry Item */
    public final static String PREF_HEADER_FONT = "pref.header.font"; //$NON-NLS-1$

    /**
    * Constructor for a S3FontRegistry.
    */
    protected S3FontRegistry()
    {
        // Each key holds a single FontData, and sizes are in points. The registry builds the
        // actual Font when the key is first requested and keeps it.
        registry.put(TASK_TITLE_FONT, new FontData[] { new FontData("Tahoma", 9, SWT.BOLD)}); //$NON-NLS-1$
        registry.put(TASK_FONT, new FontData[] { new FontData("Tahoma", 8, SWT.NORMAL)}); //$NON-NLS-1$
        registry.put(VIEW_HEADER_FONT, new FontData[] { new FontData("Tahoma", 15, SWT.BOLD)}); //$NON-NLS-1$
        registry.put(HELP_XSMALL_FONT, new FontData[] { new FontData("Tahoma", 7, SWT.NORMAL)}); //$NON-NLS-1$
        registry.put(PREF_HEADER_FONT, new FontData[] { new FontData("Tahoma", 10, SWT.BOLD)}); //$NON-NLS-1$
    }

    /**
     * @return S3FontRegistry.
     */
    public static S3FontRegistry getInstance()
    {
        // Because the constructor is protected, this accessor is the intended way to reach the
        // shared registry.
        if (instance == null)
        {
            instance = new S3FontRegistry();
        }
        return instance;
    }

    /**
     * gets registry.
     * @return FontRegistry.
     */
    public FontRegistry getRegistry()
    {
        return registry;
    }

    /**
     * Helper method.
     * @param key String.
     * @return Font.
     */
    public static Font getFont(String key)
    {
        return getInstance().getRegistry().get(key);
    }
}
