/*
 * Per-page print settings for an electropherogram printout: margins from PrintedPageOptions plus
 * the scan window, panel layout, Y scaling and quality-value flags. setPageNumber derives the
 * page's first scan from the offset and layout fields, so those must be set before it is called.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.s3.ui.printing.PrintedPageOptions;

public class EpgPageOptions extends PrintedPageOptions
{
   public int startScan = 0;
   public int startScanOffset = 0;
   public int endScan = 0;
   public int pointsPerPanel = 1000;
   public int panelsPerPage = 4;
   public int pageNumber = 0;
   public boolean isUniformYScale = true;
   public BoundedRangeModel uniformYModel;
   public boolean isShowQvBars = true;
   public boolean isShowQvValues = false;
   public boolean isTrimSelected = false;

   public EpgPageOptions()
   {
   }

   /**
    * Copies only the four margins; every other field keeps its declared default.
    */
   public static EpgPageOptions createDefault(PrintedPageOptions options)
   {
      EpgPageOptions epgOptions = new EpgPageOptions();
      epgOptions.topMargin = options.topMargin;
      epgOptions.bottomMargin = options.bottomMargin;
      epgOptions.leftMargin = options.leftMargin;
      epgOptions.rightMargin = options.rightMargin;
      return epgOptions;
   }

   public void setPageNumber(int pageNumber)
   {
      setStartScan(pageNumber);
      this.pageNumber = pageNumber;
   }

   private void setStartScan(int thePageNumber)
   {
      // Each page covers pointsPerPanel * panelsPerPage scans past the offset; e.g. offset 120,
      // 1000 points, 4 panels and page 2 give 120 + 8000 = 8120.
      startScan = startScanOffset + thePageNumber * pointsPerPanel * panelsPerPage;
   }

   public int getPointsPerPanel()
   {
      return pointsPerPanel;
   }

   public void setPointsPerPanel(int pointsPerPanel)
   {
      this.pointsPerPanel = pointsPerPanel;
   }


}
