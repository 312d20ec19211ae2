package com.nortaro.s3.primary.traceview.actions;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This class implements the TabToLabel class which is
 * used to provide the "Set Tab Key to:" label in the trace view
 * toolbar.
 */
public class TabToLabel extends ControlContribution
	{
	
	/**
	 * Holds the most recently created label; each createControl call replaces it.
	 */
	private Label label;

	/**
	 * Constructor method, this calls the parent constructor.
	 */
	public TabToLabel() 
		{
		// This id identifies the contribution among the toolbar's items.
		super("trace.action.tabToLabel");
		}
	
	
	/**
	 * This method overrides the parent method and is used
	 * to create the label within the toolbar
	 * on the trace view.
	 * 
	 * @param parent    The composite the label is created in.
	 * @return	Label   Returns the label which is used by the
	 *                  plug-in.
	 */
	protected Control createControl(Composite parent) 
		{
		label = new Label(parent, SWT.CENTER);
	      
		// GridData only takes effect when the parent composite uses a GridLayout.
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		label.setText("Set Tab Key to:");
		return label;
		}

	}
