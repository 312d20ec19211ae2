package com.nortaro.s3.core.model;

/**
 * The workspace holds the workbooks of the program and tells its listeners
 * when samples are added, deleted or renamed.
 */
public interface IWorkspace
{
	public IWorkbook getActiveWorkbook();

	public IWorkbook[] getWorkbooks();

	public void addWorkspaceChangeListener(IWorkspaceChangeListener listener);

	public void removeWorkspaceChangeListener(IWorkspaceChangeListener listener);
}
