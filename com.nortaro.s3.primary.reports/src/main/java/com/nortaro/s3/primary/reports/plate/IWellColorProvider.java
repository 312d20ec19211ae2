package com.nortaro.s3.primary.reports.plate;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

import java.awt.Color;

/**
 * Give color for each well depending upon some property,
 * i.e. QC Status or Mutation Status
 */
public interface IWellColorProvider {
	
	/**
	 * Returns a color depending upon some sequencing property.
	 * @param handle
	 * @return
	 */
	public Color getWellColor(ISampleHandle handle);
}
