/*
 * Prints a PrintedPageSet on an SWT Printer as one job, drawing each page onto a
 * PrinterImagePrintMedium built over that printer and sending it with printPage between startPage
 * and endPage. The medium and a DeviceResourceRegistry on its device are made once in the
 * constructor and reused by every render; dispose releases both but not the Printer.
 */
package com.nortaro.s3.ui.printing.paper;

import com.nortaro.s3.ui.printing.DeviceResourceRegistry;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.IPrintMedium;
import com.nortaro.s3.ui.printing.PrintedPage;
import com.nortaro.s3.ui.printing.PrintedPageSet;

import java.util.Iterator;

import org.eclipse.swt.printing.Printer;

public class PageSetPrinter implements IPageSetRenderer {

    protected Printer printer;
    protected IPrintMedium medium;
    protected IPainterResourceRegistry resourceRegistry;


    public PageSetPrinter(Printer printer) {
        this.printer = printer;
        this.medium = new PrinterImagePrintMedium(printer);
        this.resourceRegistry = new DeviceResourceRegistry(medium.getDevice(), medium, false);
    }


    public void render(PrintedPageSet pageSet) {
        boolean success = printer.startJob(pageSet.getJobName());
        // When startJob returns false nothing is printed and no error is raised.
        if (success) {
            Iterator i = pageSet.pageIterator();
            while (i.hasNext()) {
                PrintedPage page = (PrintedPage) i.next();
                printer.startPage();
                page.render();
                ((PrinterImagePrintMedium) medium).printPage();
                printer.endPage();
            }
            printer.endJob();
        }
    }


    public IPrintMedium getPrintMedium() {
        return medium;
    }


    public void dispose() {
        medium.dispose();
        resourceRegistry.dispose();
    }


    public IPainterResourceRegistry getResourceRegistry() {
        return resourceRegistry;
    }

}
