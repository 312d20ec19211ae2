package com.nortaro.s3.ui.components.parametercontrols;

/**
 * A parameter control notifies listeners when it changes...
 * use this interface to listen to those changes.
 */
public interface IControlModifiedListener
{
	/**
	 * Called once per listener for each change. The event's source is the ParameterControl that
	 * changed.
	 */
	public void controlModified(ControlModifiedEvent event);
}
