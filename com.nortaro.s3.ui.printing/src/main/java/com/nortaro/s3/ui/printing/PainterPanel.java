/*
 * A PainterComposite that carries the resource registry and reports its drawing offset as its own
 * location plus its parent's, so inherited painting is shifted by the panel's position inside its
 * grandparent.
 */
package com.nortaro.s3.ui.printing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class PainterPanel extends PainterComposite {

	// todo: extract into plotviz

	// members
	protected IPainterResourceRegistry registry;

	// constructors
	public PainterPanel(Composite parent, IPainterResourceRegistry registry) {
		super(parent, SWT.NONE);
		
		this.registry = registry;
		
	}

	// -- overrides
	protected Point getOffset() {
		int xoffset = getParent().getLocation().x + getLocation().x;
		int yoffset = getParent().getLocation().y + getLocation().y;
		return new Point(xoffset, yoffset);
	}
}
