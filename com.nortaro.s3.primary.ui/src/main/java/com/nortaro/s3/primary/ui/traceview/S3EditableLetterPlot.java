/*
 * Draws a trace letter plot with a draggable clear range, base-aligned selection and search-hit
 * features. Models hold base indices, while the zoom and selection range models use trace indices;
 * the inherited ploc array maps each base to its trace index, and most methods convert through it
 * before updating selModel or zoomModel. paintExtra draws the two clear range markers, the mouse
 * track listener gives them tooltips and a resize cursor, and a left drag pressed on a marker
 * fires a clear range change to ISampleChangeListener objects instead of changing the selection.
 * Model change codes, clicks and tab keys feed the same selection path.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterPlot;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterPlotFeatureModel;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.s3.primary.messaging.ClearRangeChangeObject;
import com.nortaro.s3.primary.messaging.ISampleChangeListener;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.ui.model.UiModelMessages;
import com.nortaro.s3.primary.ui.model.renderer.NtBaseColorProvider;
import com.nortaro.seqshared.model.core.primitives.Interval;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class S3EditableLetterPlot extends EditableLetterPlot {  
	/**
	 * Marker width in pixels; paintExtra also offsets a marker by 4, half of this, to center it on
	 * the gap between two bases.
	 */
	protected static final int CLEAR_RANGE_MARKER_WIDTH = 8;
	/**
	 * Passed as an SWT system color index; both marker renderers use it together with white as
	 * their second color.
	 */
	protected static final int CLEAR_RANGE_MARKER_COLOR = 5;
	protected static final String CLEAR_RANGE_START_TOOLTIP = UiModelMessages.getString("S3EditableLetterPlot.1"); //$NON-NLS-1$
	protected static final String CLEAR_RANGE_END_TOOLTIP = UiModelMessages.getString("S3EditableLetterPlot.2"); //$NON-NLS-1$
	
	/**
	 * Master switch: when false, paintExtra draws no markers and the enter and hover handlers
	 * neither set tooltips nor change the cursor.
	 */
	protected boolean isShowClearRange = true;
  private ClearRangeMarkerRenderer crStartMarker ;
  private ClearRangeMarkerRenderer crEndMarker;
  /**
   * Raw set holding ISampleChangeListener objects; a listener added twice is notified once, and
   * notification order is not defined.
   */
  protected HashSet changeClearRangeListeners = new HashSet( 1 );
  
  private MouseTrackListener mouseTrackListener;
  
  /**
   * Records whether the resize cursor was set here, so hover only calls setCursor when the state
   * changes and exit knows to restore the arrow.
   */
  private boolean isCrCursorShowing = false;
  /**
   * Base alpha for the selection overlay; paintSelection draws with 0.1 less, so 0.1 by default.
   */
  private float selectionBackgroundAlpha = 0.2f;
  private Color selectionAreaBackground; 
  

  /**
   * Creates the plot without a selection model; null is passed through as theSelModel.
   */
  public S3EditableLetterPlot( Composite theParent, Composite theParentAxis, BoundedRangeModel theZoomModel, S3SequenceSearchModel theDataModel ) {
    this( theParent, theParentAxis, theZoomModel, null, theDataModel );
  }
  
  public S3EditableLetterPlot( Composite theParent, Composite theParentAxis, BoundedRangeModel theZoomModel, OptionalBoundedRangeModel theSelModel, S3SequenceSearchModel theDataModel ) {
    super( theParent, theParentAxis, theZoomModel, theSelModel, theDataModel );
    // Right clicks do not zoom; together with mouseDown, handleSingleClick and handleMouseDragged,
    // only the left button acts on this plot.
    setZoomOnRightClick( false );
    installAdditionalListeners();
  }
  
  protected void installAdditionalListeners() {
  	addMouseTrackListener( getMouseTrackListener() );
  }
  
  /**
   * Creates the listener once and returns the same instance afterwards, so
   * uninstallAdditionalListeners removes exactly the listener that was added.
   */
  protected MouseTrackListener getMouseTrackListener() {
  	if ( mouseTrackListener == null ) {
  		final S3EditableLetterPlot letterPlot = this;
  		mouseTrackListener = new MouseTrackListener() {
  			
				// On entry only the tooltip is updated. The start marker is tested first, so where
				// both markers overlap the start tooltip wins; a marker counts only if its base is
				// on screen and the pointer x lies within its bounds.
				public void mouseEnter(MouseEvent theMouseEvent) {
					if ( ! isShowClearRange ) {
						return;
					}
						if ( crStartMarker != null && isCrMarkerVisible( crStartMarker, letterPlot.getClearRangeStart() ) && isInsideRect( theMouseEvent, crStartMarker.getBounds() ) ) {
							letterPlot.setToolTipText( getClearRangeStartToolTip() );
						}
						else if ( crEndMarker != null && isCrMarkerVisible( crEndMarker, letterPlot.getClearRangeEnd() ) && isInsideRect( theMouseEvent, crEndMarker.getBounds() ) ) {
							letterPlot.setToolTipText( getClearRangeEndToolTip() );
						}
						else {
							if ( letterPlot.getToolTipText() != null ) {
								letterPlot.setToolTipText( null );
							}
						}
				}

				// Leaving the plot clears any tooltip and, if the resize cursor was set here,
				// restores the arrow.
				public void mouseExit(MouseEvent theMouseEvent) {
					if ( letterPlot.getToolTipText() != null ) {
						letterPlot.setToolTipText( null );
					}
					if ( isShowClearRange && letterPlot.isCrCursorShowing() ) {
						letterPlot.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_ARROW ) );
						letterPlot.setCrCursorShowing( false );
					}
				}

				// Runs the same hit test as mouseEnter and also shows a horizontal resize cursor
				// over a marker; the tooltip is only set when none is showing.
				public void mouseHover(MouseEvent theMouseEvent) {
					if ( ! isShowClearRange ) {
						return;
					}
						if ( crStartMarker != null && isCrMarkerVisible( crStartMarker, letterPlot.getClearRangeStart() ) && isInsideRect( theMouseEvent, crStartMarker.getBounds() ) ) {
							if ( letterPlot.getToolTipText() == null ) {
								letterPlot.setToolTipText( getClearRangeStartToolTip() );
							}
							if ( ! letterPlot.isCrCursorShowing() ) {
								letterPlot.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZEWE ) );
								letterPlot.setCrCursorShowing( true );
							}
						}
						else if ( crEndMarker != null && isCrMarkerVisible( crEndMarker, letterPlot.getClearRangeEnd() ) && isInsideRect( theMouseEvent, crEndMarker.getBounds() ) ) {
							if ( letterPlot.getToolTipText() == null ) {
								letterPlot.setToolTipText( getClearRangeEndToolTip() );
							}
							if ( ! letterPlot.isCrCursorShowing() ) {
								letterPlot.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_SIZEWE ) );
								letterPlot.setCrCursorShowing( true );
							}
						}
						else {
							if ( letterPlot.getToolTipText() != null ) {
								letterPlot.setToolTipText( null );
							}
							if ( letterPlot.isCrCursorShowing() ) {
								letterPlot.setCursor( getDisplay().getSystemCursor( SWT.CURSOR_ARROW ) );
								letterPlot.setCrCursorShowing( false );
							}
						}
				}
  		};
  	}
  		
  	return mouseTrackListener;
  	
  }
  
  
  /**
   * Shows the start as a one-based position: a clear range starting at index 10 reads as 11.
   */
  private String getClearRangeStartToolTip() {
  	StringBuffer sb = new StringBuffer();
  	sb.append( CLEAR_RANGE_START_TOOLTIP );
  	sb.append( " " );
  	sb.append( getSequenceSearchModel().getClearRange().getLocOnParent() + 1 );
  	return sb.toString();
  }
  
  /**
   * The end is shown unchanged, while getClearRangeEnd subtracts one: for an end of 20 the end
   * marker sits on index 19 and the tooltip reads 20, the one-based number of that base.
   */
  private String getClearRangeEndToolTip() {
  	StringBuffer sb = new StringBuffer();
  	sb.append( CLEAR_RANGE_END_TOOLTIP );
  	sb.append( " " );
  	sb.append( getSequenceSearchModel().getClearRange().asRange().getEnd() );
  	return sb.toString();
  }
  
  /**
   * Applies a preference change to the color provider: the property name is the color key and the
   * new value is either an RGB or a string parsed by StringConverter; null and other value types
   * are ignored. colorProvider must be an NtBaseColorProvider or the cast throws.
   */
  public void setColor( PropertyChangeEvent theEvent ) {
  	String key = theEvent.getProperty();
  	Object value = theEvent.getNewValue();
  	if ( value == null ) {
  		return;
  	}
  	if ( value instanceof RGB ) {
  		((NtBaseColorProvider)colorProvider).updateColor( key, (RGB)value );
  		redraw();
  	}
  	else if ( value instanceof String ) {
  		RGB rgb = StringConverter.asRGB( (String)value, null );
  		((NtBaseColorProvider)colorProvider).updateColor( key, rgb );
  		redraw();
  	}
  }
    
  
  /**
   * Returns the model given to the constructor, cast back to the search model type.
   */
  public S3SequenceSearchModel getSequenceSearchModel() {
    return (S3SequenceSearchModel)model;
  }    


  /**
   * Runs the inherited handling first, then reacts to four event codes: 10 drops editable features
   * and repaints, 11 turns the current search hits into features, 12 clears the trace selection
   * overlay, and 13 rebuilds the overlay from the base selection.
   */
  protected void handleModelChanged( int what ) {
    super.handleModelChanged( what );
    switch( what ) {
    	case 10: 
    			removeEditableFeatures();
    			redraw();
    			break;
      case 11: handleNewSearch(); break;
      case 12: selModel.clear(); break;
      case 13: 
      		// With no parent or a hidden one, the rebuilt selection is also scrolled to the center
      		// of the view.
      		if ( getParent() == null || ! getParent().isVisible() ) {
      			syncSelection( true );
      		}
      		else {
      			syncSelection();
      		}
      		break;
      default: break;
    }
  }
  
  
  /**
   * Only left clicks are handled. A click clears search results; without a selected base the
   * overlay is cleared, otherwise it is set one character wide around that base. Example: ploc 120
   * with a char width of 10 gives padding 5, value 115 and extent 10.
   */
  protected void handleSingleClick( MouseEvent e, int index ) {
    if(!SwingToSwt.isLeftClick(e)) return;
    super.handleSingleClick(e, index);
    ((S3SequenceSearchModel)model).clearSearchResults();
    if (!model.isSelected()) {
      clearSelection();
      return;
    }    
    getMouseIndexPoint( e );
    int baseLoc = model.getSelection().getValue(); 
    int ploc = getSequenceSearchModel().getPloc()[baseLoc];
    int dsWidth = TraceUtil.getCharWidth();
    int padding =  (int) ( dsWidth * .5 );
    selModel.setRangeProperties( ploc - padding , dsWidth, zoomModel.getMinimum(), zoomModel.getMaximum(), true );
  }
  
  /**
   * Adds one feature per hit, starting at the hit and as long as the pattern: pattern ACG with
   * hits 5 and 40 yields features at 5 and 40, each of length 3. Earlier features are not removed
   * here; event code 10 does that. The plot then takes keyboard focus and repaints.
   */
  public void handleNewSearch() {
    int[] searchHits = ((S3SequenceSearchModel)model).getSearchHits();
    // A null hits array leaves features and display untouched.
    if ( searchHits == null ) {
      return;
    }
    String searchPattern = ((S3SequenceSearchModel)model).getSearchPattern();
    int patternLength = searchPattern.length();
    for (int i = 0; i < searchHits.length;i++) {
    	EditableLetterPlotFeatureModel feature = new EditableLetterPlotFeatureModel( searchPattern, searchHits[i], patternLength );
      addFeature( feature );
    }
    forceFocus();
    resetFeatureModels();
    redraw();
  }
  
  /**
   * Presses of other buttons are not passed to the base class.
   */
  public void mouseDown(MouseEvent e) {
    if(SwingToSwt.isLeftClick( e ) ) {
      super.mouseDown(e);
    }
  }

  /**
   * Selects the trace index span between the press point and the current point, whichever is left:
   * press at 50 and pointer at 30 give value 30, extent 20. The move is then passed to mouse-move
   * listeners with the index as x and the pixel y.
   */
  protected void handleMouseMoved(MouseEvent originalEvent, MouseEvent newEvent) 
  {
    int orgX = getMouseIndexPoint( originalEvent );
    int mouseX = getMouseIndexPoint(newEvent);
    if ( originalEvent != null && selModel != null && zoomModel != null ) {
      // we change the ranges here to show selection
      selModel.setRangeProperties( Math.min(orgX, mouseX), Math.abs(orgX - mouseX), zoomModel.getMinimum(), zoomModel.getMaximum(), true);
    }
    fireMouseMove(newEvent, new Point(mouseX,newEvent.y));
  }
  
  
  /**
   * A left drag whose press landed on a visible marker moves that marker: the pointer's index is
   * converted to a base and a clear range change is fired. Only when neither marker was hit does
   * the drag change the base selection. The test uses the press position, so the marker follows
   * the pointer for the whole drag.
   */
  protected void handleMouseDragged(MouseEvent originalEvent, MouseEvent newEvent) 
  {
    
    // Both events are needed and only left-button drags count.
    if ( originalEvent == null || newEvent == null || !SwingToSwt.isLeftClick( newEvent ) ) {      
      return;
    }
    boolean isClearRangeDragging = false;
    // anchorIndexPt -> value in terms of index of H scale
    // nextIndexPt -> value in terms of index of H scale
    int anchorIndexPt = getMouseIndexPoint( originalEvent );
    int nextIndexPt = getMouseIndexPoint( newEvent );
    
    int anchorScreenPt = originalEvent.x;
    int nextScreenPt = newEvent.x;
    
    // getCrStartMarker creates the renderer on first use, so the isCrMarkerVisible check below
    // sees a non-null marker.
    Rectangle crStartMarkerRect =
    	getCrStartMarker().getBounds();
    if ( crStartMarkerRect != null && isCrMarkerVisible( crStartMarker, getClearRangeStart() ) && 
    		anchorScreenPt >= crStartMarkerRect.x && anchorScreenPt <= crStartMarkerRect.x + crStartMarkerRect.width ) {
	     double[] fraction = new double[1];
	     int newStartPos[] = new int[1];
	     // Converts the pointer's trace index to a base index; fraction and newStartPos are out
	     // parameters not read here.
	     int newStartIndex = getSequenceSearchModel().getLetterIndexForZoomIndex( nextIndexPt, fraction, newStartPos );
	     int endLoc = getSequenceSearchModel().getClearRange().asRange().getEnd();
	     // The end stays fixed. A start at or past the end drops the whole drag event: with end
	     // 20, a new start of 22 gives length -2 and returns.
	     int length = endLoc - newStartIndex;
	     if ( length <= 0 ) {
	     	return;
	     }
       hideCursor();
       isClearRangeDragging = true;
       fireChangeClearRange( newStartIndex, length );
     }
    
    
    Rectangle crEndMarkerRect =
    	getCrEndMarker().getBounds();
    // Checked independently of the start marker, so a press on overlapping markers can fire two
    // changes in one event.
    if ( crEndMarkerRect != null && isCrMarkerVisible( crEndMarker, getClearRangeEnd() ) && 
    		anchorScreenPt >= crEndMarkerRect.x && anchorScreenPt <= crEndMarkerRect.x + crEndMarkerRect.width ) {
	     double[] fraction = new double[1];
	     int newEndPos[] = new int[1];
	     int newEndIndex = getSequenceSearchModel().getLetterIndexForZoomIndex( nextIndexPt, fraction, newEndPos );
	     int startLoc = getSequenceSearchModel().getClearRange().asRange().getStart();
	     // The start stays fixed: start 10 with a new end index 25 fires start 10, length 15; an
	     // end at or before the start drops the event.
	     int length = newEndIndex - startLoc;
       
	     if ( length <= 0 ) {
	     	return;
	     }
	     hideCursor();
	     isClearRangeDragging = true;
	     fireChangeClearRange( startLoc, length );
     }
    
    
    if ( ! isClearRangeDragging ) {
    	handleMouseDraggedForSelection( anchorIndexPt, nextIndexPt );
    	
    	
    }
    
  }
  
  
  
  /**
   * Snaps a drag to whole bases. Both trace indices are ordered and converted to bases; the start
   * base moves one to the right and both are clamped to the last base, the end also to zero. The
   * overlay runs from half a character before the start ploc to half after the end ploc: start
   * ploc 100, end ploc 140 and char width 10 give value 95, extent 50. The base range is written
   * to the search model too.
   */
  public void handleMouseDraggedForSelection( int theMouseDragStartPoint, int theMouseDragStopPoint ) {
    // Without an active selection model the drag does nothing.
    if ( selModel == null || ! selModel.isActive() ) {
      return;
    }
    // ntBase Locations...
    int startValue = Math.min( theMouseDragStartPoint, theMouseDragStopPoint );
    int endValue = Math.max( theMouseDragStartPoint, theMouseDragStopPoint);
    int startBaseLoc = getSequenceSearchModel().getSelectedLetterIndexForZoomIndex( startValue );
    startBaseLoc++;
    startBaseLoc  = Math.min( startBaseLoc, getSequenceSearchModel().getPloc().length - 1 );
    
    int endBaseLoc = getSequenceSearchModel().getSelectedLetterIndexForZoomIndex( endValue );
    endBaseLoc = Math.min( endBaseLoc, getSequenceSearchModel().getPloc().length - 1 );
    endBaseLoc  = Math.max( endBaseLoc,  0 );
    
    // ploc of Loc on Chromatogram
    int startPloc = getSequenceSearchModel().getPloc()[startBaseLoc];
    int dsWidth = TraceUtil.getCharWidth();
    int endPloc = getSequenceSearchModel().getPloc()[endBaseLoc];
    int padding =  (int) ( dsWidth * .5 );

   	hideCursor();
    int extent = endPloc - startPloc + dsWidth;

    selModel.setRangeProperties( startPloc - padding , extent, zoomModel.getMinimum(), zoomModel.getMaximum(), true );
    getSequenceSearchModel().setSelection( startBaseLoc, endBaseLoc );
  }
  
  
  /**
   * Wraps the new interval in a change object and sends it to every listener; the event's sample
   * handle is null.
   */
  private void fireChangeClearRange( int theStartLoc, int theLength ) {
    Interval newInterval = new Interval( theStartLoc, theLength );
  	com.nortaro.seqshared.model.analysis.sample.ISampleHandle sampleId = null;
    SampleChangedEvent crEvent = new SampleChangedEvent( sampleId, createClearRangeChangeObject( newInterval ) );
    notifyChangeClearRangeListeners(crEvent);
  }
  

  
  private ClearRangeChangeObject createClearRangeChangeObject( Interval theInterval ) {
  	ClearRangeChangeObject crObj = new ClearRangeChangeObject( theInterval );
  	return crObj;
  }
  
  /**
   * Only the x coordinate is tested, inclusive at both edges; a null rectangle never matches.
   */
  private boolean isInsideRect( MouseEvent theMouseEvent, Rectangle theRectangle ) {
  	if ( theRectangle == null ) {
  		return false;
  	}
  	int screenX = theMouseEvent.x;
  	if ( screenX >= theRectangle.x && screenX <= theRectangle.x + theRectangle.width ) {
  		return true;
  	}
  	return false;
  }
  
  protected void setSelectionAreaBackgroundAlpha( float theAlpha ) {
		selectionBackgroundAlpha = theAlpha;
	}

	protected float getSelectionAreaBackgroundAlpha() {
		return selectionBackgroundAlpha;
	}

	/**
	 * Takes an SWT system color constant, not an RGB value.
	 */
	protected void setSelectionAreaBackground( int theColorIndex ) {
		selectionAreaBackground = getDisplay().getSystemColor( theColorIndex );
	}

	/**
	 * Falls back to the system black color when none was set.
	 */
	protected Color getSelectionAreaBackground() {
		if ( selectionAreaBackground == null ) {
			selectionAreaBackground = getDisplay().getSystemColor( SWT.COLOR_BLACK );
		}
		return selectionAreaBackground;
	}
  
  
  /**
   * Draws the clear range markers over the trace. A base maps to pixel r.x + (ploc - zoom value) *
   * r.width / zoom extent: with r.x 0, width 800, zoom value 1000, extent 400 and ploc 1100, the
   * base sits at x 200.
   */
  protected void paintExtra(GC theGC, LetterPlot.DrawingStruct theDS) {
  	// A hidden clear range or line drawing mode skips all extras, including those of the base
  	// class, because super.paintExtra is only reached at the end.
  	if ( ! isShowClearRange || theDS.drawLines) {
      return;
    }

    Interval crInterval = getSequenceSearchModel().getClearRange();
    if ( crInterval == null ) {
    	return; 
    }
    int startIndex = crInterval.getLocOnParent();
    
    int minIndex = zoomModel.getValue();
    int indexRange = zoomModel.getExtent();
    double indexShift = ploc[startIndex] - minIndex;
    int startX = theDS.r.x + (int)((indexShift * theDS.r.width) / indexRange);
    int startXLoc = startX;
    int crRectX = startXLoc;
    // An inner start marker is centered on the midpoint to the previous base: previous base at 180
    // and this one at 200 give midpoint 190 and a marker from 186, 8 wide.
    if ( startIndex > 0 ) {
	  	double priorIndexShift = ploc[startIndex - 1] - minIndex;
	  	int priorStartX = theDS.r.x + (int)((priorIndexShift * theDS.r.width) / indexRange);
	  	startXLoc = ( startX + priorStartX ) / 2;
	  	crRectX = startXLoc - 4;
    }
    else if ( startXLoc > CLEAR_RANGE_MARKER_WIDTH  ) {
    	startXLoc = startXLoc - CLEAR_RANGE_MARKER_WIDTH;
    	crRectX = startXLoc;
    }
    else if ( startXLoc >= 0 ) {
    	crRectX = startXLoc - 6;
    }
    
    // The start marker is drawn only when its anchor x falls inside the drawing rectangle;
    // Rectangle.contains excludes the right edge.
    if ( theDS.r.contains( startXLoc, theDS.r.y ) ) {
    	getCrStartMarker().setStart( true );
    	Rectangle rect = new Rectangle( crRectX, theDS.r.y, CLEAR_RANGE_MARKER_WIDTH, theDS.r.height );
      getCrStartMarker().paint( theGC, rect );
    }
    
    // endIndex is the range end minus one, the same base getClearRangeEnd reports.
    int endIndex = crInterval.asRange().getEnd() - 1;
  
    indexShift = ploc[endIndex] - minIndex;
    int endX = theDS.r.x + (int)((indexShift * theDS.r.width) / indexRange);
    int endXLoc = endX;
    
    // An inner end marker is centered between this base and the next, as at the start.
    if ( endIndex > 0 && endIndex < getSequenceSearchModel().getSequenceLength() - 1 ) {
	  	double nextIndexShift = ploc[endIndex + 1] - minIndex;
	  	int nextEndX = theDS.r.x + (int)((nextIndexShift * theDS.r.width) / indexRange);
	  	endXLoc = ( endX + nextEndX ) / 2 - 4;
    }
    else {
    	// At the first or last base the marker is pushed right by up to 8 pixels, no further than
    	// the right edge allows: edge 800 and endX 795 give room 800 - 803 = -3, so endXLoc is 792
    	// and the rectangle starts at 791; far from the edge, endX 400 becomes 408.
    	int availableWidth = theDS.r.x + theDS.r.width - ( endXLoc + CLEAR_RANGE_MARKER_WIDTH );
    	availableWidth = Math.min( CLEAR_RANGE_MARKER_WIDTH, availableWidth);
    	endXLoc = endXLoc + availableWidth;
    }
    
    // Visibility is judged on the base position endX, not on the shifted marker position.
    if ( theDS.r.contains( endX, theDS.r.y ) ) {
	  	getCrEndMarker().setStart( false );
  		Rectangle rect = new Rectangle( endXLoc - 1, theDS.r.y, CLEAR_RANGE_MARKER_WIDTH, theDS.r.height );
      getCrEndMarker().paint( theGC, rect );
    }
    
    super.paintExtra(theGC, theDS);
  }
  
  /**
   * Created on first use and reused for every paint and hit test; the end marker is a separate
   * renderer with the same colors.
   */
  private ClearRangeMarkerRenderer getCrStartMarker() {
  	if (  crStartMarker == null ) {
  		crStartMarker = new ClearRangeMarkerRenderer( getDisplay().getSystemColor( CLEAR_RANGE_MARKER_COLOR ), getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
  	}
  	return crStartMarker;
  }
  
  private ClearRangeMarkerRenderer getCrEndMarker() {
  	if (  crEndMarker == null ) {
  		crEndMarker = new ClearRangeMarkerRenderer( getDisplay().getSystemColor( CLEAR_RANGE_MARKER_COLOR ), getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
  	}
  	return crEndMarker;
  }
  
  /**
   * X-position on chromatogram of baseLoc is within 
   * visible region of chromatogram.
   */
  private boolean isCrMarkerVisible( ClearRangeMarkerRenderer theMarker, int theBaseLoc ) {
  	// Maps the base to x with the widget's getBounds instead of the paint rectangle, both edges
  	// inclusive; a null marker counts as hidden.
  	if ( theMarker == null ) {
  		return false;
  	}
  	int minIndex = zoomModel.getValue();
    int indexRange = zoomModel.getExtent();
    double indexShift = ploc[theBaseLoc] - minIndex;
    Rectangle lpBounds = getBounds();
    int baseLocX = lpBounds.x + (int)((indexShift * lpBounds.width) / indexRange);
  	if ( baseLocX >= lpBounds.x && baseLocX <= lpBounds.x + lpBounds.width ) {
    	return true;
    }
    return false;
  }
  
  
  
  public boolean isShowClearRange() {
		return isShowClearRange;
	}

	public void setShowClearRange(boolean theIsShowClearRange) {
		isShowClearRange = theIsShowClearRange;
	}

	public boolean isCrCursorShowing() {
		return isCrCursorShowing;
	}

	public void setCrCursorShowing(boolean theIsCrCursorShowing) {
		isCrCursorShowing = theIsCrCursorShowing;
	}

	/**
	 * Index of the first base in the clear range.
	 */
	public int getClearRangeStart() {
  	return getSequenceSearchModel().getClearRange().getLocOnParent();
  }
  
  /**
   * Index of the last base in the clear range, one less than the range end.
   */
  public int getClearRangeEnd() {
  	return getSequenceSearchModel().getClearRange().asRange().getEnd() - 1;
  }
  
  public void addChangeClearRangeListener( ISampleChangeListener theListener ) {
  	changeClearRangeListeners.add( theListener );  	
  }

  public void removeChangeClearRangeListener( ISampleChangeListener theListener ) {
  	changeClearRangeListeners.remove( theListener );  	
  }

  /**
   * Listeners run synchronously on the caller's thread in set iteration order; one that throws
   * stops the rest.
   */
  protected void notifyChangeClearRangeListeners( SampleChangedEvent theEvent ) {
		for ( Iterator i = changeClearRangeListeners.iterator(); i.hasNext(); ) {
			ISampleChangeListener listener = (ISampleChangeListener)i.next();
			listener.sampleChanged( theEvent );
		}
	}
  
  
  /**
   * Draws the base selection as a translucent rectangle. It spans from ploc of the first base to
   * ploc of base value + extent, each side widened by half the width of a W in the current font,
   * then clipped to the drawing rectangle; a span with no width after clipping draws nothing.
   */
  protected void paintSelection(GC gc, LetterPlot.DrawingStruct ds) {
    OptionalBoundedRangeModel sel = model.getSelection();
    if(sel == null || !sel.isActive() ) return;
    // The selection value is a base location.
    if(sel.getValue() < 0 || sel.getExtent() < 0) return;
    Rectangle r = ds.r;
    int minIndex = zoomModel.getValue();
    int indexRange = zoomModel.getExtent();
    int v0 = ploc[sel.getValue()];
    int ve = ploc[sel.getValue() + sel.getExtent()];
    int dsWidth = SwingToSwt.stringWidth(gc, "W"); //$NON-NLS-1$
    int padding =  (int) ( dsWidth * .5 );
    int x1 = r.x + (((v0 - minIndex) * ds.r.width)/indexRange) - padding;
    int x2 = r.x + (((ve - minIndex) * ds.r.width)/indexRange) + padding;
    if ( x1 < ds.r.x ) {
    	x1 = ds.r.x;
    }
    if ( x2 > ds.r.x + ds.r.width - 1 ) {
    	x2 = ds.r.x + ds.r.width - 1;
    }

    if ( x2 > x1 ) {
	    SwingToSwt.drawSelectionRectangle( getDisplay(), gc, new Rectangle( x1, r.y, x2-x1, r.height ), getSelectionAreaBackgroundAlpha() - .1f, getSelectionAreaBackground() );
    }
  }  
  
  /**
   * Rebuilds the overlay without scrolling.
   */
  public void syncSelection() {
  	syncSelection( false );
  }
  
  /**
   * Rebuilds the trace-unit overlay from the model's base selection. The overlay is cleared first,
   * so an inactive or negative selection leaves it empty.
   */
  public void syncSelection( boolean isToCenterSelection ) {
  	selModel.clear();
  	OptionalBoundedRangeModel sel = model.getSelection();
    if( sel == null || ! sel.isActive() ) return;
    if ( sel.getValue() < 0 || sel.getExtent() < 0 ) {
    	return;
    }
    // "model.getSelection()" is in terms of sequence bases, we need to convert the units using "plocs"
    int selectionStart = ploc[sel.getValue()];
    int selectionEnd = ploc[sel.getValue() + sel.getExtent()];
    int dsWidth = TraceUtil.getCharWidth();
    int padding =  (int) ( dsWidth * .5 );
    int extent = selectionEnd - selectionStart + dsWidth;
    // Without a usable zoom range the overlay keeps its own bounds and only grows its maximum to
    // fit: maximum 500, start 480 and extent 40 raise it to 520.
    if ( zoomModel.getMaximum() > 0 ) {
    	selModel.setRangeProperties( selectionStart - padding, extent, zoomModel.getMinimum(), zoomModel.getMaximum(), true );
    }
    else {
    	int max = Math.max( selModel.getMaximum(), ( selectionStart + extent ) );
    	selModel.setRangeProperties( selectionStart - padding, extent, selModel.getMinimum(), max, true );
    }
    
    if ( isToCenterSelection ) {
    	scrollHSelectionToCenter();
    }
    
  }
  
  /**
   * Centers the view on the overlay: value 95 and extent 50 give center 120, and a zoom extent of
   * 400 then asks for zoom value -80.
   */
  public void scrollHSelectionToCenter() {
  	int centerSelModel = selModel.getValue() +  selModel.getExtent() / 2;
  	
  	if ( zoomModel.getMaximum() > 0 && zoomModel.getExtent() > 0 ) {
  		int newZoomModelValue = centerSelModel - zoomModel.getExtent() / 2;
  		zoomModel.setValue( newZoomModelValue );
  	}
  	else {
  		// Without a zoom range a fixed 800-index window is set around the center, clamped at 0:
  		// center 300 gives value 0.
  		int newZoomModelValue = centerSelModel - 400;
  		newZoomModelValue = Math.max( 0, newZoomModelValue );
  		zoomModel.setRangeProperties( newZoomModelValue, 800, zoomModel.getMinimum(), zoomModel.getMaximum(), true ); 
  	}
  	
  }
  
  
  public void clearSelection() {
    model.clearSelection();
    selModel.clear();
  } 
  
  /**
   * The listener is removed before the widget is disposed; uninstallAdditionalListeners skips
   * removal once it already is.
   */
  public void dispose() {
  	uninstallAdditionalListeners();
  	super.dispose();
  }
  
  protected void uninstallAdditionalListeners() {
  	if ( ! isDisposed() ) {
  		removeMouseTrackListener( getMouseTrackListener() );
  	}
  }
  
    
  /**
   * Moves the selection to the next or previous base of interest, starting from the insertion
   * cursor when it is visible, otherwise from the selected base; a negative start or a target
   * outside ploc stops the move. The search model and plot model both get the new selection, and
   * the cursor moves with it.
   */
  protected void processTabEvent(boolean prev) {
    int cursorIndex;
    if (model.isCursorVisible()) {
      cursorIndex = model.getInsertPosition();
      if(cursorIndex < 0) return;
    } else {
      cursorIndex = model.getSelection().getValue();
      if(cursorIndex < 0) return;
    }
    int selectIndex;
    if(!prev) {
      selectIndex = getNextIndex(cursorIndex);
    } else {
      selectIndex = getPrevIndex(cursorIndex);
    }
    if(selectIndex < 0 || selectIndex >= ploc.length) return;
    
    getSequenceSearchModel().setSelection(selectIndex);
    
    model.setCursor(selectIndex, false, false);
    model.setSelection(selectIndex);
    // Going backwards scrolls to the base before the target instead of the target itself.
    if ( prev )
      showLetter(selectIndex - 1);
    else
      showLetter(selectIndex);
  }  
  
  
  /**
   * Searches from one past the current base so it is not found again; negative indexes pass
   * through and the caller rejects them.
   */
  protected int getNextIndex( int index ) {
    if( index >= 0 ) {      
      return getSequenceSearchModel().getNextBaseOfInterest(index + 1);
    } else {
      return index;
    }
  }
  
  /**
   * Searches from one before the current base; indexes at or past the end pass through and fail
   * the caller's range check.
   */
  protected int getPrevIndex( int index ) {
    if( index < ploc.length ) {
      return getSequenceSearchModel().getPrevBaseOfInterest(index - 1);
    } else {
      return index;
    }
  }
  
  
  /**
   * Hides the insertion cursor and clears the last edit request.
   */
  public void hideCursor() {
    clearLastEditRequest();
    
    // Integer.MIN_VALUE is passed as a position below every base index.
    getSequenceSearchModel().setCursor(Integer.MIN_VALUE, false, false);
  } 

  
	/**
	 * Also reached through hideCursor whenever a drag edits the clear range or the selection.
	 */
	public void clearLastEditRequest() {
    lastEditRequest = -1;
	}

}
