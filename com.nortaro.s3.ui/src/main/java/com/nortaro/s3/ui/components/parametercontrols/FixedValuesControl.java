/*
 * Shows a parameter's allowed values as a read-only drop-down and reports the chosen entry as a
 * string. Items come from the allowed value names, and the default is preselected by a
 * case-insensitive name match. Each user selection recolours the combo through validateText and
 * then notifies the modification listeners. A value is valid when it is non-empty and lacks the
 * invalid marker; an empty value is also valid when emptyIsValid is set.
 */
package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A drop-down control offering a fixed set of values
 */
public class FixedValuesControl extends ParameterControl
{
	private Combo control;
	
	/**
	 * Marker text treated as invalid by isValid here and in FreeTextControl; any value containing
	 * it is shown in red.
	 */
	public static final String INVALID_STRING = "(*)";
	/**
	 * Static field, so it hides the base class's field of the same name rather than overriding it;
	 * it only takes effect because createContents here reads it directly.
	 */
	protected static int MIN_LABEL_WIDTH = 220;
	
	//---------------------------------------------------------------------------
	public FixedValuesControl(Composite parent, Parameter norb)
	{
		super(parent, norb);
	}
	
	//---------------------------------------------------------------------------
	protected void createContents()
	{
		// set up the layout
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		setLayout(layout);

		fieldLabel = new Label(this, SWT.RIGHT);
		fieldLabel.setText(parameter.getName());

        fieldLabel.setToolTipText(parameter.getDescription());
		GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_END | SWT.BEGINNING);
		fieldLabel.setLayoutData(labelData);
		
		fieldControl = createControl(this);
		
		GridData controlData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_BEGINNING | SWT.BEGINNING);
		// Gives the combo a width hint of 220 pixels, from this class's MIN_LABEL_WIDTH rather
		// than the base class's 140.
		controlData.widthHint = MIN_LABEL_WIDTH;
		fieldControl.setLayoutData(controlData);
	}
	
	//---------------------------------------------------------------------------
	@Override
	protected Control createControl(Composite parent)
	{
		control = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);	
		
		// When the parameter has no allowed value names, the combo is returned empty, with no
		// selection listener and no initial colouring.
		boolean ok = setupControl();
		if (!ok)
		{
			return control;
		}
        
        // SWT fires this only for user selections; the programmatic select in setValue sends no
        // event, so it notifies nobody.
        control.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                validateText();
                notifyListeners();
            }
        });

		// At construction emptyIsValid still holds its initial false, so a default that matches no
		// item leaves an empty value, which is always shown red here.
		validateText();
		return control;
	}
	//---------------------------------------------------------------------------
	private boolean setupControl()
	{
		// Display names, converted with toString; getValue later reads the allowed values array at
		// the same index, so the two arrays must line up entry by entry.
		Object[] allowedValues = parameter.getAllowedValueNames();
		if (allowedValues == null)
		{
			System.err.println("Parameter passed to FixedValuesControl doesn't have fixed values!!");
			return false;
		}
		String[] allowedStrings = new String[allowedValues.length];
		for (int i=0; i<allowedValues.length; i++)
			allowedStrings[i] = allowedValues[i].toString();
		
		// setItems replaces any earlier items and clears the selection, which matters when
		// setParameter runs this again.
		control.setItems(allowedStrings);
		// A result of -1 leaves the combo with no selection, so getValue returns an empty string.
		int selectedIndex = getDefaultIndex(allowedStrings);
		if (selectedIndex >= 0)
		{
			control.select(selectedIndex);
			control.setText(control.getItem(selectedIndex));
		}
		return true;
	}
	//---------------------------------------------------------------------------
	public void setParameter(Parameter newParameter)
	{
		parameter = newParameter;
		// Rebuilds the items and the default selection for the new parameter; the selection
		// listener added in createControl stays attached.
		setupControl();
	}
	//---------------------------------------------------------------------------
	private int getDefaultIndex(String[] strings)
	{
		Object value = parameter.getDefaultValue();
		if (value == null)
			return -1;
		
		// Compared case-insensitively with the item names, so a default whose text is "HIGH"
		// selects an item named "High".
		String defaultString = value.toString();
		for (int i=0; i<strings.length; i++)
		{
			if (strings[i].equalsIgnoreCase(defaultString))
				return i;
		}
		
		return -1;
	}
	//---------------------------------------------------------------------------
	// return result as string
	public String getValue()
	{
		// The combo's index, which came from the names, picks the entry of the allowed values at
		// the same position; that entry is cast to String.
		if (control.getSelectionIndex() >= 0)
		{
			Object[] allowedValues = parameter.getAllowedValues();
			return (String) allowedValues[control.getSelectionIndex()];
		}
		else
			return "";
	}
	//---------------------------------------------------------------------------
	// set the value, passed in as string
	public void setValue(String value)
	{
		String[] items = control.getItems();
		for (int i=0; i<items.length; i++)
		{
			// Matching is case-insensitive; a null or unmatched value leaves the current selection
			// as it is.
			if (items[i].equalsIgnoreCase(value))
			{
				control.select(i);
				validateText();
				break;
			}
		}
	}
	//---------------------------------------------------------------------------
	// check if the current value is valid
	public boolean isValid()
	{
        // the value must not contain the invalid marker and may be empty only if allowed
        int index = getValue().indexOf(INVALID_STRING);
        // Example: with no selection getValue gives "", which is valid only if emptyIsValid is
        // set; a value such as "x(*)" is invalid either way.
        if ((index < 0) && (emptyIsValid || (getValue().length() != 0)))
        {
			return true;	// would call this a success ...
        }
        else
        {
        	return false;
        }
	}
	//---------------------------------------------------------------------------
	private void validateText()
	{
		if (isValid())
		{
			// System colours belong to the display, so they are not disposed here.
			control.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		}
		else
		{
			control.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		}
	}
}
