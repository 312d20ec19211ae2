/*
 * Small working stand-in for the maker's plotting library (com.nortaro.algorithms.shared.swtplot),
 * written from its callers in this product.
 */
package com.nortaro.algorithms.shared.swtplot;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of the plots, by key: "tickbar.font" (small sans serif) and
 * "fixed.width.font" (monospace). Other keys give the system font.
 */
public class SwtplotFontRegistry
{
	private static HashMap fonts = new HashMap();

	public static Font getFont(String key)
	{
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Font font = (Font) fonts.get(key);
		if (font == null || font.isDisposed())
		{
			if ("tickbar.font".equals(key)) //$NON-NLS-1$
				font = new Font(display, "Sans", 8, SWT.NORMAL); //$NON-NLS-1$
			else if ("fixed.width.font".equals(key)) //$NON-NLS-1$
				font = new Font(display, "Monospace", 9, SWT.NORMAL); //$NON-NLS-1$
			else
				return display.getSystemFont();
			fonts.put(key, font);
		}
		return font;
	}
}
