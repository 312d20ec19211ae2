package com.nortaro.s3.primary.model;

import com.nortaro.algorithms.shared.numerics.MathUtil;
import com.nortaro.seqshared.model.analysis.sample.ClearRangeNtSequence;
import com.nortaro.seqshared.model.analysis.sample.ICalculatedTag;
import com.nortaro.seqshared.model.analysis.sample.ICalculatedTagFactory;
import com.nortaro.seqshared.model.analysis.sample.ISampleData;
import com.nortaro.seqshared.model.biology.NtSequence;

import java.util.HashMap;
import java.util.Vector;

/**
 * Calculated tags defined for Primary Analysis.
 *
 */
public class PrimaryAnalysisTagFactory implements ICalculatedTagFactory {
	
	// keys that clients will use to access calculated values 
	// from ICalculatedTagFactory objects
	public static final String READ_LENGTH = "readLength";
	/**
	 * These names are the keys of the tags map; any other name has no tag.
	 */
	public static final String QUALITY_SCORE = "qualityScore";
	public static final String SIGNAL_INTENSITY = "signalIntensity";
	public static final String SIGNAL_TO_NOISE_RATIO = "signalToNoise";
	public static final String NOISE = "noise";
	public static final String Q20 = "q20q20";
	
	// map used to implement ICalculatedTagFactory.  See getTag(String) below
	public HashMap tags;

	/**
	 * Default constructor.  No parameters required.
	 */
	public PrimaryAnalysisTagFactory() {
		super();
		createTags();
	}
	
	/**
	 * Builds map of tags from string-constant to anonymous implementation of
	 * ICalculatedTag. 
	 */
	private void createTags() {
		// The map is built per instance, but the calculators are static and shared by every
		// factory.
		tags = new HashMap();
		tags.put(READ_LENGTH, readLengthCalculator);
		tags.put(QUALITY_SCORE, qualityScoreCalculator);	
		tags.put(SIGNAL_INTENSITY, signalIntensityCalculator);		
		tags.put(SIGNAL_TO_NOISE_RATIO, signalNoiseCalculator);
		tags.put(NOISE, noiseCalculator);
		tags.put(Q20, q20Calculator);				
	}

	/**
	 * Returns whether a tag is registered under the given name.
	 */
	public boolean hasValue (String tagName) {
		return tags.containsKey(tagName);
	}
	
	/**
	 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTagFactory#getTag(String)
	 */
	public ICalculatedTag getTag(String tagName) {
		// Returns null for an unregistered name; hasValue tells the two cases apart.
		return (ICalculatedTag)tags.get(tagName);
	}
	
	protected static class LorCalculator
	{
		/**
		 * Returns the longest run of bases whose windowed mean QV stays at or above
		 * lowQualityThreshold. It returns 0 for a null or too-short sequence, when no base reaches
		 * the threshold, or on any exception.
		 */
		public static int getLengthOfRead(ClearRangeNtSequence sequence, int slidingWindowSize, int lowQualityThreshold )
		{
			try
			{
				if (sequence == null)
					return 0;

				NtSequence ntSeq = sequence.getSequence();
				
				// The first window reads CVs[0..slidingWindowSize], so at least
				// slidingWindowSize+1 bases are required.
				if(ntSeq.size() <= slidingWindowSize)
					return 0;
					
				// Half-width of the window; e.g. window 4 gives 2, so the first window CVs[0..4]
				// is centred on base 2.
				int startingBaseIndex = slidingWindowSize / 2;
	
				int [] CVs = ntSeq.toCvInts();
				int i=0;
	
				Vector rlSegments = new Vector();
				int total = 0;
				float avgCV=0;
				for(i=0; i<(slidingWindowSize+1); i++){
					total = total+CVs[i];
				}
				// Mean of the first window, e.g. QVs 10,20,30,20,10 with window 4 give 90/5 = 18.
				avgCV = (float)total/(slidingWindowSize+1);	
				
				// Stopping half a window before the end keeps CVs[i+startingBaseIndex] inside the
				// array.
				for(i=startingBaseIndex+1; i < ntSeq.size() - startingBaseIndex; i++){
					//find the first bp to create next read len segment
					while(avgCV < lowQualityThreshold && i < ntSeq.size() - startingBaseIndex){
						// Slide the window one base right: drop the value leaving on the left, add
						// the one entering on the right.
						total = total-CVs[i-startingBaseIndex-1]+CVs[i+startingBaseIndex];
						avgCV = (float)total/(slidingWindowSize+1);
						++i;
					}
					
					// The end was reached before any window met the threshold, so the read has no
					// usable length.
					if(i == ntSeq.size() - startingBaseIndex && rlSegments.size() == 0)
					{
						return 0;
					}
					
					int StartBP = i;					
					//measure the rl segment
					while(avgCV >= lowQualityThreshold && i < ntSeq.size() - startingBaseIndex){
						total = total-CVs[i-startingBaseIndex-1]+CVs[i+startingBaseIndex];
						avgCV = (float)total/(slidingWindowSize+1);					
						++i;
					}
					//calculate the rl segment
					int rl = i-StartBP;				
					// The segment length is the number of bases slid over while the mean stayed at
					// or above the threshold; e.g. StartBP 7 stopping at 19 gives 12.
					rlSegments.add(new Integer(rl));
				}		
				
				int size = rlSegments.size();
				int max = 0;
				// Only the longest segment is reported, not the sum of the segments.
				for(i=0; i<size; i++){
					Integer val = (Integer) rlSegments.get(i);
					if (val.intValue()>max)
						max = val;
				}
	
				
				return max;
			}
			catch(Exception e)
			{
				// Any exception is printed and reported as a read length of 0.
				e.printStackTrace();
				return 0;		
			}
		}
	}	
	private static ICalculatedTag readLengthCalculator = new ICalculatedTag() {
		public Object getValue(ISampleData data) {
			// read length is only calculated when a base caller is attached
			String basecaller = (String)data.getValue("SPAC2", String.class);
			// Integer.MIN_VALUE marks "not calculated", which is distinct from a real length of 0.
			if (basecaller == null || basecaller.length() == 0)
				return new Integer(Integer.MIN_VALUE);
			// also make sure that the sequence has quality values
			boolean hasQV = data.getSequence() != null && data.getSequence().hasQualityValues();
			if (!hasQV)
				return new Integer(Integer.MIN_VALUE);			
			// Window size and QV threshold are read from the current preferences on each call.
			return new Integer(LorCalculator.getLengthOfRead(data.getSequence(), QualityMetricsPreferences.getCrlWindow(), QualityMetricsPreferences.getCrlQVThreshold()));
		}

		public Class getValueClass() {
			return Integer.class;
		}

		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};
	
	private static ICalculatedTag qualityScoreCalculator = new ICalculatedTag() {
		public Object getValue(ISampleData data) {
			return new Integer(calculateQualityScore(data));
		}

		public Class getValueClass() {
			return Integer.class;
		}

		private int calculateQualityScore(ISampleData data) {
			// Quality Score is only calculated when a base caller is attached
			String basecaller = (String)data.getValue("SPAC2", String.class);
			if (basecaller == null || basecaller.length() == 0)
				return Integer.MIN_VALUE;
			// also make sure that the sequence has quality values
			boolean hasQV = data.getSequence() != null && data.getSequence().hasQualityValues();
			if (!hasQV)
				return Integer.MIN_VALUE;			
			ClearRangeNtSequence sequence = data.getSequence();
			if (sequence == null)
				return 0;
			// Only the clear range is averaged, unlike Q20, which counts over the whole sequence.
			short [] qvs = sequence.getClearRangeSequence().toCvShorts();
			
			// mean QV over the clear range
			short qScore = 0;
			qScore = MathUtil.meanOfShorts(qvs,false);
			
			return qScore;
		}

		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};
	
	private static ICalculatedTag signalIntensityCalculator = new ICalculatedTag()
	{
		public Object getValue(ISampleData data)
		{
			return calcSignalIntensity(data);
		}
		
		private String calcSignalIntensity(ISampleData data)
		{
			StringBuffer signalValues = new StringBuffer();

			int[] sn = data.getIntValues("S/N%");
			// order of trace positions
			char[] fwo = data.getCharValues("FWO_");
			char[] baseOrder = {'A', 'C', 'G', 'T' };
				
			// Both arrays must be present with exactly four entries each; otherwise the result is
			// an empty string.
			if (fwo!= null && sn != null && 
				fwo.length == sn.length && 
				baseOrder.length == fwo.length)
			{
				// print signal values in A C G T order
				for(int i=0; i< baseOrder.length; i++ )
				{
					// find the position of the base
					int fwoIndex=0;
					// Linear search for the base in the trace order; e.g. FWO_ "GATC" puts A at
					// index 1, so sn[1] is printed first.
					while ( (fwoIndex < fwo.length) && (baseOrder[i] != fwo[fwoIndex]) )
						fwoIndex++;
					// A trace order lacking one of A, C, G, T returns an empty string, even if
					// earlier bases were already appended.
					if (fwoIndex == fwo.length)
						return "";
						
					// format:  A(sig),C(sig),G(sig),T(sig)
					// e.g. A(12345),C(456),G(3456),T(5534)
					signalValues.append(fwo[fwoIndex] + "(" + sn[fwoIndex] + ")");
					// don't append a comma after the last number
					if (i < baseOrder.length - 1)
						signalValues.append(",");
				}	
			}	
			return signalValues.toString();		
		}	
		public Class getValueClass() { return String.class; }
		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};	

	private static ICalculatedTag signalNoiseCalculator = new ICalculatedTag()
	{
		public Object getValue(ISampleData data)
		{
			return calcSignalNoise(data);
		}
		
		private String calcSignalNoise(ISampleData data)
		{
			StringBuffer result = new StringBuffer();
			
			try
			{	
				double[] noise = data.getDoubleValues("NOIS1");
				int[] sn = data.getIntValues("S/N%");
				// order of trace positions
				char[] fwo = data.getCharValues("FWO_");
				char[] baseOrder = {'A', 'C', 'G', 'T' };
					
				// sn is not null-checked; a missing S/N% array throws at sn.length, and the catch
				// returns the still-empty buffer.
				if (fwo!= null && noise != null && 
					fwo.length == noise.length && 
					fwo.length == sn.length && 
					baseOrder.length == fwo.length)
				{
					// print signal to noise ratio
					for(int i=0; i< fwo.length; i++ )
					{
						// find the position of the base
						int fwoIndex=0;
						while ( (fwoIndex < fwo.length) && (baseOrder[i] != fwo[fwoIndex]) )
							fwoIndex++;
								
						// If a base is absent from the trace order, fwoIndex is 4 here and the
						// index throws; the catch returns whatever was appended so far.
						int mySn = sn[fwoIndex];
						double myNoise = noise[fwoIndex];
	
						// The ratio is truncated to int, e.g. signal 456 over noise 12.5 prints
						// 36. Zero noise gives Infinity, which the cast turns into
						// Integer.MAX_VALUE.
						result.append(fwo[fwoIndex] + "(" + (int)(mySn/myNoise) + ") ");
						// don't append a comma after the last number
						if (i < baseOrder.length - 1)
							result.append (", ");
					}	
				}		
			}
			catch (Exception e)
			{System.out.println(e);}
			
			return result.toString();		
		}	
		public Class getValueClass() { return String.class; }
		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};	

	private static ICalculatedTag noiseCalculator = new ICalculatedTag()
	{
		public Object getValue(ISampleData data)
		{
			return calcNoise(data);
		}
		
		private String calcNoise(ISampleData data)
		{
			StringBuffer result = new StringBuffer();
			
			try
			{	
				double[] noise = data.getDoubleValues("NOIS1");
				// order of trace positions
				char[] fwo = data.getCharValues("FWO_");
				char[] baseOrder = {'A', 'C', 'G', 'T' };
					
				if (fwo!= null && noise != null && 
					fwo.length == noise.length && 
					baseOrder.length == fwo.length)
				{
					// print noise values in A C G T order
					for(int i=0; i< baseOrder.length; i++ )
					{
						// find the position of the base
						int fwoIndex=0;
						while ( (fwoIndex < fwo.length) && (baseOrder[i] != fwo[fwoIndex]) )
							fwoIndex++;
								
						// Noise is rounded to the nearest whole number, e.g. 12.5 prints 13. A
						// base absent from the trace order throws here, leaving the partial
						// result.
						result.append(fwo[fwoIndex] + "(" + Math.round(noise[fwoIndex]) + ") ");
						// don't append a comma after the last number
						if (i < baseOrder.length - 1)
							result.append (", ");
					}	
				}		
			}
			catch (Exception e)
			{}
			
			return result.toString();		
		}	
		public Class getValueClass() { return String.class; }
		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};	
	
	private static ICalculatedTag q20Calculator = new ICalculatedTag() {
		public Object getValue(ISampleData data) {
			// Q20 is only calculated when a base caller is attached
			String basecaller = (String)data.getValue("SPAC2", String.class);
			if (basecaller == null || basecaller.length() == 0)
				return new Integer(Integer.MIN_VALUE);
			// also make sure that the sequence has quality values
			boolean hasQV = data.getSequence() != null && data.getSequence().hasQualityValues();
			if (!hasQV)
				return new Integer(Integer.MIN_VALUE);			
			// count the bases with a QV of at least 20
			int count = 0;
			ClearRangeNtSequence sequence = data.getSequence();
			if (sequence != null){
				// Counts over the whole sequence, not just the clear range used by the quality
				// score.
				short [] qvs = sequence.getSequence().toCvShorts();
				for(int i=0; i<qvs.length; ++i){
					// A QV of exactly 20 counts; e.g. QVs 19,20,35 give 2.
					if (qvs[i] >= 20) 
						++count;
				}
			}
			return new Integer(count);
		}

		public Class getValueClass() {
			return Integer.class;
		}

		/* (non-Javadoc)
		 * @see com.nortaro.seqshared.model.analysis.sample.ICalculatedTag#shouldCache()
		 */
		public boolean shouldCache() {
			return true;
		}
	};	
	

}
