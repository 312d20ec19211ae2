package com.nortaro.s3.core.model;

/**
 * Told of the changes of a workspace.
 */
public interface IWorkspaceChangeListener
{
	public void workspaceChange(IWorkspaceChangeEvent event);
}
