/*
 * Carries the changed parameter control as source to modification listeners.
 */
package com.nortaro.s3.ui.components.parametercontrols;

import java.util.EventObject;

public class ControlModifiedEvent extends EventObject
{
	public ControlModifiedEvent(ParameterControl source)
	{
		super(source);
	}
}
