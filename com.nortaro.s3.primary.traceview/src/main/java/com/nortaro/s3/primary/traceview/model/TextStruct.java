/*
 * Holds two base sequences, their location arrays and two aligned strings, and renders them as
 * text; getBasePairs pairs locations with bases by index.
 */
package com.nortaro.s3.primary.traceview.model;

public class TextStruct {
	
	public char [] fbas = null;
	public char [] sbas2 = null;
	public int [] floc =  null;
	public int [] sloc2 = null;
	public String algnSeqF = null;
	public String algnSeqS = null;

	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer() ;

		if ( fbas != null)
			sb.append(" fbas=" + new String(fbas)) ;
		else
			sb.append(" fbas=null");

		if ( sbas2 != null)
			sb.append("; sbas2=" + new String(sbas2)) ;
		else
			sb.append("; sbas2=null");
		
		// Arrays are concatenated by reference, so this prints the array identity rather than its
		// elements.
		sb.append("; floc=" + floc) ;
		
		sb.append("; sloc2=" + sloc2) ;
		
		sb.append("; algnSeqF=" + algnSeqF) ;
		
		sb.append("; algnSeqS=" + algnSeqS) ;
		
		return sb.toString() ;
	}
	
	public static String getBasePairs(int [] locs, char [] bases) {
		StringBuffer sb = new StringBuffer();
		// If either array is null, the result is the word "null" rather than an exception.
		if ( bases == null || locs == null) {
			sb.append("null");
			return sb.toString();
		}
		int baseCount = bases.length;
		int locCount = locs.length;
		    
		// Pairs only up to the shorter array: 5 bases and 3 locations give entries [0] to [2],
		// then the warning.
		int minCount = baseCount;
		if (baseCount > locCount)
			minCount = locCount;

		for (int i = 0; i < minCount; i++) {
			sb.append(" [" + i + "]=(" + locs[i]);
			sb.append(", " + bases[i] + ");");
		}
		if (baseCount != locCount)
			sb.append(" warning: unequal counts - baseCount=" + baseCount + "; locCount=" + locCount);

		return sb.toString();
	}	
	
}
