/*
 * Prints one page of a sample's electropherogram. The page has a header, up to panelsPerPage trace
 * panels, blank filler panels and a footer. Trace panel i covers pointsPerPanel scans, counted
 * from startScan. createPanels first resolves the options and checks that the analyzed traces, the
 * sequence and the peak map all exist; if any is missing, it shows a single message panel instead.
 * Each trace panel receives an EpgSegment with the A/C/G/T traces, the base calls and the per-base
 * values for its scans, plus the clear-range scan bounds derived through the peak map. A last
 * segment that runs short is told what fraction of the width it fills.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PainterPanel;
import com.nortaro.s3.ui.printing.PanelPage;
import com.nortaro.s3.ui.printing.PrintedPageOptions;
import com.nortaro.s3.ui.printing.PrintingPlugin;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Range;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints a single page of the electropherogram section a single sample, converted to defined characters (A/C/G/T),
 * and quality value (when available).
 */
public class EpgPage extends PanelPage
{
    /**
     * Page name passed to the footer.
     */
    protected static final String PAGE_NAME = PrintingPlugin.getResourceString( "printTrace_epgPage_name" ) ;
    protected ISampleHandle handle ;
    /**
     * Set by createEpgOptions at the start of createPanels, and null before that.
     */
    private EpgPageOptions epgOptions ;
    private int pageIndex;
    private int totalPageCount;
    /**
     * Number of slots filled with traces or with the message. It is compared with panelsPerPage to
     * decide whether blanks are added and whether height hints are set.
     */
    private int actualPanelCount;

    /**
     * Constructs a new page.
     * 
     * @param printerShell the shell maintained by the print caller.
     * @param renderer the renderer that is fielding paint events. used for exception reporting.
     * @param options mandatory options object that serves as a "contract" between the various printing clients and the 
     * paint logic.
     * @param handle the handle of the sample for which the printed trace is desired.
     */
    public EpgPage( Shell printerShell, IPageSetRenderer renderer, PrintedPageOptions options, ISampleHandle handle )
   {
        // A page built this way is numbered 1 of 1 in its footer.
        this(  printerShell, renderer, options, handle, 1, 1 ) ;
    }
    
    public EpgPage( Shell printerShell, IPageSetRenderer renderer, PrintedPageOptions options, ISampleHandle handle, int pageIndex, int totalPageCount )
   {    
        super( printerShell, renderer, options ) ;
        this.handle = handle ;
        setPageIndex( pageIndex );
        setTotalPageCount( totalPageCount );
    }
    
    /**
     * Uses the page options directly when they are already EpgPageOptions, uses defaults when they
     * are null, and otherwise builds defaults from the given options.
     */
    private void createEpgOptions()
    {
        if( options==null )
        {
            epgOptions = new EpgPageOptions() ;
        }
        else
        if( options instanceof EpgPageOptions )
        {
            epgOptions = (EpgPageOptions)options ;
        }
        else
        {
            epgOptions = EpgPageOptions.createDefault( options ) ;
        }
    }
    
    /**
     * Constructs all the contributors to the page. The contributors are sized on the assumption that 
     * panels are in a fixed size grid layout - all panels are assigned the same hints based on the
     * the default size. This is done to allow printing traces Electropherograms with varying panel 
     * counts but still fit on a single physical page.
     */
    protected void createPanels()
    {
        createEpgOptions() ;
        
        // Converts layout units to device pixels. At 600 dpi, xScale is about 6.98 and yScale is
        // 6.0, so the 60-unit header becomes 360 pixels tall.
        Point dpi = medium.getDPI();
        double xScale = dpi.x / 86.0 ;
        double yScale = dpi.y / 100.0 ;
        
        boolean isAnalyzed = true ;
        ElectropherogramSet epg = handle.getSampleData().getAnalyzedElectropherogram() ;
        ClearRangeNtSequence seq = handle.getSampleData().getSequence() ;
        ElectropherogramSequenceMapping ploc = handle.getSampleData().getEditedPeakLocations() ;
        
        // All three are needed to cut segments; without any one of them, only the message panel is
        // shown.
        if( epg==null || seq==null || ploc==null )
        {
            isAnalyzed = false ;
            actualPanelCount = 1 ;  // leave one slot for a message panel
        }
        else
        {
            actualPanelCount = getNumPanels( epg ) ;
        }
        
        // The array is sized by panelsPerPage, not by the real panel count. Slots 1..panelsPerPage
        // hold content or blanks, and the last slot holds the footer. For example, panelsPerPage 4
        // gives six entries, with the footer at index 5.
        panels=new PainterPanel[2 + epgOptions.panelsPerPage] ;  // for header and footer
  
        // header panel ..................................................
        panels[0]=new TraceHeaderPanel( getContentArea(), renderer.getResourceRegistry(), handle, useDefaultFont( epgOptions.panelsPerPage ) ) ; 
        panels[0].setImageDevice( medium.getDevice() ) ;
        panels[0].setXscale( xScale ) ;
        panels[0].setYscale( yScale ) ;
        panels[0].layoutChildren(); 
        GridData data=new GridData( GridData.FILL_HORIZONTAL ); 
        data.heightHint=(int) (60.0 * yScale) ;
        panels[0].setLayoutData( data ) ;
        panels[0].setDrawLowerLine( true ) ;
  
        //panels for Epg .....................................................
        boolean isQvSupported = isQvSupported( handle );
        
        // Slot i receives trace panel i. When the data is not analyzed, actualPanelCount is 1, so
        // only slot 1 gets the message.
        for( int i=1 ; i<=actualPanelCount;  )
        {
            if( isAnalyzed )
            {
                createPanel( i, xScale, yScale, epg, seq, ploc, isQvSupported );
            }
            else
            {
                createMessagePanel( i, xScale, yScale ) ;
            }  
            i++;
        }
 
        // Pads the unused slots with blank panels, so the grid has the same number of rows
        // whatever the trace length.
        if( actualPanelCount < epgOptions.panelsPerPage )  // create empty ones
        {
            for( int i=actualPanelCount+1 ; i<=epgOptions.panelsPerPage ; i++ )
            {
                createEmptyPanel( i, xScale, yScale ) ;
            }
        }
        
        //footer panel ............................................................
        int index = panels.length-1 ;
        
        // The legend footer is used only when quality values exist and bars are requested. It gets
        // 44 units of height instead of 30.
        if( isQvSupported && epgOptions.isShowQvBars ){
            panels[index] = new TraceLegendFooterPanel( getContentArea(), renderer.getResourceRegistry(), 
                                                                    handle, PAGE_NAME, getPageIndex(), getTotalPageCount(), useDefaultFont( epgOptions.panelsPerPage ) ) ;
        }else {
            panels[index] = new TraceFooterPanel( getContentArea(), renderer.getResourceRegistry(), 
                                                                    handle, PAGE_NAME, getPageIndex(), getTotalPageCount(), useDefaultFont( epgOptions.panelsPerPage ) ) ;
        }
        panels[index].setImageDevice( medium.getDevice() ) ;
        panels[index].setXscale( xScale ) ;
        panels[index].setYscale( yScale ) ;
        panels[index].layoutChildren(); 
        data=new GridData( GridData.FILL_HORIZONTAL ); 
        if( isQvSupported && epgOptions.isShowQvBars ){
            data.heightHint=(int) (44.0 * yScale) ;
        }else{
            data.heightHint=(int) (30.0 * yScale) ;
        }
        panels[index].setLayoutData( data ) ;
    }

    /**
     * True if the sample contains sequence info and quality values.
     * @param theHandle the sample to check
     * @return whether quality values can be printed
     */
    protected boolean isQvSupported( ISampleHandle theHandle )
    {
        // A missing sequence means no quality values.
        ClearRangeNtSequence seq = theHandle.getSampleData().getSequence();
        if( seq==null ){
            return false;
        }   
        return seq.hasQualityValues(); //check if any quality value(s) is defined.
    }
    
   /**
    * Determines if traces be painted with default font.
    * @param thePanelCountPerPage number of trace panels on the page
    * @return false when more than four panels need a smaller font
    */
    private boolean useDefaultFont( int thePanelCountPerPage ){
        // Up to four panels keep the default font; five or more switch to the smaller one.
        if( thePanelCountPerPage > 4 ){
            return false; //will need smaller font
        }else{
            return true;
        }
    }
    
    /**
     * For each of A, C, G and T, copies the scan values in [start, end). The end is clipped at the
     * trace length, and the copy is placed in a zero-filled array of end-start entries. For
     * example, with a 1000-point trace and a request for 900..1100, clippedEnd is 1000, 100 values
     * are copied, and the last 100 of the 200 entries stay zero.
     */
    private ElectropherogramSet getEpgSetSegment( ElectropherogramSet set, int start, int end )
    {
        final String ACGT_BASES = "ACGT" ;
        
        ElectropherogramSet newSet = new ElectropherogramSet() ;
        
        for( int i=0 ; i<ACGT_BASES.length() ; i++ )
        {
            char ch= ACGT_BASES.charAt( i ) ;
           
            Electropherogram epg = set.get( ch ) ;
            
            int clippedEnd = end ;
            if( end > epg.getSize() ) // handle boundary case - clip at end
            {
                clippedEnd = epg.getSize() ;
            }
            
           //may request info beyond epg length. If that's the case, those points will be 0.
            Range range = new Range( start, clippedEnd ) ;
            int[] values = epg.getValues( range ) ;
            int[] paddedValues = new int[end-start] ;
            Arrays.fill( paddedValues, 0 ) ;
            System.arraycopy( values, 0, paddedValues, 0, values.length ) ;
            Electropherogram segmentEpg = new Electropherogram( paddedValues, ch ) ;
            
            newSet.add( segmentEpg ) ;
        }
        
        return newSet ;
    }
    
    private EpgSegment getSegment( ElectropherogramSet epg, ClearRangeNtSequence seq, 
                                               ElectropherogramSequenceMapping ploc, int startScan, int endScan, BoundedRangeModel uniformYModel )
    {
        // bp coordinates here are zero-based, end coordinates are exclusive
        
        ElectropherogramSet epgSegment = getEpgSetSegment( epg, startScan, endScan ) ;
        // Maps the scan bounds to base indexes through the peak map. The substring and bpRange
        // both end at endBp+1, so the base at endScan is included.
        int startBp = ploc.getBaseIndex( startScan ) ;
        int endBp = ploc.getBaseIndex( endScan ) ;
        String subSeq = seq.getSequence().substring( startBp, endBp+1 ) ;
        
        EpgSegment segment = new EpgSegment();
        segment.epg = epgSegment ;
        segment.scanRange = new Range( startScan, endScan ) ;
        segment.sequence = subSeq ;
        segment.bpRange = new Range( startBp, endBp+1 ) ;
        segment.ploc = ploc ;
        segment.uniformYModel = uniformYModel ;
        segment.sequenceClearRange = seq.getClearRange() ;
        // Keeps only the per-base values that match bpRange, indexed from zero for the panel.
        short[] pcons = seq.getSequence().toCvShorts();
        short[] pcon = new short[ segment.bpRange.getLength() ];
        for( int i = 0; i < pcon.length; i++ ){
            pcon[ i ] = pcons[ startBp+i ];  
        }
        segment.pcon = pcon;
         
        Range clearRange = segment.sequenceClearRange.asRange();
        // Chooses where the clear range starts on this panel. If the segment begins after the
        // clear range ends, it is the peak scan of base clearEnd-1. If it begins inside the range,
        // it is the panel's first scan. Otherwise it is the peak scan of the clear range start.
        // For example, with a clear range ending at 500 and a segment starting at base 600, the
        // peak scan of base 499 is used.
        if( segment.bpRange.getStart() > clearRange.getEnd() ) {
            
            int bpClearRangeEnd = clearRange.getEnd(); //calculate using this so we bracket the bp
            segment.clearRangeStartScan = segment.ploc.getScanLocation( bpClearRangeEnd-1 ); //set start scan at bp before the last one as start of red 
            
        }else if( segment.bpRange.getStart() > clearRange.getStart() ) {
            
            segment.clearRangeStartScan = startScan; //segment starts inside the clear range, so the clear range begins at the first scan of the panel
            
        }else { 
            segment.clearRangeStartScan = segment.ploc.getScanLocation( clearRange.getStart() );  
        }
        
        // If the segment runs past the clear range, the end is the peak scan of base clearEnd-1;
        // otherwise the clear range lasts to the panel's last scan.
        if( segment.bpRange.getEnd() > clearRange.getEnd() ) {
            int bpClearRangeEnd = clearRange.getEnd(); //calculate using this so we bracket the bp
            segment.clearRangeEndScan = segment.ploc.getScanLocation( bpClearRangeEnd-1); //set end scan at bp before the last one
        }else{
            segment.clearRangeEndScan = endScan;
        }
        return segment ;
    }
    
    private void createPanel( int i, double xScale, double yScale, ElectropherogramSet epg, 
                                            ClearRangeNtSequence seq, ElectropherogramSequenceMapping ploc, boolean isQvSupported )
    {
        // Example: with startScan 0, pointsPerPanel 1500 and endScan 4000, panel 3 gets start 3000
        // and end min(4000, 4500) = 4000. That is shorter than a full panel, so it takes the
        // short-segment layout.
        int start = epgOptions.startScan + (i-1)*epgOptions.pointsPerPanel ;
        int end = start + epgOptions.pointsPerPanel ;
        end = Math.min( epgOptions.endScan, end ) ;
        EpgSegment segment = getSegment( epg, seq, ploc, start, end, epgOptions.uniformYModel ) ;
        
        // Without quality values, bars and value labels are forced off, and the constructor
        // without a font flag is used.
        if( isQvSupported ){ 
            panels[i] = new PrintedEpgPanel( getContentArea(), renderer.getResourceRegistry(), segment, epgOptions.uniformYModel, 
                                                             epgOptions.isShowQvBars, epgOptions.isShowQvValues, useDefaultFont( epgOptions.panelsPerPage ) ) ;
        } else {
            panels[i] = new PrintedEpgPanel( getContentArea(), renderer.getResourceRegistry(), segment, epgOptions.uniformYModel, false, false ) ;
        }
        
        panels[i].setImageDevice( medium.getDevice() ) ;
        panels[i].setXscale( xScale ) ;
        panels[i].setYscale( yScale ) ;
        //set portion occupied to shorten the last panel here
        if( end-start < epgOptions.pointsPerPanel ){ //last panel
            
            // Only a segment clipped by endScan takes this path.
            layoutShortSegmentPanel( i, epgOptions.endScan );
            
        }else{
            panels[i].layoutChildren(); 
            // When blanks are present, each filled slot gets the same height hint of 1 as the
            // blanks, so their preferred heights do not differ.
            if( actualPanelCount < epgOptions.panelsPerPage ){
                GridData layoutData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH );
                layoutData.heightHint = getHeightHint();
                panels[i].setLayoutData( layoutData ) ;
            }else{
                panels[i].setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH ) ) ;
            } 
        }
    }
    
    /**
     * Every height hint set on this page is 1.
     */
    private int getHeightHint(){
        return 1;
    }
    
    /**
     * Margins are multiplied by the horizontal DPI to get device pixels, and the content width is
     * the client width minus both margins. The fraction filled is (theScanLength - start) /
     * pointsPerPanel. For example, (4000 - 3000) / 1500 is about 0.667. Horizontal grab is then
     * turned off, so the panel is not stretched past its share.
     */
    private void layoutShortSegmentPanel( int i, int theScanLength )
    {
        int start = epgOptions.startScan + (i-1)*epgOptions.pointsPerPanel ;
        int end = start + epgOptions.pointsPerPanel ;
        
        int leftMargin = (int)Math.round( epgOptions.leftMargin*medium.getDPI().x );   
        int rightMargin = (int)Math.round( epgOptions.rightMargin*medium.getDPI().x ); 
        int contentWidth = medium.getClientArea().width - (leftMargin+ rightMargin);
        int epgLength = theScanLength - start; 
        double portionOccupied = (double)epgLength/(double) epgOptions.pointsPerPanel;  
        ((PrintedEpgPanel)panels[i]).setPortionOccupied( portionOccupied );
        ( ( PrintedEpgPanel )panels[ i ] ).setMediumContentWidth( contentWidth ); 
        panels[i].layoutChildren(); 
        
        if( actualPanelCount < epgOptions.panelsPerPage ){
            GridData layoutData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH );
            layoutData.heightHint = getHeightHint();
            layoutData.grabExcessHorizontalSpace = false;
            panels[i].setLayoutData( layoutData ) ;
        }else{
            GridData layoutData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH );
            layoutData.grabExcessHorizontalSpace = false;
            panels[i].setLayoutData( layoutData ) ;
        }
    }

    /**
     * Blank white slot with a zero-margin FormLayout and the shared height hint, so it takes part
     * in row sizing like a filled slot.
     */
    private void createEmptyPanel( int i, double xScale, double yScale )
    {
        panels[i] = new PainterPanel( getContentArea(), renderer.getResourceRegistry() ) ;
        panels[i].setBackground( getContentArea().getDisplay().getSystemColor( SWT.COLOR_WHITE )) ;
        FormLayout layout = new FormLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        panels[i].setLayout( layout );
        panels[i].setImageDevice( medium.getDevice() ) ;
        panels[i].setXscale( xScale ) ;
        panels[i].setYscale( yScale ) ;
        panels[i].layoutChildren(); 
        GridData layoutData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH ) ;
        layoutData.heightHint = getHeightHint();
        panels[i].setLayoutData( layoutData ) ;
    }
    
    /**
     * Builds an anonymous footer-style panel whose only cell is the no-analyzed-data message, laid
     * out in one full-width column.
     */
    private void createMessagePanel( int i, double xScale, double yScale )
    {
        panels[i] = new TraceFooterPanel( getContentArea(), renderer.getResourceRegistry() )
        {
            protected void loadDataCells()
            {
                cells.add( new BasicDataCell( PrintingPlugin.getResourceString( 
                                        "printTrace_epgPage_noAnalyzedData_msg" ), 0 ) ) ;

            }  
            
            // Loads the message cell before the inherited createWidgets, which needs the cells to
            // be present.
            public void doCreateWidgets()
            {
                loadDataCells();
                super.createWidgets();
            }
        } ;  
        
        panels[i].setBackground( getContentArea().getDisplay().getSystemColor( SWT.COLOR_WHITE )) ;

        GridLayout layout=new GridLayout() ;
        layout.makeColumnsEqualWidth=true ;
        layout.numColumns=1 ;
        layout.marginWidth=0 ;
        layout.marginHeight=0 ;
        layout.horizontalSpacing=0 ;
        layout.verticalSpacing=0 ;
        panels[i].setLayout( layout );
        
        panels[i].setImageDevice( medium.getDevice() ) ;
        panels[i].setXscale( xScale ) ;
        panels[i].setYscale( yScale ) ;
 
        // -1 is SWT.DEFAULT for both width and height, so p.y is the preferred height, and the row
        // is made tall enough for the message.
        Point p=panels[i].computeSize( -1, -1, false) ;
        GridData layoutData = new GridData( GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH ) ;
        layoutData.heightHint = p.y ;
        panels[i].setLayoutData( layoutData ) ;
    }
    
    /**
     * Counts the panels from startScan in steps of pointsPerPanel while the start stays below
     * endScan, capped at panelsPerPage. For example, 0..4000 with 1500 per panel and 4 per page
     * gives 3.
     */
    private int getNumPanels( ElectropherogramSet epg )
    {
        int nPanels = 0 ;
        int endScans = this.epgOptions.endScan ;
        
        int iScan = epgOptions.startScan ;
        
        while( iScan < endScans && nPanels < epgOptions.panelsPerPage )
        {
            nPanels ++ ;
            iScan += epgOptions.pointsPerPanel ;
        }
        
        return nPanels ;
    }
    
    protected int getPageIndex()
    {
        return pageIndex;
    }
    
    /**
     * Set from the constructor; the footer shows this value.
     */
    protected void setPageIndex( int pageIndex )
    {
        this.pageIndex = pageIndex;
    }
    
    protected int getTotalPageCount()
    {
        return totalPageCount;
    }
    
    protected void setTotalPageCount( int totalPageCount )
    {
        this.totalPageCount = totalPageCount;
    }
    
    /**
     * Disposes each non-null slot, including the header, blanks and footer, before the inherited
     * disposal.
     */
    public void dispose()
    {
        for( int i=0 ; i<panels.length ; i++ )
        {
            if( panels[i]!=null )
            {
                panels[i].dispose() ;
            }
        }

        super.dispose() ;
    }
 }
