package com.nortaro.s3.ui.printing;

public interface IPrintConstants {

	// todo: get real resolution base on current screen size
	public static final int X_SCREEN_DPI = 86;
	/**
	 * The X and Y values differ, so each axis must be converted with its own value.
	 */
	public static final int Y_SCREEN_DPI = 100;

}
