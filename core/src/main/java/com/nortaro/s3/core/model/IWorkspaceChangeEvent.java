package com.nortaro.s3.core.model;

/**
 * A change of a workspace: its type and the object describing it.
 */
public interface IWorkspaceChangeEvent
{
	public int getType();

	/**
	 * The interface has no members: cast the object to the class for the kind of change getType()
	 * gives.
	 */
	public IWorkspaceChangeObject getChangeObject();
}
