package com.nortaro.s3.ui.printing;

import com.nortaro.algorithms.shared.swtplot.Painter;
import com.nortaro.algorithms.shared.swtplot.Stretchable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Paints its Painter children into a GC, each translated and clipped to its own bounds. It passes
 * scale and image device on to its children.
 */
public class PainterComposite extends Composite implements Painter, Stretchable {

	// todo: extract into plotviz
	
	// members
	protected Device imageDevice;
	
	protected double xScale = 1;
	protected double yScale = 1;

	protected boolean drawUpperLine = false;
	protected boolean drawLowerLine = false;

	// constructors
	public PainterComposite(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Only direct children are updated. Nested PainterComposites are Stretchable too, so the value
	 * passes down through every level.
	 */
	public void setXscale(double xscale) {
		xScale = xscale;
		Control[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			if (control instanceof Stretchable) {
				Stretchable stretchable = (Stretchable) control;
				stretchable.setXscale(xscale);
			}
		}
	}

	public void setYscale(double yscale) {		
		yScale = yscale;
		Control[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			if (control instanceof Stretchable) {
				Stretchable stretchable = (Stretchable) control;
				stretchable.setYscale(yscale);
			}
		}
	}

	public double getXscale() {
		return xScale;
	}

	public double getYscale() {
		return yScale;
	}
 
	public void setImageDevice(Device device) {
		imageDevice = device;
		
		Control[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			if (control instanceof Painter) {
				Painter painter = (Painter) control;
				painter.setImageDevice(device);
			}
		}
	}

	
	/**
	 * @return the offset where to translate the painted graphics
	 */
	protected Point getOffset() {
		return new Point(0, 0);
	}
	
	public void painterPrint(GC gc) {
		draw(gc, true);
	}
	
	public void draw(GC gc) {
		draw(gc, false);		
	}

	protected void draw(GC gc, boolean isDevicePrinter) {
		if (imageDevice == null) {
			// Display.getCurrent() is null off the UI thread, so this fallback needs draw to run
			// on the UI thread.
			imageDevice = Display.getCurrent();
		}
		
		// One Transform is reused for every child and disposed at the end.
		Transform transform = new Transform(imageDevice);
		
		Control[] children = getChildren();
		
		// initialize clipping region
		Point offset = getOffset();
		Rectangle bounds = getBounds();
		gc.setBackground(getBackground());
		
		// note that bounds is compensated because the painterpanel is not in location 0,0 of the containing synBlotPrintPanel
		bounds.x += offset.x - getLocation().x;
		bounds.y += offset.y - getLocation().y;
		gc.fillRectangle(bounds);

		gc.setLineStyle(SWT.LINE_SOLID);
		// The width is the mean of both scales, truncated. Scales 3 and 4 give 3; scales below 1
		// give 0.
		gc.setLineWidth((int)(0.5*(xScale+yScale)));
		
		// The upper line sits one scaled unit above the top edge; the lower line sits on the
		// bottom edge.
		if (isDrawUpperLine()) gc.drawLine(bounds.x, bounds.y - (int) (1 * yScale), bounds.x + bounds.width, bounds.y - (int) (1 * yScale));
		
		if (isDrawLowerLine()) gc.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height);
		
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			if (control instanceof Painter) {
				gc.setBackground(getBackground());
				Painter painter = (Painter) control;
				
				// set clipping region
				Rectangle childBounds = control.getBounds();

				// quick return if control has no bounds (hidden or not layed out)
				if (childBounds.width <= 0 || childBounds.height <= 0) continue;
				
				int offsetedX = offset.x + childBounds.x;
				int offsetedY = offset.y + childBounds.y;
				
				
				// The transform is read from the GC, so the child offset adds to any transform
				// already in place.
				gc.getTransform(transform);
				transform.translate(offsetedX, offsetedY);
				gc.setTransform(transform);
				
				// control bounds are position within the panel which equals same as the child clipping region
				// the width and height are used for width/height of painted graphic.  clipperx and clippery are
				// always zero-based because they are relative to GC
				// note that the childs's clipping region will be larger than parent clipping region.  for this reason
				// the child is responsible for getting clipping region bounds and min-ing them with the control bounds
				// to get the clipping bounds used to draw the child
				// this can be avoided, but will probably result in clean code
				Rectangle newRect = new Rectangle(0, 0, childBounds.width, childBounds.height); 
				// The clip is set in translated coordinates, so its origin is the child's top-left
				// corner.
				gc.setClipping(newRect);
				
				// draw target
				if (isDevicePrinter) {
					painter.painterPrint(gc);
				} else {
					painter.draw(gc);
				}
				
				// set gc back to original offset
				transform.translate(-offsetedX, -offsetedY);
				gc.setTransform(transform);

			} // painter instanceOf
		} // for loop
		
		transform.dispose();
	} // draw

	public void layoutChildren() {

	} // layoutChildren

	public boolean isDrawUpperLine() {
		return drawUpperLine;
	}

	public void setDrawUpperLine(boolean theDrawUpperLine) {
		drawUpperLine = theDrawUpperLine;
	}

	public boolean isDrawLowerLine() {
		return drawLowerLine;
	}

	public void setDrawLowerLine(boolean theDrawBoundingBox) {
		drawLowerLine = theDrawBoundingBox;
	}

}
