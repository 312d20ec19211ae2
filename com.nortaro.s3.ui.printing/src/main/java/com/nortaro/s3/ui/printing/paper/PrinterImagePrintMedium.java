package com.nortaro.s3.ui.printing.paper;

import com.nortaro.s3.ui.printing.IPrintMedium;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Display;

/**
 * A printer page drawn on an image first. The page is laid out at the screen's resolution and
 * drawn, scaled up, on an image as large as the printer page, which printPage() prints. SWT's GTK
 * printer GC misplaces what is drawn under a transform and a clipping, which the painters use to
 * place their children; an image GC does not.
 */
public class PrinterImagePrintMedium implements IPrintMedium {

    private Printer printer;
    private Display display;
    private Image page;

    public PrinterImagePrintMedium(Printer printer) {
        this.printer = printer;
        display = Display.getCurrent();
    }


    /**
     * @return the client area of the printer page in screen pixels
     */
    public Rectangle getClientArea() {
        Rectangle area = printer.getClientArea();
        // Example: a printer area 4800 wide at 600 dpi and a 96 dpi screen give 4800 * 96 / 600 =
        // 768.
        return new Rectangle(0, 0, area.width * getDPI().x / printer.getDPI().x, area.height * getDPI().y / printer.getDPI().y);
    }


    public Point getDPI() {
        return display.getDPI();
    }


    /**
     * @return a GC on the page image that scales screen pixels to printer pixels
     */
    public GC createGC() {
        Rectangle area = printer.getClientArea();
        // Created once per page and filled white; later GCs before printPage draw on the same
        // image.
        if (page == null) {
            page = new Image(display, area.width, area.height);
            GC gc = new GC(page);
            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            gc.fillRectangle(0, 0, area.width, area.height);
            gc.dispose();
        }
        GC gc = new GC(page);
        Transform scale = new Transform(display);
        // Example: 600 dpi over 96 dpi scales by 6.25, so a 768-pixel layout fills 4800 printer
        // pixels.
        scale.scale((float) printer.getDPI().x / getDPI().x, (float) printer.getDPI().y / getDPI().y);
        gc.setTransform(scale);
        // The GC takes the matrix values, so the Transform can go now; the caller disposes the GC.
        scale.dispose();
        return gc;
    }


    public Device getDevice() {
        return display;
    }


    /**
     * Prints the page image on the printer's current page; the next GC starts a new image.
     */
    public void printPage() {
        if (page == null) {
            return;
        }
        GC gc = new GC(printer);
        // The image is already at printer resolution and is drawn 1:1 at the page origin.
        gc.drawImage(page, 0, 0);
        gc.dispose();
        page.dispose();
        // Cleared so the next createGC starts a new white page.
        page = null;
    }


    public void dispose() {
        if (page != null) {
            page.dispose();
        }
    }

}
