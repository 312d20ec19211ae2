package com.nortaro.s3.primary.ui.traceview;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Singleton that maps trace view font keys to font data.
 */
public class TraceFontRegistry {

    private FontRegistry registry = new FontRegistry();

    private static TraceFontRegistry instance = null;

    /**
     * font Key for Trace page
     * <p>
     */

    public static final String TRACE_PAGE_INFO_FONT = "traceview.traceinfo"; //$NON-NLS-1$

    /**
     * font Key for Trace page ruler
     * <p>
     */

    public static final String TRACE_PAGE_RULER_FONT = "traceview.traceruler"; //$NON-NLS-1$


    /**
     * font Key for Trace page HISTPLOT
     * <p>
     */

    public static final String TRACE_PAGE_HISTPLOT_FONT = "traceview.histplot.font"; //$NON-NLS-1$

    /**
     * font Key  for Trace page SEQUENCE
     * <p>
     */

    public static final String TRACE_PAGE_SEQUENCE_FONT = "traceview.sequence.font"; //$NON-NLS-1$

    /**
     * Only font data is registered here. FontRegistry creates the Font objects when they are first
     * requested. Heights are in points.
     */
    protected TraceFontRegistry()
    {
        registry.put(TRACE_PAGE_INFO_FONT, new FontData[] {new FontData("SansSerif", 8, SWT.NORMAL)}); //$NON-NLS-1$

        registry.put(TRACE_PAGE_RULER_FONT, new FontData[] {new FontData("SansSerif", 7, SWT.NORMAL)}); //$NON-NLS-1$


        registry.put(TRACE_PAGE_HISTPLOT_FONT, new FontData[] {new FontData("SansSerif", 8, SWT.NORMAL)}); //$NON-NLS-1$

        registry.put(TRACE_PAGE_SEQUENCE_FONT, new FontData[] {new FontData("Courier New", 10, SWT.NORMAL)}); //$NON-NLS-1$

    }

    /**
     * Created lazily without synchronization, so it must be called from a single thread.
     */
    public static TraceFontRegistry getInstance ()
    {
        if (instance == null)
        {
            instance = new TraceFontRegistry();
        }

        return instance;
    }

    public FontRegistry getRegistry ()
    {
        return registry;
    }

    public static Font getFont (String name)
    {
        return getInstance().getRegistry().get(name);
    }
}
