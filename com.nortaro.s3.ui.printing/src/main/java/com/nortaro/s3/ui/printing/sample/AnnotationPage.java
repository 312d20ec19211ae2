package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.core.tags.TagCategory;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PainterPanel;
import com.nortaro.s3.ui.printing.PanelPage;
import com.nortaro.s3.ui.printing.PrintedPageOptions;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints one page of a sample's annotation categories.
 */
public class AnnotationPage extends PanelPage
{
    protected static final String PAGE_NAME = PrintingPlugin.getResourceString( "printTrace_annotationPage_name" ) ;
    ISampleHandle handle;
    private ArrayList catList;
    private Hashtable tagData;
    private int pageIndex;
    private int totalPageCount;

    /**
     * Constructs a new annotation page.
     * 
     * @param printerShell the shell maintained by the print caller.
     * @param renderer the renderer that is fielding paint events. used for exception reporting.
     * @param options mandatory options object that serves as a "contract" between the various printing clients and the 
     * paint logic.
     * @param handle the handle of the sample for which the printed trace is desired.
     * @param catList a list of keys used to get the annotation data
     * @param tagData a hashtable of tag categories.
     */
    public AnnotationPage( Shell printerShell, IPageSetRenderer renderer, PrintedPageOptions options, ISampleHandle handle, 
                         ArrayList catList, Hashtable tagData, int pageIndex, int totalPageCount )
   {    
        super( printerShell, renderer, options ) ;
        this.handle = handle ;
        this.catList= catList;
        this.tagData = tagData;
        this.pageIndex= pageIndex;
        this.totalPageCount=totalPageCount;
    }
    
   /**
     * Constructs all the contributors to the page: a header, a spacer, one panel per annotation
     * category, a filler panel and a footer.
     */
    protected void createPanels()
    {
        Point dpi = medium.getDPI();
        // Sizes below are in layout units scaled by the device DPI. At 600 dpi, xScale is about
        // 6.98 and yScale is 6.0, so the 60-unit header is 360 device pixels tall.
        double xScale = dpi.x / 86.0 ;
        double yScale = dpi.y / 100.0 ;
        
        // Slot layout: 0 is the header, 1 the top spacer, 2 to catList.size()+1 the categories,
        // catList.size()+2 the filler, and the last slot the footer. createPrintedAnnotationPanels
        // must fill exactly the slots between header and footer.
        panels=new PainterPanel[2 + catList.size() + 2] ;  // header, top spacer, annotations, filler and footer
  
        // header panel ..................................................
        panels[0]=new TraceHeaderPanel( getContentArea(), renderer.getResourceRegistry(), handle, true ) ; 
        panels[0].setImageDevice( medium.getDevice() ) ;
        panels[0].setXscale( xScale ) ;
        panels[0].setYscale( yScale ) ;
        panels[0].layoutChildren(); 
        GridData data=new GridData( GridData.FILL_HORIZONTAL ); 
        data.heightHint=(int) (60.0 * yScale) ;
        panels[0].setLayoutData( data ) ;
        panels[0].setDrawLowerLine( true ) ;
  
        //panels for Annotations .....................................................
        createPrintedAnnotationPanels( xScale, yScale );
        
        //footer panel ............................................................
        int footerIndex = panels.length -1;
        panels[footerIndex] = new TraceFooterPanel( getContentArea(), renderer.getResourceRegistry(), 
                                                                    handle, PAGE_NAME, pageIndex, totalPageCount, true ) ;
        panels[footerIndex].setImageDevice( medium.getDevice() ) ;
        panels[footerIndex].setXscale( xScale ) ;
        panels[footerIndex].setYscale( yScale ) ;
        panels[footerIndex].layoutChildren(); 
        data=new GridData( GridData.FILL_HORIZONTAL ); 
        data.heightHint=(int) (30.0 * yScale ) ;
        panels[footerIndex].setLayoutData( data ) ;
    }
    
    private void createPrintedAnnotationPanels( double xScale, double yScale )
    {
        // Starts at 1 because slot 0 holds the header.
        int panelIndex = 1;
        // One TagColumnValue bound to this sample is shared by every annotation panel on the page.
        TagColumnValue tcv = new TagColumnValue();
        tcv.setSampleHandle( handle );
           
        // empty line at the top of annotation
        panels[panelIndex] = new PainterPanel( getContentArea(), renderer.getResourceRegistry() ) ;
        panels[panelIndex].setImageDevice( medium.getDevice() ) ;
        panels[panelIndex].setXscale( xScale );
        panels[panelIndex].setYscale( yScale );
        panels[panelIndex].setBackground( getContentArea().getDisplay().getSystemColor( SWT.COLOR_WHITE ));
        GridData  data = new GridData( GridData.FILL_HORIZONTAL );
        data.heightHint = ( int ) ( yScale*15 );
        panels[panelIndex].setLayoutData( data ) ;
         
        //print annotation
        panelIndex++;
        for( int i = 0; i< catList.size(); i++ ) 
        {
             String cat = ( String ) catList.get( i );
             // Every key in catList must map to a TagCategory in tagData, since getTagNames is
             // called on the result below.
             TagCategory tagCat = ( TagCategory ) tagData.get( cat );            
             panels[panelIndex] = new PrintedAnnotationPanel( getContentArea(), renderer.getResourceRegistry(), tagCat, tcv); 
             panels[panelIndex].setImageDevice( medium.getDevice() ) ;
             panels[panelIndex].setXscale( xScale ) ;
             panels[panelIndex].setYscale( yScale ) ;
             panels[panelIndex].layoutChildren();
             data = new GridData( GridData.FILL_HORIZONTAL );
             // Allows one line per tag name plus three more. For example, 4 tag names at yScale
             // 6.0 give 6.0 * 17 * 7 = 714 pixels.
             data.heightHint = ( int ) ( yScale * (AnnotationPage.LINE_HEIGHT * (tagCat.getTagNames().size()+3 )));
             panels[panelIndex].setLayoutData( data );
             panelIndex ++;
        }    
 
        //fill the rest with blank panel
        panels[panelIndex] = new PainterPanel( getContentArea(), renderer.getResourceRegistry() ) ;
        panels[panelIndex].setImageDevice( medium.getDevice() ) ;
        panels[panelIndex].setXscale( xScale );
        panels[panelIndex].setYscale( yScale );
        panels[panelIndex].setBackground( getContentArea().getDisplay().getSystemColor( SWT.COLOR_WHITE ));
        // FILL_BOTH with no height hint makes this panel absorb the leftover vertical space, which
        // keeps the footer at the bottom of the page.
        panels[panelIndex].setLayoutData( new GridData( GridData.FILL_BOTH )) ;
    }
    
    public void dispose()
    {
        // Slots can still be null if panel creation stopped before filling them.
        for( int i=0 ; i<panels.length ; i++ )
        {
            if( panels[i]!=null )
            {
                panels[i].dispose() ;
            }
        }

        super.dispose() ;
    }
  
    public static final int LINE_HEIGHT = 17;
 
 }
