package com.nortaro.s3.primary.traceview;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** TraceGlobalPrefManager
 * Holds global preferences for EPG/Raw/MixedTrace pages and TraceToolBar
*/
public class TraceGlobalPrefManager {
	/**
	 * Marks a value that was never set. Because -1 has every bit set, a colour value must be
	 * compared with NOT_SET before its bits are tested.
	 */
	public static int NOT_SET = -1;

	//apply To settings for entire eclipse
	private boolean applyToAll = false;


	//Define values for active colors for each page
	//For each data set, hold an array of 3 integers
	//array index is 0, 1, 2 corresponding to EPGtrace, RawTrace, MixTrace

	//activeColor[0] = "a,c,g,t" settings for EPG active color
	//activeColor[1] = "a,c,g,t" settings for Raw active color
	//activeColor[2] = "a,c,g,t" settings for Mix active color
	//for each set of a,c,g,t, 1 means active, 0 means inactive.
	public static int SHOW_A = 1;
	public static int SHOW_C = 2;
	public static int SHOW_G = 4;
	public static int SHOW_T = 8;

	/**
	 * One slot per page: 0 EPG, 1 raw, 2 mixed. Every slot starts as NOT_SET.
	 */
	private int[] activeColor = {NOT_SET, NOT_SET, NOT_SET};

	//Define corresponding values for QV Numbers and histograms
	//for each data set, hold an array of 3 integers
	//array index is 0, 1, 2 corresponding to EPGtrace, RawTrace, MixTrace
	private int[] showQVValues = {NOT_SET, NOT_SET, NOT_SET};
	private int[] showQVBars = {NOT_SET, NOT_SET, NOT_SET};

	//holds which page is active(EPG or Raw, Mixed)
	private int activePage = NOT_SET;


	private static TraceGlobalPrefManager instance = null;

    protected TraceGlobalPrefManager(){}

    /**
     * Lazily created shared instance. The creation is not synchronized.
     */
    public static TraceGlobalPrefManager getInstance(){
        if (instance == null) {
            instance = new TraceGlobalPrefManager();
        }
        return instance;
    }

    /** If true, then any changes will be applied to all samples open
     * otherwise, just apply to set active sample
     * @param all
     */
    public void setApplyToAll(boolean all) {
    	applyToAll = all;
    }

    public boolean getApplyToAll() {
    	return applyToAll;
    }

    /** Set the active color for a page.  Page indices start
     * with EPG being 0 then RawTrace and Mixed Trace being 1 and 2
     * respectively.
     * @param pageIndex
     * @param c
     * @param a
     * @param g
     * @param t
     */
    public void setActiveColors(int pageIndex, boolean c, boolean a, boolean g, boolean t) {
    	// Indices above 2 are ignored.
    	if (pageIndex > 2) return;

    	// Starts from 0 so that a previous NOT_SET (-1) leaves no stray bits. For example, c and t
    	// alone give 2 | 8 = 10.
    	activeColor[pageIndex] = 0;
    	if (c) {
    		activeColor[pageIndex] |= SHOW_C;
    	}
    	else {
    		activeColor[pageIndex] &= ~SHOW_C;
    	}
    	if (a) {
    		activeColor[pageIndex] |= SHOW_A;
    	}
    	else {
    		activeColor[pageIndex] &= ~SHOW_A;
    	}
    	if (g) {
    		activeColor[pageIndex] |= SHOW_G;
    	}
    	else {
    		activeColor[pageIndex] &= ~SHOW_G;
    	}
    	if (t) {
    		activeColor[pageIndex] |= SHOW_T;
    	}
    	else {
    		activeColor[pageIndex] &= ~SHOW_T;
    	}
    }

    public int getActiveColors(int pageIndex) {
    	return activeColor[pageIndex];
    }

    public void setShowQVnumbers(int pageIndex, boolean show) {
    	// Stored as 1 or 0, so readers can tell an explicit off from NOT_SET.
    	showQVValues[pageIndex] = (show)?1:0;
    }

    public int getShowQVnumbers(int pageIndex) {
    	return showQVValues[pageIndex];
    }

    public void setShowQVBars(int pageIndex, boolean show) {
    	showQVBars[pageIndex] = (show)?1:0;
    }

    public int getShowQVBars(int pageIndex) {
    	return showQVBars[pageIndex];
    }

    /**
     * Records the index, then switches every visible trace editor in the active workbench window
     * to that page. This needs an active window and page.
     */
    public void setActivePage(int pageIndex) {
    	activePage = pageIndex;
	
			IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	
	        IEditorReference[] editorPart = page.getEditorReferences();
			MainTracePage mainPage;
            for( int k = 0; k < editorPart.length; k++) {
				if (!(editorPart[k].getPart(false) instanceof MainTracePage))
					continue;
				mainPage = (MainTracePage)editorPart[k].getPart(false);
				if (mainPage.isPartVisible())
					mainPage.activatePage(pageIndex);
            }
    }

    public int getActivePage() {
    	return activePage;
    }
}
