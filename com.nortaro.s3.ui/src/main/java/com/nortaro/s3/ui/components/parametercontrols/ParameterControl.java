/*
 * Pairs a parameter's label with one input widget inside a two-column composite. It also defines
 * the string-based contract of createControl, getValue, setValue and isValid that each concrete
 * control implements. The constructor calls createContents and then setupListener, so the widgets
 * exist before the mouse listeners attach to them. Subclasses call notifyListeners when their
 * widget changes, which sends a ControlModifiedEvent to each modification listener, while mouse
 * entry and exit go to the hover listeners. The static factories choose the subclass from the
 * parameter's allowed values, bounds and value class.
 */
package com.nortaro.s3.ui.components.parametercontrols;

import com.nortaro.s3.ui.components.IControlHoverListener;
import com.nortaro.seqshared.io.datainterface.Parameter;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Parameter Control
 *
 * Base class for all types of parameter controls
 */
public abstract class ParameterControl extends Composite
{
    // name
	protected String fieldName;
    
    // listeners
    protected HashSet listeners;
    /**
     * Receives onEnter and onExit with this control as argument; kept apart from the modification
     * listeners.
     */
    protected HashSet hoverListeners;
    
    // parameter we're looking at/for
    protected Parameter parameter;
    
    // some flags
    protected boolean emptyIsValid = false;
	    
    // controls
    protected Label fieldLabel;
    /**
     * The widget returned by createControl; it alone is enabled or disabled by setEnabled and gets
     * the mouse-move listener.
     */
    protected Control fieldControl;
    
    // data
    protected static int MIN_LABEL_WIDTH = 140;
    
    // styles
    protected static final int INVALID_STYLE = -1;
    /**
     * Stays INVALID_STYLE (-1) when the two-argument constructor is used.
     */
    protected int controlStyle = INVALID_STYLE;
    
	//---------------------------------------------------------------------------
	protected ParameterControl(Composite parent, Parameter parameter, int style)
	{
		// The style argument is only stored in controlStyle; the composite itself is always
		// created with SWT.NULL.
		super(parent, SWT.NULL);
		this.parameter = parameter;
        controlStyle = style;
		listeners = new HashSet();
		hoverListeners = new HashSet();
		// Runs inside the superclass constructor, before any subclass field initializers. A field
		// a subclass assigns in createContents or createControl must therefore have no explicit
		// initializer, or that initializer overwrites it afterwards.
		createContents();
        // Must follow createContents, because it attaches listeners to the fieldLabel and
        // fieldControl created there.
        setupListener();
	}
    //---------------------------------------------------------------------------
    protected ParameterControl(Composite parent, Parameter parameter)
    {
        super(parent, SWT.NULL);
        this.parameter = parameter;
        listeners = new HashSet();
        hoverListeners = new HashSet();
        createContents();
        setupListener();
    }
	//---------------------------------------------------------------------------
	protected void createContents()
	{
		// set up the layout
		GridLayout layout = new GridLayout();
		// The right-aligned label goes in the first column and the input widget in the second.
		layout.numColumns = 2;
		setLayout(layout);
	
		
		// label the control
		fieldLabel = new Label(this, SWT.RIGHT);
		fieldLabel.setText(parameter.getName());
		fieldLabel.setToolTipText(parameter.getDescription());
		GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_END | SWT.BEGINNING);
		fieldLabel.setLayoutData(labelData);
		
		// create the individual controls
		fieldControl = createControl(this);
		GridData controlData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_BEGINNING | SWT.BEGINNING);
		// Reads this class's static width of 140; a subclass that hides this static only changes
		// the width if it also overrides createContents.
		controlData.widthHint = MIN_LABEL_WIDTH;
		fieldControl.setLayoutData(controlData);
	}
    //---------------------------------------------------------------------------
    protected void setupListener()
    {
        // set up listeners
        Listener listener = new Listener()
        {
            // Listener is registered only for MouseEnter and MouseExit, so these two cases cover
            // every event it receives.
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
        
        // A subclass may create no label and leave fieldLabel null, so it is checked here;
        // fieldControl below is dereferenced unchecked.
        if (fieldLabel != null)
        {
	        fieldLabel.addListener(SWT.MouseEnter, listener);
	        fieldLabel.addListener(SWT.MouseExit, listener);
        }
        // Only MouseEnter is hooked on the widget itself; MouseExit is hooked only on the label
        // and on this composite.
        fieldControl.addListener(SWT.MouseEnter, listener);
        
        // also treat mouse moves over the control as entering it
        fieldControl.addMouseMoveListener(new MouseMoveListener()
        {
            public void mouseMove(MouseEvent event)
            {
                // Every mouse move over the widget sends onEnter again to all hover listeners;
                // handleEnter ignores its event, so null is acceptable.
                handleEnter(null);
            }
        });
        
         this.addListener(SWT.MouseEnter, listener);
         this.addListener(SWT.MouseExit, listener);
    }
    //---------------------------------------------------------------------------
    protected void handleEnter(Event e)
    {
        Iterator i = hoverListeners.iterator();
        while (i.hasNext())
        {
            IControlHoverListener listener = (IControlHoverListener) i.next();
            listener.onEnter(this);
        }
    }
    //---------------------------------------------------------------------------
    protected void handleExit(Event e)
    {
        Iterator i = hoverListeners.iterator();
        while (i.hasNext())
        {
            IControlHoverListener listener = (IControlHoverListener) i.next();
            listener.onExit(this);
        }
    }
    
	//---------------------------------------------------------------------------
	public void setLabelText(String text)
	{
		// Requires that createContents created a label.
		fieldLabel.setText(text);
	}
	//---------------------------------------------------------------------------
	public void setLabelToolTips(String text)
	{
		// Gives the label and the widget the same tooltip, replacing the parameter description set
		// in createContents.
		fieldLabel.setToolTipText(text);
        fieldControl.setToolTipText(text);
	}
	//---------------------------------------------------------------------------
	public void addListener(IControlModifiedListener l)
	{
		// Backed by a HashSet, so adding the same listener twice registers it once, and one
		// removeListener call drops it.
		listeners.add(l);
	}
	//---------------------------------------------------------------------------
	public void removeListener(IControlModifiedListener l)
	{
		listeners.remove(l);
	}
	//---------------------------------------------------------------------------
	protected void notifyListeners()
	{
		// Every listener receives the same event object for this change.
		ControlModifiedEvent event = new ControlModifiedEvent(this);
		Iterator i = listeners.iterator();

		while (i.hasNext())
		{
			// A listener must not add or remove listeners on this control inside controlModified,
			// since the HashSet iterator would then throw ConcurrentModificationException.
			IControlModifiedListener listener = (IControlModifiedListener) i.next();
			listener.controlModified(event);
		}
	}
    //---------------------------------------------------------------------------
    public void addHoverListener(IControlHoverListener l)
    {
        hoverListeners.add(l);
    }
    //---------------------------------------------------------------------------
    public void removeHoverListener(IControlHoverListener l)
    {
        hoverListeners.remove(l);
    }
    
    //---------------------------------------------------------------------------
	// ABSTRACT METHODS
    //---------------------------------------------------------------------------
	protected abstract Control createControl(Composite parent);
	/**
	 * The string format is defined by each subclass; setValue must accept what getValue returns,
	 * for example "true" or "false" for the boolean controls.
	 */
	public abstract String getValue();
	public abstract void setValue(String value);
	public abstract boolean isValid();
	public String getValidRange()
	{
		// By default no range text; subclasses can override.
		return "";
	}

	//---------------------------------------------------------------------------
	// Factory method for creating a parameter-type specific parameter control
	public static ParameterControl createParameterControl(Composite parent,
			Parameter parameter, int controlStyle)
	{
		System.out.println("creating parameter control for " + parameter);
		// Allowed values win over bounds and value class, so a Boolean parameter with allowed
		// values still gets a drop-down; bounds win over value class, so a ranged Boolean gets
		// RangedNumberControl.
		if (parameter.getAllowedValues() != null)
			return new FixedValuesControl(parent, parameter);
		else if (!isRanged(parameter))
		{
			if (parameter.getValueClass() == Boolean.class)
			{
				// SWT.RADIO gives radio buttons only for Boolean parameters that have no allowed
				// values and no full range; any other style gives the checkbox.
				if (controlStyle == SWT.RADIO)
					return new RadioButtonsControl(parent, parameter);
				else // SWITCH style (default)
					return new BooleanControl(parent, parameter);
			}
			else
				return new FreeTextControl(parent, parameter);
		}
		else
		    return new RangedNumberControl(parent, parameter);
	}
	//---------------------------------------------------------------------------
	public static ParameterControl createParameterControl(Composite parent, Parameter parameter)
	{
		// Checks parameters in the same order as the styled overload, but a Boolean parameter
		// always gets a checkbox.
		System.out.println("creating parameter control for " + parameter);
		if (parameter.getAllowedValues() != null)
		    return new FixedValuesControl(parent, parameter);
		else if (!isRanged(parameter))
		{
            if (parameter.getValueClass() == Boolean.class)
                return new BooleanControl(parent, parameter);
            else
                return new FreeTextControl(parent, parameter);
		}
		else
			return new RangedNumberControl(parent, parameter);		
	}
	//---------------------------------------------------------------------------
	protected static boolean isRanged(Parameter parameter)
	{
		// Both bounds are required; a parameter with only a minimum counts as unranged and gets a
		// free-text field or a checkbox.
		if (parameter.getMinValue() != null && parameter.getMaxValue() != null)
			return true;
		return false;
	}
    //---------------------------------------------------------------------------
    public void setEmptyIsValid(boolean emptyIsValid)
    {
    	// Set only after construction, so any colouring done while createControl runs still sees
    	// false.
    	this.emptyIsValid = emptyIsValid;
    }
    //---------------------------------------------------------------------------
    public Parameter getParameter()
    {
        return parameter;
    }
	//---------------------------------------------------------------------------
	// only the field control is enabled or disabled
	public void setEnabled(boolean enable)
	{
		// Does not call the Composite implementation, so the composite and its label keep their
		// enabled state and only the input widget changes.
		fieldControl.setEnabled(enable);
	}    
}
