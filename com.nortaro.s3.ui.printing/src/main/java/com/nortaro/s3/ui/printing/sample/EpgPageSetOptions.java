/*
 * Settings for a whole electropherogram print job, which EpgPageSet reads when counting pages and
 * copies into each page's EpgPageOptions. Page bounds default to PRINT_ALL, and the nested
 * PrintedPageOptions supplies the margins copied to every page.
 */
package com.nortaro.s3.ui.printing.sample;

import com.nortaro.s3.ui.printing.PrintedPageOptions;

public class EpgPageSetOptions
{
   /**
    * Open page bound: createPages maps a first page of -1 to page 0 and a last page of -1 to the
    * final page.
    */
   public static final int PRINT_ALL = -1;
   /**
    * Has no default, so it must be set to a positive count before pages are counted, since scans
    * per page are this value times the points per panel.
    */
   private int panelsPerPage;
   private int firstPage = -1;
   private int lastPage = -1;
   private boolean isUniformYScale = true;
   /**
    * When true, yScaleMax replaces the measured signal maximum in the shared Y range before the 2%
    * widening.
    */
   private boolean isUserDefinedYScaleMax;
   private int yScaleMax;
   private boolean isShowQvBars;
   private boolean isShowQvValues;
   /**
    * Switches page counting and scan windows from all analyzed scans to the sequence clear range.
    */
   private boolean isTrimSelected;
   private PrintedPageOptions pageOptions = new PrintedPageOptions();

   public final int getFirstPage()
   {
      return firstPage;
   }

   public final boolean isShowQvBars()
   {
      return isShowQvBars;
   }

   public final boolean isShowQvValues()
   {
      return isShowQvValues;
   }

   public final boolean isUniformYScale()
   {
      return isUniformYScale;
   }

   public final boolean isUserDefinedYScaleMax()
   {
      return isUserDefinedYScaleMax;
   }

   public final int getLastPage()
   {
      return lastPage;
   }

   public final PrintedPageOptions getPageOptions()
   {
      return pageOptions;
   }

   public final int getPanelsPerPage()
   {
      return panelsPerPage;
   }

   public final int getYScaleMax()
   {
      return yScaleMax;
   }

   public final void setFirstPage(int firstPage)
   {
      this.firstPage = firstPage;
   }

   public final void setShowQvBars(boolean isShowQvBars)
   {
      this.isShowQvBars = isShowQvBars;
   }

   public final void setShowQvValues(boolean isShowQvValues)
   {
      this.isShowQvValues = isShowQvValues;
   }

   public final void setUniformYScale(boolean isUniformYScale)
   {
      this.isUniformYScale = isUniformYScale;
   }

   public final void setUserDefinedYScaleMax(boolean isUserDefinedYScaleMax)
   {
      this.isUserDefinedYScaleMax = isUserDefinedYScaleMax;
   }

   public final void setLastPage(int lastPage)
   {
      this.lastPage = lastPage;
   }

   public final void setPageOptions(PrintedPageOptions pageOptions)
   {
      this.pageOptions = pageOptions;
   }

   public final void setPanelsPerPage(int panelsPerPage)
   {
      this.panelsPerPage = panelsPerPage;
   }

   public final void setYScaleMax(int scaleMax)
   {
      yScaleMax = scaleMax;
   }

   public boolean isTrimSelected()
   {
      return isTrimSelected;
   }

   public void setTrimSelected(boolean theIsToTrim)
   {
      isTrimSelected = theIsToTrim;
   }
}
