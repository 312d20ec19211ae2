package com.nortaro.s3.primary.ui.model.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * This provides the preference IDs for trace view preferences.
 */
public class TraceViewPreferenceConstants {

	/** Preference for nucleotide "A" base foreground. {@link #NT_A_FOREGROUND_PREFERENCE} */
	public static final String NT_A_FOREGROUND_PREFERENCE = "nt.a.foreground"; //$NON-NLS-1$

	/** Preference for nucleotide "C" base foreground. {@link #NT_C_FOREGROUND_PREFERENCE} */
	public static final String NT_C_FOREGROUND_PREFERENCE = "nt.c.foreground"; //$NON-NLS-1$

	/** Preference for nucleotide "G" base foreground. {@link #NT_G_FOREGROUND_PREFERENCE} */
	public static final String NT_G_FOREGROUND_PREFERENCE = "nt.g.foreground"; //$NON-NLS-1$

	/** Preference for nucleotide "T" base foreground. {@link #NT_T_FOREGROUND_PREFERENCE} */
	public static final String NT_T_FOREGROUND_PREFERENCE = "nt.t.foreground"; //$NON-NLS-1$

	/** Preference for nucleotide "N" base foreground. {@link #NT_N_FOREGROUND_PREFERENCE} */
	public static final String NT_N_FOREGROUND_PREFERENCE = "nt.n.foreground"; //$NON-NLS-1$

	/** Preference for nucleotide "mixed" base foreground. {@link #NT_MIXED_FOREGROUND_PREFERENCE} */
	public static final String NT_MIXED_FOREGROUND_PREFERENCE = "nt.mixed.foreground"; //$NON-NLS-1$


	/** A named (color) foreground for A base */
	public static final int DEFAULT_NT_A_FOREGROUND = SWT.COLOR_DARK_GREEN;

	/** A named (color) foreground for C base */
	public static final int DEFAULT_NT_C_FOREGROUND = SWT.COLOR_BLUE;

	/** A named (color) foreground for G base */
	public static final int DEFAULT_NT_G_FOREGROUND = SWT.COLOR_BLACK;

	/** A named (color) foreground for T base */
	public static final int DEFAULT_NT_T_FOREGROUND = SWT.COLOR_RED;

	/** A named (color) foreground for N base */
	public static final int DEFAULT_NT_N_FOREGROUND = SWT.COLOR_MAGENTA;

	/** A named (color) foreground for mixed base */
	public static final int DEFAULT_NT_MIXED_FOREGROUND = SWT.COLOR_BLACK;


	/** Preference for nucleotide "A" base background. {@link #NT_A_BACKGROUND_PREFERENCE} */
	public static final String NT_A_BACKGROUND_PREFERENCE = "nt.a.background"; //$NON-NLS-1$

	/** Preference for nucleotide "C" base background. {@link #NT_C_BACKGROUND_PREFERENCE} */
	public static final String NT_C_BACKGROUND_PREFERENCE = "nt.c.background"; //$NON-NLS-1$

	/** Preference for nucleotide "G" base background. {@link #NT_G_BACKGROUND_PREFERENCE} */
	public static final String NT_G_BACKGROUND_PREFERENCE = "nt.g.background"; //$NON-NLS-1$

	/** Preference for nucleotide "T" base background. {@link #NT_T_BACKGROUND_PREFERENCE} */
	public static final String NT_T_BACKGROUND_PREFERENCE = "nt.t.background"; //$NON-NLS-1$

	/** Preference for nucleotide "N" base background. {@link #NT_N_BACKGROUND_PREFERENCE} */
	public static final String NT_N_BACKGROUND_PREFERENCE = "nt.n.background"; //$NON-NLS-1$

	/** Preference for nucleotide "mixed" base background. {@link #NT_MIXED_BACKGROUND_PREFERENCE} */
	public static final String NT_MIXED_BACKGROUND_PREFERENCE = "nt.mixed.background"; //$NON-NLS-1$


	/** A named (color) background for A base */
	public static final int DEFAULT_NT_A_BACKGROUND = SWT.COLOR_WHITE;

	/** A named (color) background for C base */
	public static final int DEFAULT_NT_C_BACKGROUND = SWT.COLOR_WHITE;

	/** A named (color) background for G base */
	public static final int DEFAULT_NT_G_BACKGROUND = SWT.COLOR_WHITE;

	/** A named (color) background for T base */
	public static final int DEFAULT_NT_T_BACKGROUND = SWT.COLOR_WHITE;

	/** A named (color) background for N base */
	public static final int DEFAULT_NT_N_BACKGROUND = SWT.COLOR_GRAY;

	/** A named (color) background for mixed base */
	public static final int DEFAULT_NT_MIXED_BACKGROUND = SWT.COLOR_RED;


	/** good base */
	public final static RGB DEFAULT_QV_GOOD_COLOR = new RGB(0, 0, 255);
	/** ok base */
	public final static RGB DEFAULT_QV_OK_COLOR = new RGB(255, 218, 3);
	/** bad base */
	public final static RGB DEFAULT_QV_BAD_COLOR = new RGB(225, 0, 0);

	/**
	 * Counterparts of the three quality colors above, used for mixed calls. Unlike the int color
	 * defaults, these are fixed RGB values and are not resolved through a display. RGB exposes
	 * public red, green and blue fields, so a caller that changes one of these shared instances
	 * changes the default for every reader; copy before altering.
	 */
	public final static RGB DEFAULT_MIXED_QV_GOOD_COLOR = new RGB(96, 0, 156);
	public final static RGB DEFAULT_MIXED_QV_OK_COLOR = new RGB(222, 128, 0);
	public final static RGB DEFAULT_MIXED_QV_BAD_COLOR = new RGB(155, 0, 0);

	/** Cut-offs for Quality Value settings */
	public static final int DEFAULT_BAD_CV_CUTOFF = 15;
	/**
	 * The cut-offs rise from bad to ok to good, 15 < 20 < 100; keep that order when changing any
	 * one of them.
	 */
	public static final int DEFAULT_OK_CV_CUTOFF = 20;
	public static final int DEFAULT_GOOD_CV_CUTOFF = 100;

	/**
	 * Mixed calls use lower bad and ok cut-offs, 10 and 16, while the good cut-off stays at 100 as
	 * for the other calls.
	 */
	public static final int DEFAULT_MIXED_BAD_CV_CUTOFF = 10;
	public static final int DEFAULT_MIXED_OK_CV_CUTOFF = 16;
	public static final int DEFAULT_MIXED_GOOD_CV_CUTOFF = 100;

}
