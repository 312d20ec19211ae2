package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.Painter;
import com.nortaro.algorithms.shared.swtplot.Stretchable;
import com.nortaro.s3.ui.printing.components.SimpleStyledTextRenderer;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.biology.NtSequence;
import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Lays out the called bases in groups of NUM_BASES_IN_COLUMN. A left label gives each line's first
 * base number and a right label gives its last. The pane paints itself onto a supplied GC for
 * printing. Text and styles are rebuilt on every paint, from the pane's current width.
 */
public class PaintableSequencePane extends Composite
		implements Painter, Stretchable
{

	protected Device					imageDevice;

	protected double					xScale								= 1.0;
	protected double					yScale								= 1.0;


	private static final int			MARGIN_WIDTH						= 10;
	private static final int			MARGIN_HEIGHT						= 10;

	private static final int			NUM_BASES_IN_COLUMN					= 10;

	private Composite					parent;

	private MyStyledText				leftLabel;
	private MyStyledText				rightLabel;
	private MyStyledText				seqText;

	protected SequencePaneModel			model;
	private MyStyleRange[]				ranges;

	private Color						foreground;
	private Color						background;

	private int							labelWidth;
	private int							lineWidth;
	private int							lineHeight;
	private int							numLines;
	private int							numColumns;
	private int							columnWidth;
	private int							spaceWidth;

	private boolean						isShowQvs;

	public PaintableSequencePane( Composite theParent, int theStyle, ISampleHandle theSample, Font theFont, boolean isShowQvs )
	{
		super( theParent, theStyle );
		parent = theParent;
		// Colours are assigned before the labels are created because the create methods read the
		// background field. The model is built before setTextForeground because that method tests
		// model.crSeq.
		setFont( theFont );
		setShowQvs( isShowQvs );
		foreground = getDisplay( ).getSystemColor( SWT.COLOR_BLACK );
		background = getDisplay( ).getSystemColor( SWT.COLOR_WHITE );
		createLeftLabel( );
		this.leftLabel.setFont( theFont );
		createRightLabel( );
		this.rightLabel.setFont( theFont );
		createSeqText( );
		this.seqText.setFont( theFont );
		model = new SequencePaneModel( theSample );
		setTextForeground( );
		setBackground( background );
	}

	public void doLayout( )
	{
		// Set a form layout for this composite
		FormLayout formLayout = new FormLayout( );
		formLayout.marginHeight = (int) ( MARGIN_HEIGHT * getXscale( ) );
		formLayout.marginWidth = (int) ( MARGIN_WIDTH * getYscale( ) );
		setLayout( formLayout );

	}

	private void doFormLayout( )
	{
		FormData data = null;

		// Set form layout for left label
		data = new FormData( );
		data.top = new FormAttachment( 0, 0 );
		data.left = new FormAttachment( 0, 0 );
		data.width = labelWidth;
		leftLabel.setLayoutData( data );

		// Set sequence text component position and size
		int textWidth = ( numColumns - 1 ) * ( columnWidth + spaceWidth ) + columnWidth;
		data = new FormData( );
		data.top = new FormAttachment( 0, 0 );
		data.left = new FormAttachment( leftLabel, (int) ( MARGIN_WIDTH * getXscale( ) ) );
		data.width = textWidth;
		seqText.setLayoutData( data );

		// Set right label position and size
		data = new FormData( );
		data.top = new FormAttachment( 0, 0 );
		int rightOffset = 0;
		data.right = new FormAttachment( 100, rightOffset );
		data.width = labelWidth;
		rightLabel.setLayoutData( data );
	}

	public void paintControl( PaintEvent e )
	{

		if( this.model.crSeq == null )
			return;

		// Get GC, sent by the parent composite
		GC gc = e.gc;

		// The column count is measured first, so a pane too narrow for one column returns before
		// any text is built.
		calculateNumColumns( gc );

		// If composite size is very small, the composite is set to empty, return immediately
		if( numColumns <= 0 )
			return;

		// Initialize the styled text, including right and left labels
		calculateStyledTextSize( );
		// The labels and view text are built before the style ranges because the ranges are
		// indexed by offsets into seqTextView. The text is set before the ranges that refer to it.
		initLabelAndText( );
		initStyleRanges( );
		seqText.setText( model.seqTextView );
		seqText.setStyleRanges( ranges );
		doFormLayout( );

		layout( true );

		doPaint( gc, getStyledTextComponents( ) );
	}

	private MyStyledText[] getStyledTextComponents( )
	{
		MyStyledText[] components = new MyStyledText[3];
		components[0] = leftLabel;
		components[1] = seqText;
		components[2] = rightLabel;
		return components;
	}

	private void doPaint( GC theGc, MyStyledText[] theComponents )
	{
		// One transform is reused for all three components and disposed at the end, since it holds
		// a native resource.
		Transform transform = new Transform( imageDevice );
		for ( int i = 0; i < theComponents.length; i++ )
		{
			Rectangle componentBounds = theComponents[i].getBounds();

			// Shift the GC horizontally to the component's position
			int offsetedX = componentBounds.x;
			// The GC's current transform is read each time, so the shift adds to any scaling
			// already on it. The shift is undone before the next component.
			theGc.getTransform( transform );
			transform.translate( offsetedX, 0 );
			theGc.setTransform( transform );

			Rectangle newRect = new Rectangle( 0, 0, componentBounds.width, componentBounds.height ); //semantics of paint are w/r/t painted component coordinate system
			// The clip is in the component's own coordinates, because the GC origin is now at the
			// component's x.
			theGc.setClipping( newRect );

			theComponents[i].doPerformPaint( theGc, 0, newRect.y, newRect.height );

			transform.translate( -offsetedX, 0 );
			theGc.setTransform( transform );
		}
		transform.dispose();
	}

	/* New text view consists of left margin line number column, right margin line number
	 * column and middle sequence text region. The interval in middle sequence region is
	 * composed of arrays of character, constructed by NUM_BASES_IN_COLUMN
	 * bases.
	 * 
	 * left and right text are generated here
	 */
	private void initLabelAndText( )
	{
		int numFitX = this.numColumns;
		int secSize = NUM_BASES_IN_COLUMN;

		StringBuffer buf = new StringBuffer( );
		StringBuffer leftBuf = new StringBuffer( );
		StringBuffer rightBuf = new StringBuffer( );

		// Left numbers are right-aligned to the digit count of the base total. Example: 1234 bases
		// gives width 4, so "1" becomes "   1".
		int numDigits = Integer.toString( model.numBases ).length( );
		int startIndex = 0;
		int viewIndex = startIndex;

		boolean lastSec = false;
		int lineCount = 0;

		while ( startIndex < model.numBases )
		{
			// Add line number for every line, the view number is in width of display bases
			String leftIdx = Integer.toString( startIndex + 1 ); // line number starts from 1, add 1
			for ( int i = 0; i < numDigits - leftIdx.length( ); i++ )
			{
				leftBuf.append( " " );
			}
			leftBuf.append( leftIdx + "\n" );

			StringBuffer alineBuf = new StringBuffer( );
			boolean lastSecInLine = false;
			for ( int i = 0; i < numFitX; i++ )
			{
				// The final group is shortened to the bases left over. Example: 25 bases at start
				// 20 gives a group of 5, and the line ends there.
				if ( startIndex + secSize >= model.numBases )
				{
					secSize = model.numBases - startIndex;
					lastSec = true;
				}

				if ( i == numFitX - 1 )
				{
					lastSecInLine = true;
				}

				// Append the next section of bases
				alineBuf.append( model.seqTextModel.substring( startIndex, startIndex + secSize ) );

				// Update model section for model reference
				for ( int j = viewIndex, currIndex = startIndex; j < viewIndex + secSize; j++, currIndex++ )
				{
					// Maps each base to its character offset in the view. With 2 columns per line,
					// bases 0-9 sit at 0-9, the gap at 10-11, bases 10-19 at 12-21, the newline at
					// 22, and base 20 at 23.
					model.seqTextLocation[ currIndex ] = j;
				}

				viewIndex = viewIndex + secSize;
				startIndex += secSize;

				if ( lastSec )
					break;
				// No gap is added after the last group, so each line ends with a base followed by
				// a newline.
				if ( !lastSecInLine )
				{
					alineBuf.append( "  " );
					viewIndex += 2; // reserve space for white space between base intervals
				}
			}

			alineBuf.append( "\n" );
			viewIndex += 1; // reserve space for new line character

			buf.append( alineBuf );
			// After advancing, startIndex equals the 1-based number of the line's last base.
			rightBuf.append( startIndex + "\n" );
			lineCount++;
		}

		model.setSeqTextView( buf.toString( ) );
		this.leftLabel.setText( leftBuf.toString( ) );
		this.rightLabel.setText( rightBuf.toString( ) );
		this.numLines = lineCount;
	}

	private void initStyleRanges( )
	{
		if ( ranges != null )
		{
			for ( int i = 0; i < ranges.length; i++ )
			{
				ranges[i] = null;
			}
		}

		// One range is made per view character, spaces and newlines included, so the array index
		// equals the text offset. scoreIndex is the 0-based base index. basePair is its 1-based
		// number.
		ranges = new MyStyleRange[model.seqTextView.length( )];
		int scoreIndex = 0;
		int basePair = 1;
		for ( int i = 0; i < model.seqTextView.length( ); i++ )
		{
			if ( model.seqTextView.charAt( i ) != ' ' && model.seqTextView.charAt( i ) != '\n' )
			{
				Color background = getBaseBackground( scoreIndex );
				if ( !model.hasQV )
					ranges[i] = new MyStyleRange( i, 1, foreground, background, basePair );
				else
					ranges[i] = new MyStyleRange( i, 1, foreground, background, basePair, model.score[scoreIndex] );
				scoreIndex++;
				basePair++;
			}
			else
			//Whitespace padding between bases
			{
				// Gap characters use the background colour for both foreground and background, so
				// they carry no base colouring.
				ranges[i] = new MyStyleRange( i, 1, this.background, this.background ); //remove back/foreground color
			}
		}

	}

	private Color getBaseBackground( int scoreIndex )
	{

		Color background;
		Interval clearRange = model.crSeq.getClearRange( );

		// Bases outside the clear range are grey whatever their QV.
		if ( !clearRange.contains( scoreIndex ) )
		{
			background = getDisplay( ).getSystemColor( SWT.COLOR_GRAY );
			return background;
		}
		if ( model.hasQV && isShowQvs( ) )
		{
			if ( model.isPureBase[scoreIndex] )
				background = getPureBaseBackground( model.score[scoreIndex] );
			else
			{
				// Mixed bases with a score of 0 or less stay white rather than taking the lowest
				// QV colour.
				if ( model.score[scoreIndex] <= 0 )
					background = getDisplay( ).getSystemColor( SWT.COLOR_WHITE );
				else
					background = getMixedBaseBackground( model.score[scoreIndex] );
			}
		}
		else
		{
			background = getDisplay( ).getSystemColor( SWT.COLOR_WHITE );
		}

		return background;
	}

	private Color getPureBaseBackground( int theScore )
	{
		Color[] colors = TracePageSetOptions.getQvColors( true );
		int okCutoff = TracePageSetOptions.getOkQv( );

		// Cutoffs are inclusive. Colour 2 is at or above ok, 1 is at or above low, and 0 is below
		// low.
		if ( theScore >= okCutoff )
		{
			return colors[2];
		}

		int lowCutoff = TracePageSetOptions.getLowQv( );

		if ( theScore >= lowCutoff )
		{
			return colors[1];
		}

		return colors[0];

	}

	private Color getMixedBaseBackground( int theScore )
	{

		Color[] colors = TracePageSetOptions.getMixedQvColors( true );
		int okCutoff = TracePageSetOptions.getMixedOkQv( );

		if ( theScore >= okCutoff )
		{
			return colors[2];
		}

		int lowCutoff = TracePageSetOptions.getMixedLowQv( );

		if ( theScore >= lowCutoff )
		{
			return colors[1];
		}

		return colors[0];

	}

	/**
	 * @return height of a line in the sequence text
	 */
	public int getLineHeight( )
	{
		return seqText.getLineHeight( );
	}

	/**
	 * @return the LeftLabel
	 */
	protected MyStyledText getLeftLabel( )
	{
		if ( leftLabel == null )
			createLeftLabel( );
		return leftLabel;
	}

	private void createLeftLabel( )
	{

		leftLabel = new MyStyledText( this, SWT.READ_ONLY );
		leftLabel.setBackground( background );

	}

	/**
	 * @param theLeftLabel the LeftLabel to set
	 */
	protected void setLeftLabel( MyStyledText theLeftLabel )
	{
		leftLabel = theLeftLabel;
	}

	/**
	 * @return the RightLabel
	 */
	protected MyStyledText getRightLabel( )
	{
		if ( rightLabel == null )
			createRightLabel( );
		return rightLabel;
	}

	private void createRightLabel( )
	{

		rightLabel = new MyStyledText( this, SWT.READ_ONLY );
		rightLabel.setBackground( background );

	}

	/**
	 * @param theRightLabel the RightLabel to set
	 */
	protected void setRightLabel( MyStyledText theRightLabel )
	{
		rightLabel = theRightLabel;
	}

	/**
	 * @return the SeqText
	 */
	protected MyStyledText getSeqText( )
	{
		if ( seqText == null )
			createSeqText( );
		return seqText;
	}

	private void createSeqText( )
	{
		seqText = new MyStyledText( this, SWT.READ_ONLY );
		seqText.setWordWrap( false );
		seqText.setBackground( background );

	}

	/**
	 * @param theSeqText the SeqText to set
	 */
	protected void setSeqText( MyStyledText theSeqText )
	{
		seqText = theSeqText;
	}

	private void calculateStyledTextSize( )
	{
		GC gc = new GC( this );
		gc.setFont( getFont( ) );
		// The label width is the measured width of four digits.
		labelWidth = gc.textExtent( "1234" ).x;
		lineHeight = gc.textExtent( "1234" ).y;
		calculateNumColumns( gc );
		gc.dispose( );
	}

	/**
	 * @param gc
	 */
	private void calculateNumColumns( GC gc )
	{
		gc.setFont( getFont( ) );
		// The width is measured on ten characters, so it must change together with
		// NUM_BASES_IN_COLUMN.
		columnWidth = gc.textExtent( "AAAAAAAAAA" ).x; // Ten base pairs in each group
		spaceWidth = gc.textExtent( "  " ).x;
		int thisWidth = this.getBounds( ).width;
		// This is a particular workaround to ensure that bounds are not empty.
		if ( thisWidth == 0 )
		{
			//still can be truly initializing
			thisWidth = getParent( ).getShell( ).getBounds( ).width;
		}
		// Removes two margins and two label widths, one left and one right. Example: 800 - 20 - 80
		// = 700, and with a column plus gap of 96 this gives 7 columns.
		lineWidth = thisWidth - 2 * (int) ( MARGIN_WIDTH * getXscale( ) ) - 2 * leftLabel.getBounds( ).width;
		numColumns = Math.round( lineWidth / ( columnWidth + spaceWidth ) );
		resetStyledTextSize( );
	}

	private void resetStyledTextSize( )
	{
		int textWidth = ( numColumns - 1 ) * ( columnWidth + spaceWidth ) + columnWidth;
		seqText.setSize( seqText.computeSize( textWidth, -1 ) );
		leftLabel.setSize( leftLabel.computeSize( labelWidth, -1 ) );
		rightLabel.setSize( rightLabel.computeSize( labelWidth, -1 ) );
	}

	/**
	 * @return the NumLines
	 */
	public int getNumLines( )
	{
		return seqText.getLineCount( );
	}

	/**
	 * @return True is sample data is analyzed, False otherwise.
	 */
	public boolean isDataAnalyzed( )
	{
		return model.crSeq != null;
	}

	private void setTextForeground( )
	{
		if ( !isDataAnalyzed( ) )
		{
			seqText.setForeground( getDisplay( ).getSystemColor( SWT.COLOR_RED ) );
			seqText.setText( "No Analyzed Data" );
			seqText.setEnabled( false );
		}
		else
		{
			seqText.setForeground( foreground );
			seqText.setEnabled( true );
		}
	}

	@Override
	public void dispose( )
	{

		//Be sure to dispose these, otherwise they float around.
		if( leftLabel != null )
		{
			leftLabel.dispose( );
			leftLabel = null;
		}
		if( rightLabel != null )
		{
			rightLabel.dispose( );
			rightLabel = null;
		}
		if( seqText != null )
		{
			seqText.dispose( );
			seqText = null;
		}
		ranges = null;

		model = null;
		super.dispose( );
	}



	/* Data and fields used in this class */
	public class SequencePaneModel
	{
		public int	numBases;
		public String				seqTextModel;
		public int[]				seqTextLocation;
		public String				seqTextView;
		public short[] 				score;
		public boolean[]			isPureBase;
		public ClearRangeNtSequence	crSeq;
		public boolean				hasQV	= false;

		/*
		 * seqTextModel holds the bases without white space or new line characters;
		 * seqTextLocation maps each base index to its position in seqTextView.
		 */

		public SequencePaneModel( ISampleHandle sample )
		{
			refreshModel( sample );
		}

		public ClearRangeNtSequence getCrSeq( )
		{
			return crSeq;
		}

		public void refreshModel( ISampleHandle sample )
		{

			crSeq = sample.getSampleData( ).getSequence( );
			// Sequence not loaded: the other model fields keep their previous values, and
			// paintControl returns early.
			if ( crSeq == null )
			{
				// Final/PB sequences not loaded yet
				return;
			}

			hasQV = crSeq.hasQualityValues( );
			NtSequence ntSeq = crSeq.getSequence( );
			seqTextModel = ntSeq.toString( );
			numBases = seqTextModel.length( );

			seqTextLocation = new int[numBases];
			// Scores and purity are indexed by base, matching seqTextModel.
			score = ntSeq.toCvShorts( );
			isPureBase = new boolean[numBases];
			for ( int i = 0; i < numBases; i++ )
			{
				isPureBase[i] = ntSeq.monomerAt( i ).isPure( );
			}
		}

		/**
		 * @return the SeqTextView
		 */
		public String getSeqTextView( )
		{
			return seqTextView;
		}

		/**
		 * @param seqTextView the SeqTextView to set
		 */
		public void setSeqTextView( String seqTextView )
		{
			this.seqTextView = seqTextView;
		}



	}

	/**
	 * StyledText that can paint its content onto a given GC, using a
	 * SimpleStyledTextRenderer for lines that carry style ranges.
	 */
	public class MyStyledText extends StyledText
	{

		private SimpleStyledTextRenderer baseRenderer;

		public MyStyledText( Composite parent, int style )
		{
			super( parent, style );
		}

		public String getSelectionSeq( )
		{
			StringBuffer strBuf = new StringBuffer( super.getSelectionText( ) );
			// i advances only when nothing is deleted, so runs of spaces are removed fully and
			// only bases remain.
			for ( int i = 0; i < strBuf.length( ); )
			{
				if ( strBuf.charAt( i ) == '\n' || strBuf.charAt( i ) == ' ' )
				{
					strBuf.deleteCharAt( i );
				}
				else
					i++;
			}
			return strBuf.toString( );
		}

		@Override
		public void dispose( )
		{
			baseRenderer = null;
			super.dispose( );
		}

		// Paints each line with the base renderer when the line has style ranges and QVs
		// are shown; otherwise falls back to a plain drawString on a white background.
		public void doPerformPaint( GC theGC, int theStartLine, int theStartY, int theRenderHeight )
		{
			if( theGC == null )
			{
				return;
			}

			Rectangle clientArea = theGC.getClipping( );
			getBackground( );

			if( clientArea.width == 0 )
			{
				return;
			}

			if( theRenderHeight > 0 )
			{
				getForeground( );
				int lineCount = getContent( ).getLineCount( );
				// Lines advance by the pane's lineHeight, measured on the pane font, not by the
				// widget's own line spacing. size tracks each line's start offset, adding 1 for
				// its newline.
				for( int currentLine = theStartLine, paintYPos = 0, rHeight = theRenderHeight, size = 0;
					 paintYPos < rHeight && currentLine < lineCount;
					 currentLine++, paintYPos += PaintableSequencePane.this.lineHeight )
				{
					String line = getContent( ).getLine( currentLine );
					// Style ranges of the current line
					StyleRange[] styleRanges = null;
					styleRanges = getStyleRanges( size, line.length( ) );
					size += line.length( ) + 1;

					// Without QVs shown, or with no styles on the line, the line is drawn as plain
					// text on white.
					if( styleRanges == null || styleRanges.length == 0 || !isShowQvs )
					{
						theGC.setBackground( Display.getDefault( ).getSystemColor( SWT.COLOR_WHITE ) );
						theGC.drawString( line, clientArea.x, paintYPos );
					}
					else
					{
						setBaseRenderer( styleRanges, line );
						baseRenderer.paint( theGC, clientArea.x, paintYPos );
					}
				}
			}
		}

		protected SimpleStyledTextRenderer getBaseRenderer( )
		{
			if( baseRenderer == null )
			{
				createBaseRenderer( );
			}
			return baseRenderer;
		}

		private void createBaseRenderer( )
		{
			baseRenderer = new SimpleStyledTextRenderer( );
		}

		private void setBaseRenderer( StyleRange[] theStyleRanges, String theText )
		{
			// One renderer is reused for every line, and its text and ranges are replaced each
			// time.
			if( baseRenderer == null )
			{
				baseRenderer = new SimpleStyledTextRenderer( theStyleRanges, theText );
			}
			else
			{
				baseRenderer.setStyleRanges( theStyleRanges );
				baseRenderer.setText( theText );
			}
		}
	}

	public class MyStyleRange extends StyleRange
	{

		/**
		 * base pair of the style range
		 */
		private int	base;

		/**
		 * quality value of the style range
		 */
		private int	qv;

		public MyStyleRange( )
		{
			super( );
		}

		public MyStyleRange( int start, int length, Color foreground, Color background )
		{
			// -1 marks "no base" and "no QV". getToolTip leaves out the parts that hold -1.
			this( start, length, foreground, background, -1, -1 );
		}

		public MyStyleRange( int start, int length, Color foreground, Color background, int basePair )
		{
			this( start, length, foreground, background, basePair, -1 );
		}

		public MyStyleRange( int start, int length, Color foreground, Color background, int basePair, int qv )
		{
			super( start, length, foreground, background );

			this.base = basePair;
			this.qv = qv;
		}

		/**
		 * Return tool tip text per style range
		 * 
		 * @return toolTipText The tool tip text of the style range
		 */
		public String getToolTip( )
		{
			StringBuffer buf = new StringBuffer( );
			if ( base != -1 )
			{
				buf.append( "BP: " + base );
				buf.append( "\n" );
				if ( qv != -1 )
					buf.append( "QV: " + qv );
			}

			return buf.toString( );
		}

		/**
		 * @return the base
		 */
		public int getBase( )
		{
			return base;
		}

		/**
		 * @param base the base to set
		 */
		public void setBase( int base )
		{
			this.base = base;
		}

		/**
		 * @return the qv
		 */
		public int getQv( )
		{
			return qv;
		}

		/**
		 * @param qv the qv to set
		 */
		public void setQv( int qv )
		{
			this.qv = qv;
		}

	}

	@Override
	public void setImageDevice( Device theDevice )
	{
		imageDevice = theDevice;
	}

	protected Device getImageDevice( )
	{
		if( imageDevice == null )
		{
			// Without an explicit device, the current display is used.
			return Display.getCurrent( );
		}
		return imageDevice;
	}

	@Override
	public void draw( GC theGc )
	{
		paint( theGc );
	}

	@Override
	public void painterPrint( GC theGc )
	{
		paint( theGc );
	}

	protected void paint( GC theGc )
	{
		if( theGc == null )
		{
			return;
		}

		// Builds a Paint event from the GC's clip so that printing runs through paintControl.
		Event event = new Event( );
		event.widget = this;
		event.type = SWT.Paint;
		event.gc = theGc;
		Rectangle clipping = theGc.getClipping( );
		event.x = clipping.x;
		event.y = clipping.y;
		event.width = clipping.width;
		event.height = clipping.height;
		event.count = 1;

		paintControl( new PaintEvent( event ) );
	}

	/**
	 * Sets the horizontal scaling factor.
	 * 
	 * @param theXScale the horizontal scaling factor
	 */
	@Override
	public void setXscale( double theXScale )
	{
		xScale = theXScale;
	}

	@Override
	public void setYscale( double theYScale )
	{
		yScale = theYScale;
	}

	public double getXscale( )
	{
		return xScale;
	}

	public double getYscale( )
	{
		return yScale;
	}

	/**
	 * @return the isShowQvs
	 */
	private boolean isShowQvs( )
	{
		return isShowQvs;
	}

	/**
	 * @param theIsShowQvs the isShowQvs to set
	 */
	private void setShowQvs( boolean theIsShowQvs )
	{
		isShowQvs = theIsShowQvs;
	}
}
