/*
 * Exposes an SWT Printer as an IPrintMedium by forwarding client area, DPI and device queries
 * straight to it and opening GCs on it.
 */
package com.nortaro.s3.ui.printing.paper;

import com.nortaro.s3.ui.printing.IPrintMedium;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;

public class PrinterPrintMedium implements IPrintMedium {

    private Printer printer;

    public PrinterPrintMedium(Printer printer) {
        this.printer = printer;
    }


    public Rectangle getClientArea() {
        return printer.getClientArea();
    }


    public Point getDPI() {
        return printer.getDPI();
    }


    /**
     * Each call makes a new GC that the caller must dispose.
     */
    public GC createGC() {
        return new GC(printer);
    }


    public Device getDevice() {
        return printer;
    }


    /**
     * Does nothing, so the Printer is not disposed here.
     */
    public void dispose() {
    }

}
