package com.nortaro.s3.primary.persistence;

/**
 * Implement this and pass it in to PrimaryAnalysisSampleRetriever constructor to retrieve the shadow sample location.
 */
public interface IShadowLocator {

	/**
	 * Returns the directory in which shadow copies of sample files are kept
	 * @return the shadow directory path
	 */
	String getShadowLocation(); 
}
