package com.nortaro.s3.primary.model;

import org.eclipse.swt.widgets.Control;

/**
 * An object that brings its own context menu to the table
 *
 */
public interface IContextMenuOwner {
	/**
	 * Gives a display name and the SWT control that carries the owner's menu.
	 */
	public String getDisplayName();
	public Control getControl();
}
