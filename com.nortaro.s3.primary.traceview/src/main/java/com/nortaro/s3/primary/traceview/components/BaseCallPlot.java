/*
 * A composite that stacks two LetterPlots vertically in a FormLayout, with thin spacers above,
 * between and below them. Both plots share the same range model, plot component and selection
 * model. The second data set (ploc2, pbas2) goes to the top plot and the first to the bottom plot,
 * both in the constructor and in setData.
 */
package com.nortaro.s3.primary.traceview.components;

import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.Spacer;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The BaseCallPlot holds two LetterPlots plotting two sets of base calls, 
 * with spacers above, between and below the two plots.
 *
 */
public class BaseCallPlot extends Composite {
	private LetterPlot topPlot;
	private LetterPlot bottomPlot;

	public BaseCallPlot(Composite theParent, BoundedRangeModel theModel, Composite thePlotComponent, OptionalBoundedRangeModel theSelModel, int[] ploc1, char[] pbas1, int[] ploc2, char[] pbas2) {
		super(theParent, SWT.NULL);
		
		setBackground(theParent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		
		// The top plot gets the second data set and the bottom plot the first; setData keeps the
		// same mapping.
		setTopPlot(this, theModel, thePlotComponent, theSelModel,ploc2, pbas2);
		setBottomPlot(this, theModel, thePlotComponent, theSelModel,ploc1, pbas1);

		doLayout();		
	}
	
	protected void setTopPlot(Composite theParent, BoundedRangeModel theModel, Composite thePlotComponent, OptionalBoundedRangeModel theSelModel, int[] ploc, char[] pbas) {
		topPlot = new LetterPlot(theParent, theModel, thePlotComponent, theSelModel, ploc, pbas);
		topPlot.setBorder(true, false, true, false);
		topPlot.setUseParentForLocation(true);
	}
	
	protected void setBottomPlot(Composite theParent, BoundedRangeModel theModel, Composite thePlotComponent, OptionalBoundedRangeModel theSelModel, int[] ploc, char[] pbas) {
		bottomPlot = new LetterPlot(theParent, theModel, thePlotComponent, theSelModel, ploc, pbas);
		bottomPlot.setBorder(true, false, true, false);
		bottomPlot.setUseParentForLocation(true);
	}
	
	protected void doLayout() {
		// Spacer 0 sits at the top, 1 in the middle and 2 at the bottom; only the bottom one gets
		// its fourth border flag set.
		Spacer[] spacers = new Spacer[3];
		for (int i = 0; i < 3; ++i) {
			spacers[i] = new Spacer(this);
			if (i == 2) spacers[i].setBorder(true, false, true, true); 
			else spacers[i].setBorder(true, false, true, false); 
		}

		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 0); 
		formData.left = new FormAttachment(0, 0); 
		formData.right = new FormAttachment(100, 0); 
		// The top spacer runs from the top edge to 2 pixels below it.
		formData.bottom = new FormAttachment(0, 2);
		spacers[0].setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(spacers[0], 0); 
		formData.left = new FormAttachment(0, 0); 
		formData.right = new FormAttachment(100, 0); 
		formData.bottom = new FormAttachment(spacers[1], 0);
		topPlot.setLayoutData(formData);
		
		formData = new FormData();
		// The middle spacer spans from 1 pixel above to 1 pixel below the vertical midpoint, so
		// each plot fills about half. At a height of 100: top spacer 0–2, top plot 2–49, middle
		// spacer 49–51, bottom plot 51–98, bottom spacer 98–100.
		formData.top = new FormAttachment(50, -1); 
		formData.left = new FormAttachment(0, 0); 
		formData.right = new FormAttachment(100, 0); 
		formData.bottom = new FormAttachment(50, 1);
		spacers[1].setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(0, 0); 
		formData.right = new FormAttachment(100, 0);
		formData.top = new FormAttachment(spacers[1], 0);
		formData.bottom = new FormAttachment(spacers[2], 0);
		bottomPlot.setLayoutData(formData);
		
		formData = new FormData();
		// The bottom spacer covers the last 2 pixels of the composite.
		formData.top = new FormAttachment(100, -2); 
		formData.left = new FormAttachment(0, 0); 
		formData.right = new FormAttachment(100, 0); 
		formData.bottom = new FormAttachment(100, 0);
		spacers[2].setLayoutData(formData);
	}
	
	/**
	 * Both plots are updated before a single redraw of the composite.
	 */
	public void setData(int[] ploc1, char[] pbas1, int[] ploc2, char[] pbas2) {
		topPlot.setData(ploc2, pbas2);
		bottomPlot.setData(ploc1, pbas1);
		redraw();		
	}
	
	/**
	 * The same base order string is applied to both plots, so their letters stay consistent.
	 */
	public void setBaseOrder(String baseOrderStr) {
		topPlot.setBaseOrder(baseOrderStr);
		bottomPlot.setBaseOrder(baseOrderStr);
	}
}
