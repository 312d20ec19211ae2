/*
 * Builds a printable two-column annotation table for one tag category. A header cell holds the
 * category name, then each tag name adds a row with the name in column 0 and its value from the
 * column-value source in column 1. Every second tag row takes the registry's "even.row" color, and
 * both columns are left-aligned.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.StaticContentCanvas;
import com.nortaro.s3.core.tags.TagCategory;
import com.nortaro.s3.core.tags.TagColumnValue;
import com.nortaro.s3.ui.printing.IPainterResourceRegistry;
import com.nortaro.s3.ui.printing.components.BasicDataCell;
import com.nortaro.s3.ui.printing.components.StaticContentPanel;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PrintedAnnotationPanel extends StaticContentPanel
{

	private TagCategory tagCat;
	private TagColumnValue tcv;

	// Colors:
	private Color evenColor;


	public PrintedAnnotationPanel( Composite theParent, IPainterResourceRegistry theRegistry, TagCategory theTagCat, TagColumnValue theTcv )
	{
		super( theParent, theRegistry );
		tagCat = theTagCat;
		tcv = theTcv;
		evenColor = theRegistry.getColor( "even.row" );
		setBackground( getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
		// The two-column grid layout is installed before any widgets are created from the cells.
		doLayout();
		createWidgets();
	}

	@Override
	protected Point getOffset( )
	{
		return super.getOffset( );
	}

	protected void doLayout( )
	{
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.numColumns = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		setLayout( layout );
	}

	@Override
	protected void createWidgets( )
	{
		// Cells are loaded first so they are already in the cells list when the superclass call
		// runs.
		loadDataCells();
		super.createWidgets();
	}

	@Override
	protected void loadDataCells( )
	{
		//First create the category with two pass-through columns
		//header
		BasicDataCell headerCell = new BasicDataCell( tagCat.getName(), 0, 2, 1, 2 );
		headerCell.setFontData( "sanserif.medium.bold" );
		cells.add( headerCell );

		//go through tag values
		int i = 1;
		Iterator tagsIt = tagCat.getTagNames().iterator();
		while( tagsIt.hasNext() )
		{
			String tagName = (String) tagsIt.next();
			String tagValue = tcv.getColumnValue( tagName );

			// Need to manage void tag values
			if( tagValue == null || tagValue.equals( Integer.toString( Integer.MIN_VALUE ) ) )
			{
				tagValue = "";
			}

			BasicDataCell key = new BasicDataCell( tagName, 0, 2 );
			BasicDataCell value = new BasicDataCell( tagValue, 1, 2 );
			// The counter starts at 1, so the first tag row (i = 1) keeps the default background
			// and the second (i = 2) gets the even-row color.
			if( i % 2 == 0 )
			{
				key.setBackGround( evenColor );
				value.setBackGround( evenColor );
			}
			key.setFontData( "sanserif.medium" );
			value.setFontData( "sanserif.medium" );

			cells.add( key );
			cells.add( value );
			i++;
		}
	}

	@Override
	protected void setTwoColumnAlignment( BasicDataCell theCell, StaticContentCanvas theCanvas )
	{
		// Column indexes other than 0 and 1 leave the canvas alignment unchanged.
		switch( theCell.getColumnIndex() )
		{
			case 0:
				theCanvas.setHorizontalAlignment( SWT.LEFT );
				break;
			case 1:
				theCanvas.setHorizontalAlignment( SWT.LEFT );
				break;
			default:
				break;
		}
	}

}
