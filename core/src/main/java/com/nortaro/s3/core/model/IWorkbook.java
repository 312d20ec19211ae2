package com.nortaro.s3.core.model;

/**
 * A workbook: a set of sample groups.
 */
public interface IWorkbook
{
	public ISampleGroup[] getSampleGroups();

	/**
	 * Visits the workbook's sample groups and their samples until the visitor returns false.
	 */
	public void accept(IWorkbookVisitor visitor);
}
