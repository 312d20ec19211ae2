/*
 * Builds the pages of an electropherogram printout for one sample. createPages counts pages from
 * the scan count, or from the trimmed clear-range span, and the panel layout, clamps the requested
 * page range, and gives each page its own EpgPageOptions whose start scan follows from its page
 * number. Static helpers map bases to scans through the edited peak locations and read the
 * analyzed scan count. Each page also gets a Y range spanning the signal of every trace.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.s3.ui.printing.IPageSetRenderer;
import com.nortaro.s3.ui.printing.PrintedPageSet;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.Electropherogram;
import com.nortaro.seqshared.model.analysis.sample.ElectropherogramSequenceMapping;
import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;
import com.nortaro.seqshared.model.core.primitives.Range;

import java.util.Collection;
import java.util.Iterator;

public class EpgPageSet extends PrintedPageSet
{
   private ISampleHandle handle;
   private EpgPageSetOptions epgOptions;

   public EpgPageSet(String jobName, IPageSetRenderer renderer, ISampleHandle handle)
   {
      super(jobName, renderer);
      this.handle = handle;
   }

   /**
    * Falls back to default set options when setOptions was not called before the pages are built.
    */
   protected void createPages()
   {
      if (epgOptions == null)
         epgOptions = new EpgPageSetOptions();

      int nPages = calculateNumPages(epgOptions, handle);
      // A negative first page, such as PRINT_ALL, starts at page 0; one past the end is pulled
      // back to the last page.
      int firstPage = epgOptions.getFirstPage() >= 0 ? epgOptions.getFirstPage() : 0;
      if (firstPage >= nPages)
         firstPage = nPages - 1;
      int lastPage =
            epgOptions.getLastPage() < nPages ? epgOptions.getLastPage() : nPages - 1;
      // PRINT_ALL (-1) passes the previous check unchanged and becomes the last page here; e.g.
      // with 5 pages and both bounds -1 the loop prints indices 0 to 4, shown as pages 1 to 5 of
      // 5.
      if (lastPage == -1)
         lastPage = nPages - 1;
      for (int i = firstPage; i <= lastPage; i++)
      {
         // A new options object per page, because setPageNumber writes that page's startScan into
         // it.
         EpgPageOptions options = createEpgPageOptions(epgOptions, handle);
         options.setPageNumber(i);
         addPage(new EpgPage(getPrinterShell(), renderer, options, handle, i + 1,
               nPages));
      }
   }

   protected EpgPageOptions createEpgPageOptions(EpgPageSetOptions theSetOptions, ISampleHandle theHandle)
   {
      EpgPageOptions options = new EpgPageOptions();
      options.panelsPerPage = theSetOptions.getPanelsPerPage();
      options.pointsPerPanel = TracePageSetOptions.getPointsPerPanel();
      options.leftMargin = theSetOptions.getPageOptions().leftMargin;
      options.rightMargin = theSetOptions.getPageOptions().rightMargin;
      options.topMargin = theSetOptions.getPageOptions().topMargin;
      options.bottomMargin = theSetOptions.getPageOptions().bottomMargin;
      options.isUniformYScale = theSetOptions.isUniformYScale();
      options.uniformYModel =
            calculateUniformYModel(theSetOptions, handle);
      options.isShowQvBars = theSetOptions.isShowQvBars();
      options.isShowQvValues = theSetOptions.isShowQvValues();
      options.isTrimSelected = theSetOptions.isTrimSelected();

      if (theSetOptions.isTrimSelected())
      {
         if (theHandle.getSampleData().getAnalyzedElectropherogram() != null)
         {
            ClearRangeNtSequence seq = theHandle.getSampleData().getSequence();
            Range clearRange = seq.getClearRange().asRange();

            int startScan;
            int endScan;
            // a clear range covering the whole sequence prints all scans
            if (clearRange.getLength() == seq.getSequence().size())
            {
               startScan = 0;
               endScan = getScanLength(theHandle);
            }
            else
            {
               // Otherwise printing starts at the scan of the first clear-range base and ends at
               // the scan of its end base, or at the last analyzed scan when the clear range runs
               // to the sequence end.
               startScan = getScanLocation(theHandle, clearRange.getStart());
               if (clearRange.getEnd() == seq.getSequence().size())
               {
                  endScan = getScanLength(theHandle);
               }
               else
               {
                  endScan = getScanLocation(theHandle, clearRange.getEnd());
               }
            }

            options.startScan = startScan;
            // The offset makes page 0 begin at the clear range instead of scan 0 when
            // setPageNumber recomputes startScan.
            options.startScanOffset = startScan;
            options.endScan = endScan;
         }
         else
         {
            // Trimming without an analyzed electropherogram leaves an empty scan window.
            options.startScan = 0;
            options.startScanOffset = 0;
            options.endScan = 0;
         }
      }
      else
      {
         options.startScan = 0;
         options.startScanOffset = 0;
         options.endScan = getScanLength(theHandle);
      }

      return options;
   }

   /**
    * Counts the scans to print: with trimming, the clear-range span in scans, or 0 without an
    * analyzed electropherogram, which calculateNumPages then raises to one page.
    */
   public static int getScanLength(EpgPageSetOptions theSetOptions, ISampleHandle theHandle)
   {
      int length = 0;
      if (theSetOptions.isTrimSelected())
      {
         if (theHandle.getSampleData().getAnalyzedElectropherogram() != null)
         {
            ClearRangeNtSequence seq = theHandle.getSampleData().getSequence();
            Range clearRange = seq.getClearRange().asRange();
            // the same scans as the pages print (createEpgPageOptions)
            int startScan = clearRange.getLength() == seq.getSequence().size() ? 0 : getScanLocation(theHandle, clearRange.getStart());
            int endScan = clearRange.getEnd() == seq.getSequence().size() ? getScanLength(theHandle) : getScanLocation(theHandle, clearRange.getEnd());
            length = endScan - startScan;
         }
      }
      else
      {
         length = getScanLength(theHandle);
      }
      return length;
   }

   public static int calculateNumPages(EpgPageSetOptions options, ISampleHandle handle)
   {
      int nScans = getScanLength(options, handle);
      int scansPerPage =
            options.getPanelsPerPage() * TracePageSetOptions.getPointsPerPanel();
      // Rounds up so a partial page still prints; e.g. 9500 scans with 4 panels of 1000 points
      // give ceil(2.375) = 3 pages. The next line keeps at least one page even for zero scans.
      int nPages = (int) Math.ceil((double) nScans / scansPerPage);
      nPages = Math.max(nPages, 1);
      return nPages;
   }

   /**
    * Maps a base index to its scan position through the edited peak locations; returns 0 when
    * there is no analyzed electropherogram.
    */
   public static int getScanLocation(ISampleHandle theHandle, int theIndex)
   {
      if(theHandle.getSampleData().getAnalyzedElectropherogram() == null)
         return 0;

      ElectropherogramSequenceMapping ploc =
            theHandle.getSampleData().getEditedPeakLocations();
      int scanLoc = ploc.getScanLocation(theIndex);
      return scanLoc;
   }

   public static int getScanLength(ISampleHandle theHandle)
   {
      int scanLength =
            theHandle.getSampleData().getIntValue("numAnalyzedScans");
      return scanLength;
   }

   public void setOptions(EpgPageSetOptions options)
   {
      epgOptions = options;
   }

   /**
    * Takes the lowest and highest signal across every electropherogram of the analyzed set,
    * optionally replaces the maximum with the user-defined value, then widens the range.
    */
   private BoundedRangeModel calculateUniformYModel(EpgPageSetOptions theOptions, ISampleHandle theHandle)
   {
      int minValue = Integer.MAX_VALUE;
      int maxValue = Integer.MIN_VALUE;
      // Without analyzed data the range is all zeros.
      if(theHandle.getSampleData().getAnalyzedElectropherogram() == null)
         return new DefaultBoundedRangeModel(0,0,0,0);

      Collection eSet = theHandle.getSampleData().getAnalyzedElectropherogram().electropherograms();
      Iterator iter = eSet.iterator();
      while (iter.hasNext())
      {
         Electropherogram epg = (Electropherogram)iter.next();
         int oldMin = minValue;
         int oldMax = maxValue;
         minValue = Math.min(oldMin, epg.getSignalMin());
         maxValue = Math.max(oldMax, epg.getSignalMax());
      }


      if (theOptions.isUserDefinedYScaleMax())
         maxValue = epgOptions.getYScaleMax();

      // widen the range by 2% of its span
      int delta = Math.abs(maxValue - minValue);
      // Example: min 0 and max 1000 give delta 1000 and adjustment 20, so max becomes 1020; min is
      // lowered only when negative, keeping a zero baseline, and delta stays the span before
      // widening.
      int adjustment = (int)(delta * 0.02);
      maxValue += adjustment;
      if (minValue < 0)
         minValue -= adjustment;

      BoundedRangeModel value =
            new DefaultBoundedRangeModel(minValue, delta, minValue, maxValue);
      return value;
   }

}
