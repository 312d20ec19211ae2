package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A free-text control
 */
public class FreeTextControl extends ParameterControl
{
	private Text control;
	
	//---------------------------------------------------------------------------
	public FreeTextControl(Composite parent, Parameter norb)
	{
		super(parent, norb);
	}
	
	//---------------------------------------------------------------------------
	@Override
	protected Control createControl(Composite parent)
	{
		control = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.LEFT);	
        // The default is set before the modify listener is added, so the initial text does not
        // notify listeners.
        control.setText(getDefaultValue());
        
        // add a listener for changes to the text
        control.addModifyListener(new ModifyListener()
        {            
            public void modifyText(ModifyEvent event)
            {
                // Runs on every keystroke: each edit recolours the text and notifies listeners.
                validateText();
                notifyListeners();
            }
        });

		validateText();
		return control;
	}
	//---------------------------------------------------------------------------
	private String getDefaultValue()
	{
		Object value = parameter.getDefaultValue();
		if (value == null)
			return "";	// default is probably empty
		return value.toString();
	}
	//---------------------------------------------------------------------------
	// return result as string
	public String getValue()
	{
		return control.getText();
	}
	//---------------------------------------------------------------------------
	// set the value, passed in as string
	public void setValue(String value)
	{
	    if (value == null)
            value = "";
            
		// Text.setText fires a modify event, so unlike the other controls, setValue here
		// revalidates and notifies listeners.
		control.setText(value);
	}
	//---------------------------------------------------------------------------
	private void validateText()
	{
		if (isValid())
		{
			control.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		}
		else
		{
			control.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		}
	}
    //---------------------------------------------------------------------------
    // check if the current value is valid
    public boolean isValid()
    {
        // the value must not contain the invalid marker and may be empty only if allowed
         int index = getValue().indexOf(FixedValuesControl.INVALID_STRING);
         // Same rule as FixedValuesControl: no invalid marker, and empty only when emptyIsValid is
         // set.
         if ((index < 0) && (emptyIsValid || (getValue().length() != 0)))
         {
             return true;	// would call this a success ...
         }
         else
         	return false;
    }
}
