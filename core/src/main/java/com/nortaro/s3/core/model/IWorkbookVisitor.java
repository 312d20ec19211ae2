package com.nortaro.s3.core.model;

import com.nortaro.seqshared.model.analysis.sample.ISampleHandle;

/**
 * Visits the sample groups and samples of a workbook.
 */
public interface IWorkbookVisitor
{
	/**
	 * @return true to go on with the samples of the group
	 */
	public boolean visitSampleGroup(ISampleGroup group);

	/**
	 * @return true to go on with the next sample
	 */
	public boolean visitSample(ISampleHandle sample);
}
