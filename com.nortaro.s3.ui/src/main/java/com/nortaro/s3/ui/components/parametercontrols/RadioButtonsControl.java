package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.seqshared.io.datainterface.Parameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A radio buttons control for presenting boolean options
 * 
 * The parameter controls the behavior of one of the buttons (the primary one) --
 * the other button is defined as its opposite  
 */
public class RadioButtonsControl extends ParameterControl
{
	/**
	 * buttons[0] is also fieldControl, so base-class setEnabled and setLabelToolTips act on the
	 * first button only.
	 */
	protected Button buttons[];			// contains 2 buttons
	protected Button primaryBtn;		// one of the buttons is determining the parameter
	/**
	 * Updated only by setPrimaryButton and by user selection, not by setValue.
	 */
	public boolean value;				// cached parameter value here
	
	//---------------------------------------------------------------------------
	public RadioButtonsControl(Composite parent, Parameter norb)
	{
		super(parent, norb);
	}
	
	//---------------------------------------------------------------------------
	@Override
	protected void createContents()
	{
		// set up the layout
		GridLayout layout = new GridLayout();
		// One column, so the two buttons stack vertically.
		layout.numColumns = 1;
		setLayout(layout);
		
		// no label here: the control is labelled externally
		
		// create the control
		fieldControl = createControl(this);		
		// Only the first button receives layout data.
		fieldControl.setLayoutData(new GridData(SWT.BEGINNING));
	}
	//---------------------------------------------------------------------------
	public void setControlTexts(String[] texts)
	{
		if (texts == null || texts.length < 2)
			return;
		buttons[0].setText(texts[0]);
		buttons[1].setText(texts[1]);
	}
	//---------------------------------------------------------------------------
	public void setControlToolTips(String[] tips)
	{
		if (tips == null || tips.length < 2)
			return;
		buttons[0].setToolTipText(tips[0]);
		buttons[1].setToolTipText(tips[1]);
	}
	//---------------------------------------------------------------------------
	@Override
	protected Control createControl(Composite parent)
	{
		// Both buttons share one parent, so SWT treats them as a radio group and selecting one
		// deselects the other.
		buttons = new Button[2];
		buttons[0] = new Button(parent, SWT.RADIO);
		buttons[1] = new Button(parent, SWT.RADIO);
		return buttons[0];
	}
	//---------------------------------------------------------------------------
	public void setPrimaryButton(int index)
	{
		// Only 0 or 1 is meaningful; a negative index throws. Each call adds another selection
		// listener.
		if (index > 1)
			return;
		primaryBtn = buttons[index];
		final Button secondaryBtn = 
			primaryBtn == buttons[0] ? buttons[1] : buttons[0];
		
		value = getDefaultValue();
		primaryBtn.setSelection(value);
		secondaryBtn.setSelection(!value);
			
		// A radio button fires a selection event both when it is selected and when it is
		// deselected. Listening on the primary therefore catches clicks on either button.
		primaryBtn.addSelectionListener(new SelectionAdapter()
		{
			// only react to selection -- not to destruction or default
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				value = primaryBtn.getSelection();
				primaryBtn.setSelection(value);
				secondaryBtn.setSelection(!value);
				notifyListeners();
			}
		});
	}
	//---------------------------------------------------------------------------
	protected boolean getDefaultValue()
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
		// Before setPrimaryButton is called, the first button stands in as primary.
		if (primaryBtn == null)
			primaryBtn = buttons[0];
		return String.valueOf(primaryBtn.getSelection());
	}
	//---------------------------------------------------------------------------
	// set the value, passed in as string
	public void setValue(String value)
	{
		if (primaryBtn == null)
			primaryBtn = buttons[0];
		
		Button secondaryBtn = 
			primaryBtn == buttons[0] ? buttons[1] : buttons[0];
		
		if (value == null)
		{
			primaryBtn.setSelection(false);
			secondaryBtn.setSelection(true);
			return;
		}
		
		if (value.compareToIgnoreCase("true") == 0)
		{
			primaryBtn.setSelection(true);
			secondaryBtn.setSelection(false);
		}
		else
		{
			primaryBtn.setSelection(false);
			secondaryBtn.setSelection(true);
		}
	}
	//---------------------------------------------------------------------------
	// check if the current value is valid
	public boolean isValid()
	{
	    return true;
	}
	//---------------------------------------------------------------------------
    // set up listeners
    protected void setupListener()
    {
        // Replaces the base version because there is no label. Exits are reported only by the
        // composite.
        Listener listener = new Listener()
        {
            public void handleEvent(Event e)
            {
                switch (e.type)
                {                   
                    case SWT.MouseEnter:
                        handleEnter(e); break;
                    case SWT.MouseExit:
                        handleExit(e); break;
                }                
            }
        };
        
        for (int i=0; i < buttons.length; i++)
        {
        	buttons[i].addListener(SWT.MouseEnter, listener);
        	// also treat mouse moves over the button as entering it
        	buttons[i].addMouseMoveListener(new MouseMoveListener()
            {
                public void mouseMove(MouseEvent event)
                {
                    handleEnter(null);
                }
            });
        }
        
		this.addListener(SWT.MouseEnter, listener);
		this.addListener(SWT.MouseExit, listener);
    }

}
