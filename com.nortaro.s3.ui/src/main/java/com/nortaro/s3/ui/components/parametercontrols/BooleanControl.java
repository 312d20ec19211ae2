package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Boolean control : checkbox
 */
public class BooleanControl extends ParameterControl
{
	private Button button;
	/**
	 * Updated only by the checkbox's selection listener. setValue changes the button but not this
	 * field.
	 */
	public boolean value;		// keep track of ourselves with this value
	
	//---------------------------------------------------------------------------
	public BooleanControl(Composite parent, Parameter norb)
	{
		super(parent, norb);
	}
	
	//---------------------------------------------------------------------------
	protected void createContents()
	{
		// set up the layout
		GridLayout layout = new GridLayout();
		// Two columns with the checkbox first and the label second, the reverse of the base class
		// layout.
		layout.numColumns = 2;
		setLayout(layout);
		
		// create the individual controls
		fieldControl = createControl(this);	// since we are inverting the controls, this
								// control is actually the fieldControl!	
		fieldControl.setLayoutData(new GridData(SWT.BEGINNING));
		
		// label the control
		fieldLabel = new Label(this, SWT.LEFT);
		fieldLabel.setText(parameter.getName());
		fieldLabel.setToolTipText(parameter.getDescription());
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL | SWT.BEGINNING);
		fieldLabel.setLayoutData(labelData);
	}
	//---------------------------------------------------------------------------
	@Override
	protected Control createControl(Composite parent)
	{
		button = new Button(parent, SWT.CHECK);
		// A null or non-Boolean default leaves the box unchecked.
		value = getDefaultValue();
		button.setSelection(value);
			
		button.addSelectionListener(new SelectionAdapter()
		{
			// only react to selection -- not to destruction or default
			public void widgetSelected(SelectionEvent e)
			{
				value = button.getSelection();
				button.setSelection(value);
				notifyListeners();
			}
		});
		return button;
	}
	//---------------------------------------------------------------------------
	private boolean getDefaultValue()
	{
		Object value = parameter.getDefaultValue();
		if (value == null)
			return false;	// default is probably false
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		else
		    return false;
	}
	//---------------------------------------------------------------------------
	// return result as string
	public String getValue()
	{
		// Reads the button, not the cached field, and returns "true" or "false".
		return String.valueOf(button.getSelection());
	}
	//---------------------------------------------------------------------------
	// set the value, passed in as string
	public void setValue(String value)
	{
		if (value == null)
		{
			button.setSelection(false);
			return;
		}
		
		// Only "true", in any case, checks the box. Null or any other text clears it. Listeners
		// are not notified.
		if (value.compareToIgnoreCase("true") == 0)
			button.setSelection(true);
		else
			button.setSelection(false);
	}
	//---------------------------------------------------------------------------
	// check if the current value is valid
	public boolean isValid()
	{
	    return true;
	}
}
