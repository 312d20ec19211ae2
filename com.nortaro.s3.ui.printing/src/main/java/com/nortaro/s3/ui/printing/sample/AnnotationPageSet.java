/*
 * Splits a sample's annotation categories into printed pages of up to three categories each, and
 * adds one AnnotationPage per page in the selected range. The constructor loads the category table
 * and the ordered key list once through TagsUtil. createPages then computes the page count on
 * first use, resolves the last page, and gives each page its slice of keys, its one-based page
 * number and the total.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.core.tags.TagsUtil;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PrintedPageOptions;
import com.nortaro.s3.ui.printing.PrintedPageSet;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A set of printable pages listing a sample's annotation categories, NUM_CAT_IN_PAGE categories per page.
 */
public class AnnotationPageSet extends PrintedPageSet
{

    private ISampleHandle handle;
     
    private Hashtable tagData;
    private ArrayList keylist;  
    
        private static final int NUM_SECTIONS = 5;
        private static final int NUM_CAT_IN_PAGE = 3;
    
    /**
     * -1 marks the count as not yet computed, so calculateNumPages runs at most once.
     */
    private int nPages = -1;
    private int firstPage; 
    private int lastPage; 
                          
    public AnnotationPageSet( String jobName, IPageSetRenderer renderer, ISampleHandle handle )
   {    
        super( jobName, renderer ) ;
        this.handle = handle ;
        createModel();
   }
    
    protected void createPages() 
    {  
        if( nPages == -1 ){
            nPages = calculateNumPages( new TracePageSetOptions(), handle );
        }
        
        // -1 means through the final page. The field starts at zero, so this applies only after
        // setLastPage(-1); otherwise only page 0 is built unless a later last page was set.
        if( this.lastPage == -1 ){
            lastPage = nPages - 1;
        }   
        
        // Skips the keys used by earlier pages. For example, firstPage 1 starts at key 3. Page 0
        // gives 0 either way.
        int keyIndex = firstPage;  
        if( keyIndex > 0 ){
            keyIndex = firstPage * NUM_CAT_IN_PAGE;
        }
        
        for( int i = firstPage; i <= lastPage; i++ ) 
        {
            ArrayList list = new ArrayList();
            
            // Takes up to three keys and stops at the end of the list, so trailing pages can get
            // fewer keys or none.
            for( int k = 0; k < NUM_CAT_IN_PAGE && keyIndex < keylist.size(); k++, keyIndex++ ){
                list.add( keylist.get( keyIndex ));
            }
            
            PrintedPageOptions options = new PrintedPageOptions();
            addPage( new AnnotationPage( getPrinterShell(), renderer, options, handle, list, tagData, (i+1), nPages ) ) ;
        } 
   }
    
   public static int calculateNumPages( TracePageSetOptions theOptions, ISampleHandle theHandle)
   {
       // The count does not depend on the arguments or the key list: ceil(5.0 / 3) gives 2.
       return (int)Math.ceil( (double) NUM_SECTIONS/NUM_CAT_IN_PAGE ) ; 
   }
    
     private void createModel(){
        
        tagData =TagsUtil.getInstance().getTagCategoryFromExtension("com.nortaro.s3.primary.traceview.annotation");  
        
        TagColumnValue tcv = new TagColumnValue();
        tcv.setSampleHandle( handle );
       
        keylist = TagsUtil.getInstance().getTagCategoryNameList("com.nortaro.s3.primary.traceview.annotation");
    }
     
    protected void setFirstPage( int firstPage )
    {
        this.firstPage = firstPage;
    }
    
    protected void setLastPage( int lastPage )
    {
        this.lastPage = lastPage;
    }
    
}
