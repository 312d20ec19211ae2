package com.nortaro.s3.primary.ui.traceview;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Class TraceUtil contains some static methods used by different classes.
 */
public class TraceUtil {
    
    /** Cached char width; negative until it has been computed. */ 
    protected static int charWidth = -1;
    
    
    /** Gets the char width in pixels.
     * @return the char width in pixels
     */    
    public static int getCharWidth() {        
        // Computed once from the width of "W" in the default font and cached for the life of the
        // class. The first call must be on the UI thread.
        if( charWidth < 0 ) {
            GC gc = new GC( Display.getCurrent() );
            charWidth = gc.stringExtent( "W" ).x; //$NON-NLS-1$
            gc.dispose();
        }
        return charWidth;
    }
    
	/**
	 * Searches the specified ascending sorted array of ints for the specified value.
	 * Once a value greater than the key is met, the search steps down one index
	 * at a time.
	 *
	 * @param a the array to be searched
	 * @param key the value to be searched for
	 * @return index of the search key, if it is contained in the array;
	 *        otherwise the index at which the search stopped, which may be -1.
	 */
	public static int binarySearch(int[] a, int key) {
	     // An empty array returns 0.
	     int low = 0;
	     int high = a.length-1;
	     int mid = 0;
	     int midVal = 0;

	     while (low <= high) {
	         mid = (low + high) >> 1;
	         // Reached when low and high both fall to -1. For example, {5} searched for 3 returns
	         // -1.
	         if (mid < 0) return mid;

	         midVal = a[mid];

	         if (midVal < key)
	             low = mid + 1;
	         else if (midVal > key) {
	             high = mid - 1;
	             // Lowering low together with high makes the search step down one index at a time.
	             // For example, {10,20,30} searched for 25 stops and returns 1.
	             low = mid - 1;
	         }
	         else
	             return mid; //key found
	     }
	     return mid;  // key not found.

	    }

    
}
