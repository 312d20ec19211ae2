/*
 * Builds a white header strip that shows an image from the resource registry next to the sample
 * name, in a three-column grid of equal columns with no margins or spacing. The constructor stores
 * the name before calling createWidgets, because loadDataCells reads it. createWidgets fills the
 * cell list before running the inherited widget creation.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.s3.ui.printing.components.StaticContentPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class AnnotationHeaderPanel extends StaticContentPanel
{
    String sampleName;
     
     public AnnotationHeaderPanel( Composite thePageArea,IPainterResourceRegistry theRegistry, String sampleName )
     {
         super( thePageArea, theRegistry) ;
         this.setBackground( getDisplay().getSystemColor( SWT.COLOR_WHITE) ) ;
         // This assignment must stay before createWidgets; if it moved after, the name cell would
         // be built from null.
         this.sampleName = sampleName;
         doLayout() ;
         createWidgets();
     }
    
    protected void doLayout()
    {
        GridLayout layout=new GridLayout() ;
        layout.makeColumnsEqualWidth=true ;
        layout.numColumns=3 ;
        layout.marginWidth=0 ;
        layout.marginHeight=0 ;
        layout.horizontalSpacing=0 ;
        layout.verticalSpacing=0 ;
        
        this.setLayout(layout) ;
    }

    protected void loadDataCells()
    {
        BasicDataCell cell = new BasicDataCell( registry.getImage( "image.ablogo" ),0,3,2,1 ) ;
        cells.add( cell );
        BasicDataCell cell1 = new BasicDataCell( sampleName ,1,3,1,1 ) ;
        
        cells.add( cell1);
    }

    protected void createWidgets()
    {
        // The cells must be in the list before the inherited createWidgets runs.
        loadDataCells();
        super.createWidgets();
        
    }
}
