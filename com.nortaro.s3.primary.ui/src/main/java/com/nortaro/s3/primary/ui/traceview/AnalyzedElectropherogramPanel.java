/*
 * Shows an analyzed trace for one sample handle. It reads the called bases, edited peak scan
 * locations, quality values and an optional ALGN tag from the sample input, then builds a plot
 * area with a sample plot, top, height and bottom tick bars, a text plot, an optional
 * quality-value histogram and scroll bars. readSample fills the shared fields (pbas, ploc, pcon,
 * algn, hasQV) that makePlotPanel and buildQVBar then use, so reading must run before building.
 * doFormLayout stacks the widgets with FormData and runs again whenever a QV display flag changes.
 * Sample change events go through handleSampleChangedRefresh, which either updates the clear range
 * or reads the sample and builds the plot panel again.
 */
package com.nortaro.s3.primary.ui.traceview;

import com.nortaro.algorithms.shared.swtplot.DoubleBufferedCanvas;
import com.nortaro.algorithms.shared.swtplot.HistPlot;
import com.nortaro.algorithms.shared.swtplot.IPlotMouseMoveListener;
import com.nortaro.algorithms.shared.swtplot.Spacer;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.TickConverter;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.algorithms.shared.swtplot.sample.BasePairConverter;
import com.nortaro.s3.primary.messaging.ClearRangeChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangeObject;
import com.nortaro.s3.primary.messaging.SampleChangedEvent;
import com.nortaro.s3.primary.operations.SampleEditResult;
import com.nortaro.s3.primary.ui.UIPlugin;
import com.nortaro.s3.primary.ui.model.renderer.NtBasePositionalColorProvider;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Panel class that displays our ElectropherogramSampleHandlePlot object and its associated
 * scroll bars
 * and tick bars.
 */

public class AnalyzedElectropherogramPanel  extends  EditableElectropherogramPanel {
	
	/**
	 * Set by readSample from whether the sample sequence has quality values. makePlotPanel,
	 * doFormLayout and doShowQvBars read it to decide whether the histogram row gets any space.
	 */
	protected boolean hasQV;
		
	/**
	 * Creates a new instance of AnalyzedElectropherogramPanel
	 */
	
	public AnalyzedElectropherogramPanel( Composite theParent,
	                             ISampleHandle theHandle ) throws IOException  {
		// All setup is passed to the superclass constructor; this class adds no state of its own
		// here.
		super(theParent, theHandle);
	}

	
	/**
	 * Implementation of the <code>readSample</code> method of abstract superclass
	 * to set the input data model, and the sample content.
	 */
			
	protected void readSample()  {
	    // The superclass reading runs first; readSampleContent below then reads from the input
	    // field.
	    super.readSample();

		try  {
			// On a read failure the method returns early, so the clear range interval and hasQV
			// keep whatever values they had before.
			readSampleContent();
		} catch(IOException ex)  {
			//todo We need to show an error dialog in the UI
			ex.printStackTrace();
			return;
		}
		// The clear range is taken from inputHandle's sample data, not from the input field read
		// above.
		setClearRangeInterval( inputHandle.getSampleData() );
		hasQV = (inputHandle.getSampleData().getSequence().hasQualityValues()) ? true : false;
	}
	
	/**
	 * This method reads the sample content; it is called from readSample and also from
	 * handleSampleChanged methods.
	 */
	
	protected void readSampleContent() throws IOException  {
		// The fields listed here are cleared first, so if an exception stops the read partway, the
		// later fields stay null instead of holding values from an earlier sample.
		fwoString = null;
		pbas = null;
		ploc = null;
		basePairConverter = null;
		algn = null ;
		algn = null;
		
		try  {
			// The FWO_ character values become a String; a failure here stops the whole read.
			fwoString = new String(input.getCharValues("FWO_"));				 
			ClearRangeNtSequence seq = input.getSequence();
			pbas = seq.getSequence().toChars();
			ElectropherogramSequenceMapping editedESeqMap = input.getEditedPeakLocations();
			ploc = editedESeqMap.getScanLocation( null );	// get all scan locations
			// The converter is built from the full scan-location array read just above, so it
			// covers every edited peak.
			basePairConverter = new BasePairConverter(ploc);
	        
			// obsolete starts as true, so if either timestamp tag is missing, algn stays null.
			boolean obsolete = true;
			// The tag number is one more than tagOffset; for example, tagOffset 0 gives the keys
			// "BCA#1", "ALN#1" and "ALGN1".
			int tagNum = 1 + tagOffset;
			
			// Find out if ALGN is not up-to-date.
			
			String analysisTime = (String) input.getValue( "BCA#" + tagNum, String.class);
			String alignTime = (String) input.getValue( "ALN#" + tagNum, String.class);
			if  (analysisTime != null && alignTime != null)  {
				// Both timestamps are parsed from text with the Date(String) constructor; a string
				// it cannot parse throws, and the catch below turns that into an IOException.
				Date analysisDate = new Date(analysisTime);
				Date alignDate = new Date(alignTime);
				
				// Only an analysis time strictly later than the align time marks ALGN obsolete.
				// Equal times count as up to date, so ALGN is still read.
				obsolete = (analysisDate.getTime() > alignDate.getTime()) ? true : false;
			}
			
			
			// If ALIGN has not happened to this tag and ALGN is up-to-date...
			
			if  (!obsolete)  {
				// Even when ALGN is up to date, it is read only if the tag exists; otherwise algn
				// stays null.
				if (input.hasValue("ALGN" + (1 + tagOffset))) {
					algn = input.getCharValues( "ALGN" + (1 + tagOffset));
				}
			}
			
			// The quality values become an int array; buildQVBar scans it to find the histogram's
			// vertical range.
			pcon = seq.getSequence().toCvInts();			
		} catch (Exception e)  {
			// Any exception, not only an I/O one, is logged and then thrown again as an
			// IOException that keeps only the message, which readSample catches.
			System.err.println(
					
				    "ElectropherogramPanel.readSampleContents(): " +
					e.toString());
			throw new IOException(e.getMessage());
		}
		
	}

	
	/**
	 * This only stores the model; nothing here passes it on to the plots.
	 */
	public void setSequenceSearchModel( S3SequenceSearchModel model ) {
		searchModel = model;
	}
	
	/**
	 * Creates a panel to contain the main elements of a chromatogram viewer.
	 */

	public void makePlotPanel()  {
		// Order matters below: the top and height tick bars must exist before buildSamplePlot sets
		// their parent axis, and buildQVBar relies on pcon from readSampleContent.
		super.makePlotPanel();
		// Labels along the top tick bar are produced by this scan converter.
		TickConverter scanConverter = new ScanConverter();
		
		// Top tick bar for x coordinates in ScanNumbers
		// The removeFeature method in the clearComponents method should be
		// kept in cadence with whatever this method adds.
		
		topTickBar = new TickBar( plotPanel,
	     			 1,
	     			 hZoomModel,
	     			 null, scanConverter, hSelModel, false )  {
			
			/**
			 * Dragging on the top tick bar is ignored.
			 */
			
			protected void handleMouseDragged( MouseEvent originalEvent,
			                                   MouseEvent newEvent )  {
			}
			
			
			// Draws each attached feature over the bar using the current index window;
			// useMiddleOfTicks is ignored here.
			protected void paintFeatures( GC gc, Rectangle r, int minIndex,
					int indexRange, boolean useMiddleOfTicks ) {
				for( Iterator i = features.iterator(); i.hasNext(); ) {
					PlotFeatureModel1D feature = ( PlotFeatureModel1D ) i.next();
					feature.draw( getDisplay(), gc, r, minIndex, indexRange );
				}
			}
		};	
		topTickBar.addFeature( getXCoordinateFeature() );  // keep in cadence with remove feature
		// The tick bars share the "traceview.traceruler" font and the panel background colour.
		topTickBar.setFont( TraceFontRegistry.getFont( "traceview.traceruler" ) );
		topTickBar.setBackground( getBackgroundColor() );  
		// Right-click zoom is off on this bar.
		topTickBar.setZoomOnRightClick( false );
		
		// QV bars are optional
		
		buildQVBar();

		// Tick bar for height (voltage)

	    heightTickBar = new TickBar( plotPanel, 
									3,
									vZoomModel,
									null, null, null, false )  {

			protected void paintFeatures( GC gc, Rectangle r, int minIndex,
						int indexRange, boolean useMiddleOfTicks ) {
				for( Iterator i = features.iterator(); i.hasNext(); ) {
					PlotFeatureModel1D feature = ( PlotFeatureModel1D ) i.next();
					feature.draw( getDisplay(), gc, r, minIndex, indexRange );
				}
			}

			/**
			 * Clears old display highlights before the normal mouse-move handling.
			 */

			public void mouseMove( MouseEvent e ) {
				AnalyzedElectropherogramPanel.this.handleClearOptionalDisplays();
				super.mouseMove( e );
			}
		};	
	    
		heightTickBar.addFeature( getYCoordinateFeature() );
		heightTickBar.setFont( TraceFontRegistry.getFont( "traceview.traceruler" ) );
		heightTickBar.setBackground( getBackgroundColor() );
		heightTickBar.setZoomOnRightClick( false );
		
	    // Builds the sample plot and links both tick bars to it as their parent axis.
	    buildSamplePlot();	    
		// The vertical scroll bar panel is kept so doFormLayout can attach it to the right of the
		// sample plot.
		vScrollBarPanel = buildVScrollBar();
	
		// Use the text plot.  Only build if sample has been processed.
		
		if (pbas != null)
			makeTextPlot( plotPanel );
		else  {
			// doFormLayout attaches the top tick bar or histogram to textPlot, so when there are
			// no called bases a bordered Spacer fills the text row.
			textPlot = new Spacer( plotPanel );
			((DoubleBufferedCanvas)textPlot).setBorder(true, false, true, false);
		}
		 
	    // doFormLayout attaches the sample plot, text plot and bottom tick bar to each other, so
	    // the bottom tick bar must exist before layout runs.
	    createBottomTickBar();
	 	// The horizontal scroll bar panel is built with the panel's parent and placed below the
	 	// sample plot by doFormLayout.
	 	hScrollBarPanel = buildHScrollBarPanel( plotPanel,
							  getParent() );
	 	
	 	// Hook up our H scroll bar to the selection model
	 	
	 	setHScrollBarSelectionListener();

		// Hooks up a listener on the horizontal zoom model so zoom changes reach the panel.
		setHZoomModelChangeListener();

		// Only an editable letter plot can take part in selection; a Spacer has nothing to sync.
		if (textPlot instanceof S3EditableLetterPlot)  {
		 	 
	 	  // Make sure we start with our sample selection in sync with our
		  // label selection.
		
				
	 	  ((S3EditableLetterPlot)textPlot).syncSelection( true );
		}
	 	
	 	updateComponentSelectionBackground();  
		
		// Without quality values, the histogram is hidden before the first layout pass.
		if (!hasQV)
			doHideQvBars();
		
		// Layout runs last because it attaches every widget created above.
		doFormLayout();
	}
	
	protected void buildQVBar() {

		// histSpacer is cleared and not built again here.
		histSpacer = null;
				
		// Make an HistPlot
		
		DefaultBoundedRangeModel vConfZoomModel = new DefaultBoundedRangeModel();	
		// If pcon is null, reading its length throws a NullPointerException; the catch below then
		// puts plain canvases in place of the histogram and its tick bar.
		try  {
			// maxConf starts at 1, so the vertical range never collapses to zero; for example,
			// pcon {12, 40, 7} gives 40, while an empty or all-zero array gives 1.
			int maxConf = 1;
			for ( int i = 0; i < pcon.length; i ++ ){
				int v = pcon[ i ];
				if ( maxConf < v )
					maxConf = v;
			}
			// The vertical model is set to span 0 to maxConf, so bar heights are scaled against
			// the largest quality value.
			vConfZoomModel.setRangeProperties( 0, maxConf, 0, maxConf, false );  
			histPlot = new S3ElectropherogramHistPlot(plotPanel, hZoomModel, vConfZoomModel, getInput().getSequence(), 
					getInput().getEditedPeakLocations(), false, 5, hSelModel, null)  {
						
					// Only left clicks are handled; other buttons skip the superclass handling as
					// well. The background is set to primary, the histogram takes the click, and
					// then any letter selection is cleared.
					public void mouseDown( MouseEvent e ) {
						if ( SwingToSwt.isLeftClick( e )) {
							AnalyzedElectropherogramPanel.this.setUsePrimarySelectionBackground( true );
							super.mouseDown( e );					
							AnalyzedElectropherogramPanel.this.handleOptionalMouseDown(e);
						}
					}	

				    // A left drag on the histogram is turned into scan-index points and passed to
				    // the editable letter plot so its selection follows the drag.
				    protected void handleMouseDragged( MouseEvent originalEvent,
		                                 MouseEvent newEvent )  {

						if (originalEvent != null && newEvent != null
							&&	SwingToSwt.isLeftClick(newEvent) )  {
	       		 
						// pass selection to letter plot
						 
							if ( AnalyzedElectropherogramPanel.this.textPlot != null
									&& AnalyzedElectropherogramPanel.this.textPlot instanceof S3EditableLetterPlot )  {
							
							Point anchorIndexPt = getMouseIndexPoint(originalEvent);
							Point nextIndexPt = getMouseIndexPoint(newEvent);
							
							// The drag is forwarded only when a selection model is active and both
							// mouse points map to indices.
							if ((selModel != null)
								&& (selModel.isActive())
								&& (anchorIndexPt != null)
								&& (nextIndexPt != null)) {
								((S3EditableLetterPlot)AnalyzedElectropherogramPanel.this.textPlot).handleMouseDraggedForSelection(anchorIndexPt.x, nextIndexPt.x);
							}
									
							}
						}
					}

					public void mouseMove( MouseEvent e ) {
						AnalyzedElectropherogramPanel.this.handleClearOptionalDisplays();
						super.mouseMove( e );
					}
					
					// Sets the selection to span from the earlier pointer x to the current one, in
					// scan units. For example, origX 120 and nextX 95 give value 95 and extent 25,
					// bounded by the zoom model's minimum and maximum.
					protected void handleMouseMoved( MouseEvent originalEvent,
		                                             MouseEvent newEvent )  {
				
						Point nextPt = getMouseIndexPoint( newEvent );
						int nextX = nextPt.x;  // x in terms of scan locations
					
						if ( originalEvent != null )  {  // if mouse was moved before
						
							int origX =
							   ( getMouseIndexPoint( originalEvent ) ).x;  // x in terms of scan #
						
							if ( selModel != null &&
									zoomModel != null )  {
								selModel.setRangeProperties( Math.min( origX, nextX ), 
														 Math.abs( origX - nextX ), 
														 zoomModel.getMinimum(), 
														 zoomModel.getMaximum(), 
														 true ); 
							}
						}
						// The superclass handling runs after the selection has been updated.
						super.handleMouseMoved(originalEvent, newEvent); 
					}
					
					// Selection alpha and colour come from the panel, so the histogram highlight
					// matches the other plots.
					protected float getSelectionAreaBackgroundAlpha() {
						return AnalyzedElectropherogramPanel.this.getSelectionBackgroundAlpha();
					}
					
					protected Color getSelectionAreaBackground() {
						return getDisplay().getSystemColor(AnalyzedElectropherogramPanel.this.getSelectionBackgroundIndex());
					}	
				};

							((HistPlot) histPlot).setColorProvider( getQvColorProvider() );
							((HistPlot) histPlot).setNumberFont( TraceFontRegistry.getFont( "traceview.histplot.font" ) );
							((HistPlot) histPlot).setExpandableBarWidth( false );
							((HistPlot) histPlot).setZoomOnRightClick( false );
							((HistPlot) histPlot).setCursor( getDisplay().getSystemCursor( SWT.CURSOR_ARROW ));
							((DoubleBufferedCanvas) histPlot).setBorder(true, true, true, false);
						
								// The histogram's tick bar uses the same vertical model as the
								// histogram, so its scale runs from 0 to maxConf.
								histTickBar = new TickBar( plotPanel, 
									  3,
									  vConfZoomModel,
									  null, null, null, false );
							histTickBar.setBackground( getBackgroundColor() );
							histTickBar.setFont( TraceFontRegistry.getFont( "traceview.traceruler" ) );
							((TickBar) histTickBar).setZoomOnRightClick( false );
							
							((TickBar)histTickBar).setParentAxis( (HistPlot)histPlot );
		}   catch (Exception ex)  {
			ex.printStackTrace();
			// On any failure, plain canvases take both slots so later layout and visibility calls
			// still have widgets to act on.
			histTickBar = new Canvas(plotPanel, SWT.NONE );
			histPlot = new Canvas(plotPanel, SWT.NONE );	
			
		}
	}

	protected void setSamplePlot( boolean isAutoVerticalScaling ) {

		// The plot shares the panel's zoom and selection models, so scrolling, zooming and
		// selecting stay in step with the tick bars and histogram.
		samplePlot = new ElectropherogramSampleHandlePlot( plotPanel,
											  inputHandle,
											  false,
											  null,
											  hZoomModel,
											  vZoomModel,
											  0.05,
											  hSelModel,
											  vSelModel )  {
			
			// Monitor mouse to manage which colors are displayed on the
			// selection highlights (blue or gray).
			
			public void mouseUp( MouseEvent e ) {
				// After the release, the selection highlight goes back to the primary background.
				super.mouseUp( e );	
				AnalyzedElectropherogramPanel.this.setUsePrimarySelectionBackground( true );
			}
		
			public void mouseDown( MouseEvent e ) {
				// A left press switches to the secondary background while the press lasts; after
				// the plot handles it, any letter selection is cleared.
				if ( SwingToSwt.isLeftClick( e )) {			
					AnalyzedElectropherogramPanel.this.setUsePrimarySelectionBackground( false );			
					super.mouseDown( e );
					AnalyzedElectropherogramPanel.this.handleOptionalMouseDown(e);
				}
			}
			
			// This override only passes on to the superclass.
			protected void handleMouseMoved( MouseEvent originalEvent,
											 MouseEvent newEvent )  {
				super.handleMouseMoved(originalEvent, newEvent); 
			}
			
			/**
			 * Drags only zoom while in zoom mode.
			 */
	
			protected void handleMouseDragged( MouseEvent begin,
                                               MouseEvent end )  {
			   // Outside zoom mode a drag changes nothing except the background reset at the end;
			   // in zoom mode it zooms and also clears the letter selection.
			   if (AnalyzedElectropherogramPanel.this.isZoomMode()) {
			     super.handleMouseDragged( begin,
				   	                            			  end );
				   if (AnalyzedElectropherogramPanel.this.textPlot instanceof S3EditableLetterPlot)
				     ((S3EditableLetterPlot)AnalyzedElectropherogramPanel.this.textPlot).clearSelection();
			   }
			   AnalyzedElectropherogramPanel.this.setUsePrimarySelectionBackground( true );
			}			
		
			/**
			 * Override to impose our end-of-scan constraint to satisfy our
			 * requirements for selection limits.
			 *
			 */
			
			protected void resetModels()  {
				// After the superclass resets, the horizontal maximum may be widened; for example,
				// an xMax of 5000 that equals the last edited peak scan 5000 becomes 5000 plus one
				// character width.
				super.resetModels();
				int adjustedXLength 
					= calculateAdjustedXLength(getLimits().xMax);
				if( adjustedXLength != zoomModel.getMaximum() ) {
					zoomModel.setMaximum( adjustedXLength );
				}
				
				// Update the text plot
				
				if (AnalyzedElectropherogramPanel.this.textPlot instanceof S3EditableLetterPlot)  {
					// The letter plot is synced only when its search model has an active selection
					// with non-negative value and extent.
					OptionalBoundedRangeModel selection = ((S3EditableLetterPlot)AnalyzedElectropherogramPanel.this.textPlot).getSequenceSearchModel().getSelection();
				    if ( selection == null || !selection.isActive() )
				    	return;
				
				    // Skip syncing while the selection holds negative values.
				
				    if ( selection.getValue() < 0 || selection.getExtent() < 0)
				  	  return;
				
				    ((S3EditableLetterPlot)AnalyzedElectropherogramPanel.this.textPlot).syncSelection( true );					
				}
			}

		    /**
		     * Adds one character width to the length when it ends exactly at the
		     * last edited peak location.
		     */
	
			private int calculateAdjustedXLength(int theActualLength) {
				
				// Reads through this plot's own sampleHandle; with no edited peak mapping, the
				// length is returned unchanged.
				ISampleData sampleData = sampleHandle.getSampleData();
				ElectropherogramSequenceMapping esm = sampleData.getEditedPeakLocations();

				if (esm == null) 
					return theActualLength;
				
				// Uses the scan location of the last edited peak, found at index size minus one.
				int lastScanNumber = esm.getScanLocation(esm.getSize()-1);
			    if (theActualLength == lastScanNumber) {
			    	return theActualLength + TraceUtil.getCharWidth();
			    } else {
			    	return theActualLength;
			    }
			}
		};		
	
		// The zoom cursor is shown over the sample plot.
		samplePlot.setCursor( getZoomCursor() );
		setSamplePlotAttributes(samplePlot);
		// Allow computation of vertical zoom values based on peak heights.
		samplePlot.setAutoVerticalScaling(isAutoVerticalScaling);
		// Passing tagOffset keeps the plot on the same tag numbering that readSampleContent used.
		samplePlot.setTagOffset( tagOffset );
		samplePlot.setBorder(true, false, true, true);
	}

	protected void buildSamplePlot() {
	    setSamplePlot(autoVerticalScaling);
		// Every plot mouse move is passed to the panel's handleMouseMove together with the plot
		// point.
		samplePlot.addPlotMouseMoveListener( new IPlotMouseMoveListener() {
				public void plotMouseMove( Object plot, MouseEvent e, Point pt ) {
					handleMouseMove( e, pt );
				}			
			} );
		 
		// Both tick bars must already exist here, which makePlotPanel ensures by creating them
		// before calling this method.
		topTickBar.setParentAxis( samplePlot );
		heightTickBar.setParentAxis( samplePlot );
	}
	
	
	/**
	 * Public entry point that re-runs the form layout without building the widgets again.
	 */
	public void reLayout() {
		doFormLayout();
	}
	
	protected void doFormLayout() {
		// The parent's current size drives the histogram height calculation.
		Point rc = getParent().getSize();

		// charheight + 2 is extra height to handle letter descenders ("g", "j", etc.) below the x axis
		int charHeight = getCharHeight("traceview.traceinfo") + 2;
		// Fixed row heights in pixels; the text plot, top tick bar and bottom tick bar each take
		// bottomTickBarHt.
		int histTickBarHt = 5;
		int bottomTickBarHt = 25;
		int histSpacerHt = 2;
		int MAX_HIST_PLOT_HT = 30;
		int TopOffset = 0;
		int availableY = 0;
		int histBarHt = 0;
		  
		// With QV bars shown, the histogram gets 10% of the spare height, at least the number
		// height and at most 30. For example, rc.y 600, horzScrollHt 20 and charHeight 16 give
		// availableY 482, 10% is 48, and the cap makes it 30. With only numbers shown, it takes
		// exactly the number height; otherwise it takes none.
		if (isShowQvBars) {
		  availableY = rc.y - 25 - 50 - horzScrollHt - histSpacerHt - histTickBarHt - charHeight;
		  histBarHt = (int)(availableY * .10) > ((HistPlot)histPlot).getNumberHeight() ? (int)(availableY * .10) : ((HistPlot)histPlot).getNumberHeight();
		  histBarHt = histBarHt > MAX_HIST_PLOT_HT ? MAX_HIST_PLOT_HT : histBarHt;
		}
		else  if (isShowQvs)  {
			availableY = rc.y - 25 - 50 - horzScrollHt - histSpacerHt - histTickBarHt - charHeight;
			histBarHt = ((HistPlot)histPlot).getNumberHeight();	
		}
		else {
			availableY = rc.y - bottomTickBarHt - 50 - horzScrollHt - charHeight;
		}
		// availableY is clamped only after histBarHt is computed, so a negative value there makes
		// the number height win the comparison.
		if (availableY < 0)
			availableY = 0;
	
		 // The right offset leaves scaleWidth for the vertical scroll panel, and the bottom offset
		 // leaves horzScrollHt for the horizontal scroll panel.
		 int RIGHT_OFFSET = -scaleWidth;
		 int BOTTOM_OFFSET = -horzScrollHt;
		 
		// TopOffset is the height of the rows stacked above the sample plot: bottom tick bar, text
		// plot and top tick bar (25 each, the extra 50 covering the last two), plus charHeight for
		// scanLocPanel and histBarHt when the histogram shows. For example, charHeight 16 and
		// histBarHt 30 give 121.
		if (isShowQvBars || isShowQvs) {
			if (!hasQV)  {
				TopOffset = bottomTickBarHt + 50 + charHeight;				
			} else {
				TopOffset = bottomTickBarHt + 50 + histBarHt + charHeight;
			}
			
		}
		else {
			TopOffset = bottomTickBarHt + 50 + charHeight;
		}
		FormData formData = new FormData();
		formData.top = new FormAttachment( 0, TopOffset );
		// The 50-pixel left margin is where the height tick bar sits, since its right edge is
		// attached to the sample plot.
		formData.left = new FormAttachment( 0, 50 );
		formData.right = new FormAttachment( 100, RIGHT_OFFSET );
		formData.bottom = new FormAttachment( 100, BOTTOM_OFFSET );
		samplePlot.setLayoutData( formData );
		
		formData = new FormData();		
		// Each row attaches its bottom to the top of the row below, building the stack upward from
		// the sample plot.
		formData.bottom = new FormAttachment( samplePlot, 0 );
		formData.left = new FormAttachment( 0, 50 );
		formData.right = new FormAttachment( 100, RIGHT_OFFSET );
		formData.height = bottomTickBarHt;
		bottomTickBar.setLayoutData( formData );
		
		
		formData = new FormData();
		formData.bottom = new FormAttachment( bottomTickBar, 0 );		
		formData.left = new FormAttachment( 0, 50 );
		formData.right = new FormAttachment( 100, RIGHT_OFFSET );
		formData.height = bottomTickBarHt;
		textPlot.setLayoutData( formData );
		
		// && binds tighter than ||, so this branch runs when neither QV display is on, or when the
		// sample has no quality values at all; the top tick bar then sits directly on the text
		// plot.
		if (!isShowQvBars && !isShowQvs || !hasQV) {	
			
			formData = new FormData();
			
			formData.bottom = new FormAttachment( textPlot, 0 );		
			formData.left = new FormAttachment( 0, 50 );
			formData.right = new FormAttachment( 100, RIGHT_OFFSET );
			formData.height = bottomTickBarHt;
			topTickBar.setLayoutData( formData );
			// The border flags here differ from the histogram branch, where all four are false.
			topTickBar.setBorder(false, false, false, true);
						
			formData = new FormData();
			formData.top = new FormAttachment( 0, 0 );
			formData.left = new FormAttachment( 0, 0 );
			formData.bottom = new FormAttachment( topTickBar, 0 );
			formData.height = charHeight;
			scanLocPanel.setLayoutData( formData );
		}
		else {
			formData = new FormData();
			formData.bottom = new FormAttachment( textPlot, 0 );		
			formData.left = new FormAttachment( 0, 50 );
			formData.right = new FormAttachment( 100, RIGHT_OFFSET );
			// The histogram row goes between the text plot and the top tick bar, with the height
			// computed above.
			formData.height = histBarHt;
			histPlot.setLayoutData( formData );
			
			formData = new FormData();
			// The histogram tick bar sits just left of the histogram, with its top and bottom
			// matched to it.
			formData.right = new FormAttachment( histPlot, 0 );
			formData.top = new FormAttachment( histPlot, 0, SWT.TOP );
			formData.bottom = new FormAttachment( histPlot, 0, SWT.BOTTOM );
			formData.height = histTickBarHt;
			histTickBar.setLayoutData( formData );
			
			formData = new FormData();
			formData.bottom = new FormAttachment( histPlot, 0 );		
			formData.left = new FormAttachment( 0, 50 );
			formData.right = new FormAttachment( 100, RIGHT_OFFSET );
			formData.height = bottomTickBarHt;
			topTickBar.setLayoutData( formData );
			topTickBar.setBorder(false, false, false, false);

			formData = new FormData();
			formData.top = new FormAttachment( 0, 0 );
			formData.left = new FormAttachment( 0, 0 );
			formData.bottom = new FormAttachment( topTickBar, 0 );
			formData.height = charHeight;
			scanLocPanel.setLayoutData( formData );
		}
		
		// The height tick bar fills the left margin beside the sample plot over the same vertical
		// span.
		formData = new FormData();
		formData.right = new FormAttachment( samplePlot, 0 );	
		formData.top = new FormAttachment( 0, TopOffset );
		formData.bottom = new FormAttachment( 100, BOTTOM_OFFSET );
		heightTickBar.setLayoutData( formData );
			
		formData = new FormData();
		// The vertical scroll panel fills the right strip that RIGHT_OFFSET leaves free.
		formData.left = new FormAttachment( samplePlot, 0);
		formData.top = new FormAttachment( 0, TopOffset ); 
		formData.bottom = new FormAttachment( 100, BOTTOM_OFFSET );
		formData.right = new FormAttachment( 100, 0 );
		vScrollBarPanel.setLayoutData( formData );
		
		formData = new FormData();		
		// The horizontal scroll panel runs from under the sample plot to the bottom of the parent.
		formData.top = new FormAttachment( samplePlot );	
		formData.left = new FormAttachment( 0, 50 );
		formData.right = new FormAttachment( 100, RIGHT_OFFSET );
		formData.bottom = new FormAttachment( 100, 0);
		hScrollBarPanel.setLayoutData( formData );
	
		// The new FormData takes effect only when the parents are laid out again.
		histPlot.getParent().layout();
		histTickBar.getParent().layout();
		topTickBar.redraw();
		
		topTickBar.getParent().layout();
		bottomTickBar.getParent().layout();
		samplePlot.getParent().layout();  // for children components
	}

	/**
	 * A new analysis rebuilds everything: the sample is read again, all plots are created again,
	 * and the panel is laid out.
	 */
	protected void handleSampleChangedNewAnalysis(SampleChangedEvent theEvent) {
		// ... read sample
		readSample();
		// make plot panel
		makePlotPanel();  
		layout(true);
	}

	protected void clearComponents() {
		// Detach the coordinate features from the tick bars before clearing.
		
		if( topTickBar != null ) {
			topTickBar.removeFeature( getXCoordinateFeature() );
		}
		if( heightTickBar != null ) {
			heightTickBar.removeFeature( getYCoordinateFeature() );
		}
		super.clearComponents();
	}
	
	/**
	 * This panel always reports the analyzed view as shown and the raw view as not shown.
	 */
	public boolean getShowAnalyzed() {
		return true;
	}
	
	public boolean isShowAnalyzed() {
		return true;
	}
	
	public boolean getShowRaw() {
		return false;
	}
	
	public boolean isShowRaw() {
		return false;
	}
	
	/**
	 * Turning numbers on or off makes the histogram and its tick bar visible in both cases, as
	 * long as histPlot is a real HistPlot; layout runs in every case.
	 */
	public void setShowQvNumbers( boolean showNumbers ) {
		isShowQvs = showNumbers;
		if( histPlot != null && histPlot instanceof HistPlot ) {
			((HistPlot) histPlot).setShowNumbers( showNumbers );
			histPlot.setVisible(true);
			histTickBar.setVisible(true);
		}
		doFormLayout();
	}
	public boolean isShowQvs() {
		return isShowQvs;
	}
	
	/**
	 * Only the flag changes here; visibility is left as it is, and the layout is redone.
	 */
	public void setIsShowQvs( boolean b ) {
		isShowQvs = b;
        doFormLayout();
	}

	public boolean isShowQvBars() {
		return isShowQvBars;
	}

	/**
	 * The histogram is hidden only when both bars and numbers are off. If histPlot is the fallback
	 * canvas, only the flag changes and no layout runs.
	 */
	public void setShowQvBars( boolean showBars ) {
		isShowQvBars = showBars;
		if( histPlot != null 
				&& histPlot instanceof HistPlot ) {
			((HistPlot) histPlot).setShowBars( showBars );
			if( !showBars && !isShowQvs ) {
				doHideQvBars();
			}
			else {
				doShowQvBars();
			}
			doFormLayout();
		}
	}
	
	/**
	 * The histogram widgets get the panel background. When numbers are also off, they are hidden
	 * and the layout data of the histogram, its tick bar and the top tick bar is cleared;
	 * doFormLayout sets all of it again on its next run.
	 */
	protected void doHideQvBars() {
		 
		FormData formData = (FormData)histPlot.getLayoutData();
		
		histPlot.setBackground( getBackground() );
		histTickBar.setBackground( getBackground() );
		
		if (!isShowQvs)  {
			histPlot.setVisible(false);
			histTickBar.setVisible(false);
			histPlot.setLayoutData(null);
			histTickBar.setLayoutData(null);
			topTickBar.setLayoutData(null);
		}
		 
	}	
	
	
	/**
	 * Nothing is shown for a sample without quality values; the layout is set before the widgets
	 * become visible.
	 */
	protected void doShowQvBars() {
		
		if (!hasQV)
			return;
		
		doFormLayout();

		histPlot.setVisible(true);
		histTickBar.setVisible(true);
	}

	public boolean hasQV() {
		return hasQV;
	}
	
	/**
	 * Preference colours are used when the UI plugin is running; otherwise the letter plot's own
	 * default colours are used. The preference provider is the final fallback when neither gives a
	 * provider.
	 */
	protected void setColorProvider() {
		if( UIPlugin.getDefault() != null ) {
			// Use the preference colors
			colorProvider = new NtBasePositionalColorProvider( getDisplay(), null );
		}
		else if (this.textPlot != null) { 
			// Use the colors on our plot
			S3EditableLetterPlot textPlot = (S3EditableLetterPlot)( this.textPlot );
			colorProvider = textPlot.new DefaultColorProvider( getDisplay() );
		}
		if( colorProvider == null ) {
			colorProvider =	new NtBasePositionalColorProvider( getDisplay(), null );
		}
	}
	
	
	
	/**
	 * A base colour preference change reaches the letter plot, when it is editable, and the sample
	 * plot.
	 */
	public void handleNtBaseColorPreferenceChanged( PropertyChangeEvent theEvent ) {
		if( textPlot instanceof S3EditableLetterPlot ) {
			((S3EditableLetterPlot)textPlot).setColor( theEvent );
		}
		samplePlot.setColor(theEvent );
	}
	
	/**
	 * A QV colour change only redraws the histogram.
	 */
	public void handleQvColorPreferenceChanged( PropertyChangeEvent theEvent ) {
		if( histPlot != null ) {
			((HistPlot)histPlot).redraw();
		}
	}
			
	/**
	 * Process a SampleChangedEvent
	 *
	 * @param theEvent
	 */
	public void handleSampleChangedRefresh( SampleChangedEvent theEvent ) {
		// Events with no sample or no sample data are dropped before the superclass sees them.
		if ( ( theEvent.getSample() == null )
			  ||  ( theEvent.getSample().getSampleData() == null ))
			return;
		super.handleSampleChangedRefresh( theEvent );
		ISampleData sampleData = theEvent.getSample().getSampleData();
		// input is replaced with the event's data before dispatch, so a rebuild reads the new
		// sample; change types other than the two below get only the superclass handling.
		input = sampleData;
		int eventType = theEvent.getChangeObject().getType();
		switch( eventType ) {
		case 3: {  // clear range changed
				handleSampleChangedClearRange( theEvent );
				break;	
			}
		case 4: {  // new analysis
				handleSampleChangedNewAnalysis( theEvent );
				break;
			}
		}
	}
		
	/**
	 * A ClearRangeChangeObject supplies the new range, and both the horizontal selection and the
	 * letter selection are cleared. Any other change object takes the range from the handle's
	 * sequence and keeps the selection.
	 */
	protected void handleSampleChangedClearRange(SampleChangedEvent theEvent) {
		SampleChangeObject obj = theEvent.getChangeObject();
		if( obj instanceof ClearRangeChangeObject ) {
			setClearRangeInterval( 
					((ClearRangeChangeObject) obj).getNewClearRange() );
			if( samplePlot != null ) {
			  samplePlot.refreshDataModel();
			}
			hSelModel.clear();
			if (textPlot instanceof S3EditableLetterPlot)
				((S3EditableLetterPlot)textPlot).clearSelection();
		}
		else {
			setClearRangeInterval( 
					inputHandle.getSampleData().getSequence().getClearRange());
			if( samplePlot != null ) {
				samplePlot.refreshDataModel();
			}
		}
	}	

	/**
	 * Clears the existing selection when the mouse is pressed.
	 *
	 */
	
	protected void handleOptionalMouseDown( MouseEvent theMouseEvent )  {
		// Only an editable letter plot has a selection to clear.
		if (textPlot instanceof S3EditableLetterPlot)
			((S3EditableLetterPlot)textPlot).clearSelection();
	}	
	
	/**
	 * Returns the currently selected sequence.
	 */
	
    // Note: This implementation derives the selected sequence by calling
    // the current sequence model selection.
    
    public String getSelectedSequence() {
      return getSequenceModel().getSelectedText();
    } 
	    
    /**
     * Use this method to restore the ElectropherogramPanel when a
     * sample has been edited.  
     * 
     */
    
    public void handlePostUndoRedo( SampleEditResult theResult )  {
    	
    	// Just return if you encounter a weird message.
    	
    	if (theResult == null 
    		|| theResult.getSampleHandle() != getInputHandle()) 
    		return;
    	
    	// For the time being, we only modify the text plot.
    	
    	if (textPlot != null 
        		&& textPlot instanceof S3EditableLetterPlot)  {
    		
    		 // Hide the selection cursor so it doesn't interfere with the edit
    		
    		 ((S3EditableLetterPlot)textPlot).hideCursor();
    		 
    		 // Force primary selection back color
    		
    		 setUsePrimarySelectionBackground(true);
    		 
    		 // Set the label index and selection range
  
    		 ((S3EditableLetterPlot)textPlot).getSequenceSearchModel().setSelection( theResult.getPosition() );
    		
    		 // Center selection
    		 
    		 ((S3EditableLetterPlot)textPlot).scrollHSelectionToCenter();
    	}
    }
}
